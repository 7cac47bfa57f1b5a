/*
 * Records four recipient checkboxes, parent, student, teacher and worker, by storing each one's
 * flag on the activity when it is checked and 0 when it is cleared.
 */
package com.nd.android.cloud.activity;

import android.widget.CompoundButton;

import com.nd.android.u.oap.R;

/**
 * Each checkbox sets a distinct bit, 1, 2, 4 or 8, so the flags can be summed into a mask.
 */
class UnitMessageCheckedChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final UnitMessageActivity activity;

	UnitMessageCheckedChangeListener(final UnitMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// Example: parent and teacher checked give 4 and 8, a sum of 12; clearing teacher brings
		// the sum back to 4. Unknown view ids change nothing.
		switch (buttonView.getId()) {
		case R.id.parent:
			if (isChecked) {
				activity.parentFlag = 4;
			} else {
				activity.parentFlag = 0;
			}
			break;
		case R.id.student:
			if (isChecked) {
				activity.studentFlag = 2;
			} else {
				activity.studentFlag = 0;
			}
			break;
		case R.id.teacher:
			if (isChecked) {
				activity.teacherFlag = 8;
			} else {
				activity.teacherFlag = 0;
			}
			break;
		case R.id.worker:
			if (isChecked) {
				activity.workerFlag = 1;
			} else {
				activity.workerFlag = 0;
			}
			break;
		}
	}
}

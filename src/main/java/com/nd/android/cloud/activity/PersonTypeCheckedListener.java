/*
 * Keeps SectionMessageActivity's per-role fields in step with the teacher, student and parent
 * checkboxes.
 */
package com.nd.android.cloud.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.nd.android.u.oap.R;

class PersonTypeCheckedListener implements OnCheckedChangeListener {

    final SectionMessageActivity activity;

    PersonTypeCheckedListener(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box writes that box's fixed value (teacher 8, student 2, parent 4), and
        // unchecking it writes 0. Values are assigned, not added, so repeated events for the same
        // state give the same result: teacher checked twice still leaves 8.
        switch (buttonView.getId()) {
        case R.id.teacher:
            if (isChecked) {
                activity.teacherCount = 8;
            } else {
                activity.teacherCount = 0;
            }
            break;
        case R.id.student:
            if (isChecked) {
                activity.studentCount = 2;
            } else {
                activity.studentCount = 0;
            }
            break;
        case R.id.parent:
            if (isChecked) {
                activity.parentCount = 4;
            } else {
                activity.parentCount = 0;
            }
            break;
        }

    }
}

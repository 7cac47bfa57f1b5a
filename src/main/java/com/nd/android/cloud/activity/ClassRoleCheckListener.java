/*
 * Turns the teacher, student and parent checkboxes into numeric fields on ClassMessageActivity:
 * checking sets 8, 2 or 4, and unchecking sets 0.
 */
package com.nd.android.cloud.activity;

import android.widget.CompoundButton;

import com.nd.android.u.oap.R;

class ClassRoleCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ClassMessageActivity activity;
	
	ClassRoleCheckListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch(button.getId()) {
		case R.id.teacher:
			if(checked){
				activity.teacherNum = 8;
			} else{
				activity.teacherNum = 0;
			}
			break;
		case R.id.student:
			if(checked) {
				activity.studentNum = 2;
			} else {
				activity.studentNum = 0;
			}
			break;
		case R.id.parent:
			// The parent box stores its value in classNum; no parent-named field is touched.
			if(checked) {
				activity.classNum = 4;
			} else {
				activity.classNum = 0;
			}
			break;		
		}
	}
}

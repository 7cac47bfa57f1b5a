/*
 * Switches ClassMessageActivity between writing the message and choosing classes when either field
 * gains focus; losing focus is ignored. Focusing the message hides the class grid, shows the
 * chosen class names in black and asks for the soft keyboard. Focusing the class field shows a
 * gray hint, reveals the grid only when classes are selected, and hides the keyboard.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.u.oap.R;

class ClassMessageFocusListener implements View.OnFocusChangeListener {
	final ClassMessageActivity activity;
	
	ClassMessageFocusListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			switch(view.getId()){
			case R.id.messageEditText:
				activity.gridViewLayout.setVisibility(View.GONE);
				activity.classEdit.setText(activity.classNames.toString());
				activity.classEdit.setTextColor(Color.BLACK);
				activity.inputMethodManager.showSoftInput(activity.messageEdit, InputMethodManager.SHOW_IMPLICIT);
				break;
			case R.id.class_edittxt:
				activity.classEdit.setText(activity.getString(R.string.edittxtnull_title));
				activity.classEdit.setTextColor(Color.GRAY);
				if (activity.selectedClasses != null && activity.selectedClasses.size()>0){
					activity.gridViewLayout.setVisibility(View.VISIBLE);
				}
				activity.inputMethodManager.hideSoftInputFromWindow(activity.classEdit.getWindowToken(), 0);
				break;								
			default:
				break;
			}
		}
	}	
}

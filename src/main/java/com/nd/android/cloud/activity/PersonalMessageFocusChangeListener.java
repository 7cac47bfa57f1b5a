/*
 * Swaps the recipient field and the message field as focus moves between them; losing focus does
 * nothing.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.u.oap.R;

class PersonalMessageFocusChangeListener implements View.OnFocusChangeListener {

	final PersonalMessageActivity activity;
	
	PersonalMessageFocusChangeListener(PersonalMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.class_edittxt:
				// With the recipient field focused it shows the gray placeholder, reveals the
				// recipient grid only if recipientIds is non-empty, and hides the keyboard.
				activity.classEdit.setText(activity.getString(R.string.edittxtnull_persontitle));
				activity.classEdit.setTextColor(Color.GRAY);
    			if(activity.recipientIds!=null&&activity.recipientIds.size()>0)
    				activity.gridLayout.setVisibility(View.VISIBLE);
				activity.inputManager.hideSoftInputFromWindow(activity.classEdit.getWindowToken(), 0);
    			break;
			case R.id.messageEditText:
				// With the message field focused the grid hides and the recipient field shows
				// displayBuffer in black while the keyboard is requested.
				activity.gridLayout.setVisibility(View.GONE);
				activity.classEdit.setText(activity.displayBuffer.toString());
				activity.classEdit.setTextColor(Color.BLACK);
				activity.inputManager.showSoftInput(activity.messageEdit, InputMethodManager.SHOW_IMPLICIT);				
				break;
			}
		}
	}
}

/*
 * Gives the department message screen the same focus switching as the class screen, acting only
 * when a view gains focus. Focusing the department field shows the gray empty hint, reveals the
 * grid only when departments are selected, and hides the keyboard. Focusing the message hides the
 * grid, shows the filled title with the joined department names in black, and requests the
 * keyboard.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.u.oap.R;

class DepartmentFocusListener implements View.OnFocusChangeListener {
	final DepartmentMessageActivity activity;
	
	DepartmentFocusListener(final DepartmentMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			switch(view.getId()){
			case R.id.receive_depart_edit:
				activity.receiveDepartEdit.setText(activity.getString(R.string.edittxtnull_departtitle));
				activity.receiveDepartEdit.setTextColor(Color.GRAY);
				if(activity.selectedDeparts!=null && activity.selectedDeparts.size()>0) {
					activity.gridViewLayout.setVisibility(View.VISIBLE);
				}
				activity.inputMethodManager.hideSoftInputFromWindow(activity.receiveDepartEdit.getWindowToken(), 0);
				break;
			case R.id.messageEditText:
				activity.gridViewLayout.setVisibility(View.GONE);
				// The title resource is prefixed to departNameBuffer, so an empty buffer shows the
				// title alone.
				activity.receiveDepartEdit.setText(activity.getString(R.string.edittxtnonull_departtitle)
						+ activity.departNameBuffer.toString());
				activity.receiveDepartEdit.setTextColor(Color.BLACK);
				activity.inputMethodManager.showSoftInput(activity.messageEdit, InputMethodManager.SHOW_IMPLICIT);
				break;
			default:
				break;
			}
		}
	}	
}

/*
 * Toggles the add-friend dialog's reply box from its two radio buttons. Choosing agree disables
 * the owner's input field and hides the soft keyboard. Choosing reject enables the field and asks
 * for the keyboard.
 */
package com.nd.android.chat.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.nd.android.u.oap.R;

/**
 * 监听选中事件
 *
 */
class AddFriendCheckedListener implements CompoundButton.OnCheckedChangeListener{
	final AddFriendDialog owner;
	
	AddFriendCheckedListener(AddFriendDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The buttons are told apart by view id, and only checked events act; an uncheck, or any
		// other button, leaves the field as it is.
		if(buttonView.getId() == R.id.addfriend_confirm_dialog_radio_agress){
			if(isChecked){
				owner.inputEdit.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) owner.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(owner.inputEdit.getWindowToken(), 0);
			}
		}else if (buttonView.getId() == R.id.addfriend_confirm_dialog_radio_reject){
			if(isChecked){
				owner.inputEdit.setEnabled(true);
				// Focus goes to the owner's signView, but the keyboard request below still targets
				// inputEdit.
				owner.signView.requestFocus();
				InputMethodManager imm = (InputMethodManager) owner.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(owner.inputEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		
	}
}

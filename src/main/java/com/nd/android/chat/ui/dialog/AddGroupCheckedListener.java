/*
 * Toggles the add-group dialog's reply box from its radio buttons. Agree disables the owner's
 * input field and hides the soft keyboard. Reject enables the field, moves focus to nicknameView
 * and asks for the keyboard on the input field.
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
class AddGroupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AddGroupDialog owner;

    AddGroupCheckedListener(AddGroupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two buttons are told apart by view id; events from any other view, and uncheck
        // events, change nothing.
        if (buttonView.getId() == R.id.addgroup_confirm_dialog_radio_agress) {
            if (isChecked) {
                owner.inputEdit.setEnabled(false);
                InputMethodManager imm = (InputMethodManager) owner.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.inputEdit.getWindowToken(), 0);
            }
        } else if (buttonView.getId() == R.id.addgroup_confirm_dialog_radio_reject) {
            if (isChecked) {
                owner.inputEdit.setEnabled(true);
                owner.nicknameView.requestFocus();
                InputMethodManager imm = (InputMethodManager) owner.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(owner.inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}

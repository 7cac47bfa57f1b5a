/*
 * Confirm button of the clear-chat dialog. It stops any audio recording, starts the clear task
 * through the owner, and then dismisses the dialog.
 */
package com.nd.android.chat.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.u.chat.audio.AudioRecorder;

class ClearChatOkListener implements DialogInterface.OnClickListener{

	final ClearChatDialog owner;

	ClearChatOkListener(ClearChatDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
        AudioRecorder.getInstance().stop();
		owner.startClear();
		dialog.dismiss();
	}

}

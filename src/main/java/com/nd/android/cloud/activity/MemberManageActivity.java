/*
 * Alert dialog builder that sets a fixed title and message, then two buttons. The positive button
 * goes to MemberRemoveDialogListener and the negative to MemberDismissDialogListener; both receive
 * this builder, so they can read position and activity.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;

class MemberManageActivity extends AlertDialog.Builder {

	final PersonalMessageActivity activity;
	int position;
	public MemberManageActivity(PersonalMessageActivity activity,
			Context context, int position) {
		super(context);
		this.activity=activity;
		this.position=position;
		this.setTitle("\u5220\u9664\u4e2a\u4eba");
		this.setMessage("\u786e\u8ba4\u8981\u4ece\u5217\u8868\u4e2d\u5220\u9664\u8be5\u4eba?");
		setupButtons();
		
	}
	
	public void setupButtons(){
 	 	this.setPositiveButton("\u786e\u5b9a", new MemberRemoveDialogListener(this));
 	 	this.setNegativeButton("\u53d6\u6d88", new MemberDismissDialogListener(this));
 	}

}

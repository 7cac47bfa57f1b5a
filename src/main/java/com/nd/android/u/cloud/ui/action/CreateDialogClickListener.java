/*
 * Opens an add-friend dialog for one fixed user whenever the bound view is clicked.
 */
package com.nd.android.u.cloud.ui.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.ui.dialog.AddFriendDialog;

public class CreateDialogClickListener implements View.OnClickListener{

	private Context context;
	private OapUser  user;
	AlertDialog dialog;
	
	
	public CreateDialogClickListener(Context context, OapUser user) {
		super();
		this.context = context;
		this.user = user;
	}

	public void onClick(View v) {
		// A new dialog is built on every click, so the field holds only the most recently shown
		// one.
		dialog = new AddFriendDialog(context,user).create();
		dialog.show();
	}
}

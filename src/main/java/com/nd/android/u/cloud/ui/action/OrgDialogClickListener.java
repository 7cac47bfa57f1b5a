/*
 * Shows a new add-organisation dialog for the given organisation unit each time the bound view is
 * clicked, keeping no dialog reference between clicks.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.Context;
import android.view.View;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.ui.dialog.AddOrgDialog;

public class OrgDialogClickListener implements View.OnClickListener{
	Context context;
	OrgUnit org;

	public OrgDialogClickListener(Context context, OrgUnit org) {
		super();
		this.context = context;
		this.org = org;
	}

	public void onClick(View v) {
		AddOrgDialog dialog = new AddOrgDialog(context,org);
		dialog.create();
		dialog.show();
	}

}

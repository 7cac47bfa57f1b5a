/*
 * Opens the organisation detail screen for one fixed organisation unit, either on click or through
 * startOrgDetail for callers that have no view.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.cloud.activity.OrgDetailActivity;
import com.nd.android.cloud.bean.OrgUnit;

public class OrgDetailClickListener implements View.OnClickListener{
	
	private OrgUnit org;
	private Context context;
	
	public OrgDetailClickListener(Context context,OrgUnit orgUnit) {
		this.org = orgUnit;
		this.context = context;
	}
	
	public void startOrgDetail()
	{
		Intent intent = new Intent();
		// The unit travels as the extra oapunit, so OrgUnit must be a type putExtra accepts, such
		// as Serializable or Parcelable.
		intent.putExtra("oapunit", org);
		intent.setClass(context, OrgDetailActivity.class);
		context.startActivity(intent);
	}
	
	public void onClick(View v)
	{
		startOrgDetail();
	}
}

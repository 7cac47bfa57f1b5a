/*
 * Click listener that calls startLoadTask on OrgDetailActivity for every click, whichever view was
 * tapped.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class OrgDetailClickListener implements android.view.View.OnClickListener{
	final OrgDetailActivity orgDetailActivity;
	OrgDetailClickListener(OrgDetailActivity value)
	{
		this.orgDetailActivity=value;
	}
    @Override
    public void onClick(View v){
    	orgDetailActivity.startLoadTask();
    }
	
}

/*
 * Routes clicks on the identity screen by view id. Two ids open the join-unit screen, two open the
 * create-unit screen, and the refresh button restarts the search; any other id is ignored.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

class IdentityClickListener implements View.OnClickListener {
	IdentityClickListener(final IdentityselectActivity activity) {
		this.activity = activity;
	}
	
	final IdentityselectActivity activity;

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.identity_select_text_join_unit:
		case R.id.addidentityimgbn:
			// Each click builds a new explicit intent on the identity screen, which is not
			// finished, so the opened screen stacks above it.
			Intent intentJoinUnit = new Intent();
			intentJoinUnit.setClass(activity, AddOrgActivity.class);
			activity.startActivity(intentJoinUnit);
			break;
		case R.id.identity_search_org_list_btn_createunit:
		case R.id.search_org_list_btn_createunit:
			Intent intentCreateUnit = new Intent();
			intentCreateUnit.setClass(activity, CreateUnitActivity.class);
			activity.startActivity(intentCreateUnit);
			break;
		case R.id.identity_bt_refresh:
			activity.startSearch();
			break;
		default:
			break;
		}
	}
};

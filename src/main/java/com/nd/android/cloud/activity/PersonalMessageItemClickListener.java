/*
 * Tapping a recipient in the grid opens a MemberManageActivity dialog, passed the activity twice
 * and the tapped position.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

class PersonalMessageItemClickListener implements AdapterView.OnItemClickListener {

	final PersonalMessageActivity activity;
	
	PersonalMessageItemClickListener(PersonalMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        new MemberManageActivity(activity, activity, position).create().show();
	}
}

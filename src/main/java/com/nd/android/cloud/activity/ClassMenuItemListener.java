/*
 * Handles taps on the ClassMessageActivity popup menu by row position: 0 opens message records, 1
 * identity selection, 2 statistics, and 3 the info dialog.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ClassMenuItemListener implements AdapterView.OnItemClickListener {
	final ClassMessageActivity activity;
	
	ClassMenuItemListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView collection, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent);
			break;						
		case 1:
			activity.openActivity(IdentityselectActivity.class);
			break;
		case 2:
			activity.openActivity(StatisticalActivity.class);
			break;						
		case 3:
			activity.showInfoDialog();
			break;
		}
		// The popup is dismissed after every tap, including positions outside 0 to 3 that match no
		// case.
		activity.menuPopup.dismiss();
	}	
}

/*
 * When a recent-contact row is tapped, reads the name shown in that row and passes the activity,
 * the contact adapter, the position and that name to the ChatHub dispatcher.
 */
package com.nd.android.chat.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.u.chat.provider.ChatHub;
import com.nd.android.u.oap.R;

class RecentContactItemClickListener implements AdapterView.OnItemClickListener{

	final RecentContactActivity activity;
	
	RecentContactItemClickListener(RecentContactActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// The name comes from the row view as displayed, so every row layout must contain
		// user_item_tx_name or nameView is null.
		TextView nameView = (TextView) view
				.findViewById(R.id.user_item_tx_name);
		ChatHub.getInstance().dispatchAdapterItem(
				this.activity, 
				activity.contactAdapter, position, 
				nameView.getText().toString());
	}
}

package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.FriendInfo;

/**
 * Toggles a single selection in the transfer list and enables the confirm button only while a
 * friend is selected.
 */
class TransferGroupItemClickListener implements AdapterView.OnItemClickListener{

	final TransferGroupActivity activity;
	
	TransferGroupItemClickListener(TransferGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FriendInfo friend = (FriendInfo)activity.adapter.getItem(position);
		// Tapping the already selected friend clears the selection, using -1 to mean nothing is
		// selected.
		if(activity.adapter.getSelectedId() == friend.getUid()) {
			activity.rightButton.setEnabled(false);
			activity.adapter.setSelectedId(-1L);
		}else {
			activity.rightButton.setEnabled(true);
			activity.adapter.setSelectedId(friend.getUid());
		}
		// Needed so the list redraws the selection mark after the selected id changes.
		activity.adapter.notifyDataSetChanged();
	}

}

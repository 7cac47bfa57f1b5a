/*
 * Toggles the tapped user's selection: the item is read as a Long uid, checked against
 * SelectedIdCache, then selected or deselected through the activity, and the list redraws to show
 * the change.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.cloud.ui.action.SelectedIdCache;

class SelectUserItemClickListener implements AdapterView.OnItemClickListener {
	final SelectUserActivity activity;
	
	SelectUserItemClickListener(SelectUserActivity selectUserActivity) {
		activity=selectUserActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Long uid = (Long) activity.adapter.getItem(position);
		if (SelectedIdCache.isSelected(uid)){
			activity.deselectUser(uid);
		}else{
			activity.selectUser(uid);
		}
		activity.adapter.notifyDataSetChanged();
	}

}

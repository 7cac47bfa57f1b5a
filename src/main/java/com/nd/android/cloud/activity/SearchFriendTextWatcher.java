/*
 * Text watcher for the friend search box that filters the result list as the user types. Only
 * onTextChanged does work. It makes sure a friendList and a FriendAdapter exist and are attached,
 * hides the no-user footer, restores the loading footer if it was off, and passes the current text
 * to the adapter's filter.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nd.android.u.cloud.ui.adapter.FriendAdapter;

import java.util.ArrayList;

class SearchFriendTextWatcher implements TextWatcher {
	final SearchFriendActivity searchFriendActivity;
	SearchFriendTextWatcher(SearchFriendActivity value)
	{
		this.searchFriendActivity=value;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before,
			int count) {
		// The list is created first so the adapter built here is given a non-null list.
		if (searchFriendActivity.resultAdapter == null) {
			if (searchFriendActivity.friendList == null) {
				searchFriendActivity.friendList = new ArrayList<>();
			}
			searchFriendActivity.resultAdapter = new FriendAdapter(searchFriendActivity,
					searchFriendActivity.friendList, searchFriendActivity.handler);
			searchFriendActivity.resultList.setAdapter(searchFriendActivity.resultAdapter);
		}
		searchFriendActivity.noUserFooter.setVisibility(View.GONE);
		// In the shown code isSearching true goes with the loading footer being removed, so it is
		// added back with the adapter reset before filtering.
		if (searchFriendActivity.isSearching) {
			searchFriendActivity.resultList.addFooterView(searchFriendActivity.footView);
			searchFriendActivity.resultList.setAdapter(searchFriendActivity.resultAdapter);
			searchFriendActivity.isSearching = false;
		}
		// Filter runs its work off the UI thread and publishes the result on it, so the list
		// updates after this call returns.
		searchFriendActivity.resultAdapter.getFilter().filter(cs);
	}
}

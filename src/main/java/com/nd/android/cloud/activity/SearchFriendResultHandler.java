/*
 * Handler that takes a count from msg.what, stores it in pageOffset and resets pageCount to 0. It
 * then shows or hides the no-user footer, scrolls to the top when there are results, and drops the
 * loading footer when there is no second page.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class SearchFriendResultHandler extends Handler{
	final SearchFriendActivity searchFriendActivity;
	SearchFriendResultHandler(SearchFriendActivity value)
	{
		this.searchFriendActivity=value;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		try {
			searchFriendActivity.pageOffset = msg.what;
			Log.v("SearchFriendActivity", "total:" + searchFriendActivity.pageOffset);
			searchFriendActivity.pageCount = 0;
			if (searchFriendActivity.pageOffset == 0) {
				searchFriendActivity.noUserFooter.setVisibility(View.VISIBLE);
			} else {
				searchFriendActivity.resultList.setSelection(0);
				searchFriendActivity.noUserFooter.setVisibility(View.GONE);
			}
	
			// Below 21 the results fit in one page of 20, so the loading footer is removed and
			// isSearching set true; e.g. 15 removes it, 45 leaves it.
			if (searchFriendActivity.pageOffset < 21) {
				searchFriendActivity.resultList.removeFooterView(searchFriendActivity.footView);
				searchFriendActivity.isSearching = true;
			}
			searchFriendActivity.resultAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

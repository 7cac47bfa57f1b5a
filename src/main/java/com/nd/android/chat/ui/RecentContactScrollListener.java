/*
 * Refreshes the contact adapter only when scrolling comes to rest, so rows are rebound once per
 * scroll instead of on every onScroll frame, which does nothing here.
 */
package com.nd.android.chat.ui;

import android.widget.AbsListView;

class RecentContactScrollListener implements AbsListView.OnScrollListener {

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				activity.contactAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	RecentContactScrollListener(RecentContactActivity activity)
	{
		this.activity = activity;
	}
	
	final RecentContactActivity activity;

}

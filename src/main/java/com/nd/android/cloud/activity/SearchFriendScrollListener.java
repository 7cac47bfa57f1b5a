/*
 * Scroll listener that pages friend search results. onScroll records the visible range in fields.
 * When scrolling comes to rest, onScrollStateChanged compares the last visible index with the
 * adapter size, pageCount and pageOffset. It then either removes the loading footer or calls
 * requestLocalSearch for the next page. It reads and sets isSearching on SearchFriendActivity, and
 * searchRequested stops it from starting a second request.
 */
package com.nd.android.cloud.activity;

import android.widget.AbsListView;

class SearchFriendScrollListener implements AbsListView.OnScrollListener {
	final SearchFriendActivity searchFriendActivity;
	SearchFriendScrollListener(SearchFriendActivity value)
	{
		this.searchFriendActivity=value;
	}
	
	/**
	 * Values from the last onScroll call; lastVisibleItem is one past the last visible row unless
	 * clamped.
	 */
	int firstVisibleItem, lastVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		// Example: first 10 with 10 visible gives 20; if the total is 20 it is clamped to 19.
		if (lastVisibleItem >= totalItemCount) {
			lastVisibleItem = totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 0 is SCROLL_STATE_IDLE, so the checks run only once the list stops.
		case 0:
			// Past index 500 no further page is requested; the footer is dropped once, if
			// isSearching shows it is still present.
			if (lastVisibleItem > 500) {
				if (!searchFriendActivity.isSearching) {
					searchFriendActivity.resultList.removeFooterView(searchFriendActivity.footView);
					searchFriendActivity.resultAdapter.notifyDataSetChanged();
					searchFriendActivity.isSearching = true;
				}
				return;
			}
			if ((searchFriendActivity.resultAdapter != null)
					&& (lastVisibleItem == searchFriendActivity.resultAdapter.getCount() || ((searchFriendActivity.isSearching) && (lastVisibleItem + 1 == searchFriendActivity.resultAdapter
							.getCount())))
					&& (!searchFriendActivity.searchRequested)) {
				int pageSize = 20;
				// Pages are 20 rows: pageCount 1 and pageOffset 35 give 40 >= 35, so every row is
				// loaded and the footer is removed instead of requesting.
				if ((!searchFriendActivity.searchRequested)
						&& (searchFriendActivity.pageCount * pageSize + pageSize >= searchFriendActivity.pageOffset)) {
					searchFriendActivity.resultList.removeFooterView(searchFriendActivity.footView);
					searchFriendActivity.resultAdapter.notifyDataSetChanged();
					searchFriendActivity.isSearching = true;
					return;
				}
				if ((!searchFriendActivity.searchRequested)
						&& (searchFriendActivity.isSearching)) {
					searchFriendActivity.resultList.addFooterView(searchFriendActivity.footView);
					// setAdapter is called again after addFooterView so the list wraps the adapter
					// together with the new footer.
					searchFriendActivity.resultList.setAdapter(searchFriendActivity.resultAdapter);
					searchFriendActivity.isSearching = false;
				}
				searchFriendActivity.requestLocalSearch();
			}
			break;
		}
	}
}

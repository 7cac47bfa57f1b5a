/*
 * Scroll listener that loads the next page of group results. onScroll stores the index just past
 * the last visible row. Once scrolling stops there while offset is below pageNumber, it shows the
 * footer once and calls searchGroups with needReload false.
 */
package com.nd.android.cloud.activity;

import android.widget.AbsListView;

class SearchGroupScrollListener implements AbsListView.OnScrollListener{
	final SearchGroupResultActivity searchGroupResultActivity;
	SearchGroupScrollListener(SearchGroupResultActivity value)
	{
		this.searchGroupResultActivity=value;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItemIndex here is the index just past the last visible row. Example: first 10 plus
		// 10 visible gives 20, which matches an adapter of 20 items.
		searchGroupResultActivity.lastItemIndex = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	//0 停止 1触摸 2手指离开
    	if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
    		// Both must hold: the list rests on its last row and offset < pageNumber; e.g. offset
    		// 2 with pageNumber 2 loads nothing.
    		if(searchGroupResultActivity.lastItemIndex == searchGroupResultActivity.adapter.getCount() && searchGroupResultActivity.offset < searchGroupResultActivity.pageNumber){
    			//加载下一页
    			if (!searchGroupResultActivity.searching) {
    				searchGroupResultActivity.listView.addFooterView(searchGroupResultActivity.footerView);
					searchGroupResultActivity.listView.setAdapter(searchGroupResultActivity.adapter);
					searchGroupResultActivity.adapter.notifyDataSetChanged();
					searchGroupResultActivity.searching = true;
				}		
				// Setting needReload false keeps SearchGroupQueryCallback from showing its
				// progress message for a page load.
				searchGroupResultActivity.needReload = false;
				searchGroupResultActivity.searchGroups();
    		}
    	}
    }
}

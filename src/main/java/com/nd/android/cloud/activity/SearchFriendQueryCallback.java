/*
 * Task listener that updates SearchFriendActivity when a friend query task ends. On success it
 * either counts one more loaded page or sets up the list for a fresh search, choosing footers from
 * pageOffset. On failure it still makes sure an adapter is attached. It shares searchRequested,
 * pageCount, pageOffset and isSearching with SearchFriendScrollListener, SearchFriendResultHandler
 * and SearchFriendTextWatcher.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.ui.adapter.FriendAdapter;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SearchFriendQueryCallback extends AbstractTaskListener {
	final SearchFriendActivity searchFriendActivity;
	SearchFriendQueryCallback(SearchFriendActivity value)
	{
		this.searchFriendActivity=value;
	}
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			// A load-more result clears the pending-request flag so the scroll listener may ask
			// again, counts one more page and only notifies the existing adapter.
			if ((searchFriendActivity.loadMore)) {
				searchFriendActivity.searchRequested = false;
				searchFriendActivity.pageCount += 1;
				searchFriendActivity.resultAdapter.notifyDataSetChanged();
			} else {
				// With pages of 20: 0 shows the no-user footer, above 20 (e.g. 45) adds the
				// loading footer and sets isSearching false, and 1 to 20 sets isSearching true.
				if (searchFriendActivity.pageOffset == 0)
					searchFriendActivity.noUserFooter.setVisibility(View.VISIBLE);
				else if (searchFriendActivity.pageOffset > 20) {
					searchFriendActivity.noUserFooter.setVisibility(View.GONE);
					searchFriendActivity.resultList.addFooterView(searchFriendActivity.footView);
					searchFriendActivity.isSearching = false;
				} else {
					searchFriendActivity.isSearching = true;
				}

				// A single adapter is kept across searches; it is built only when none exists, and
				// later results are pushed with setItems.
				if (searchFriendActivity.resultAdapter == null) {
					searchFriendActivity.resultAdapter = new FriendAdapter(searchFriendActivity,
							searchFriendActivity.friendList, searchFriendActivity.handler);
					searchFriendActivity.resultList.setAdapter(searchFriendActivity.resultAdapter);
				} else {
					searchFriendActivity.resultAdapter.setItems(searchFriendActivity.friendList);
					searchFriendActivity.resultAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// On failure a pending load-more request is released too, so scrolling can retry it.
			if (searchFriendActivity.resultAdapter == null) {
				searchFriendActivity.resultAdapter = new FriendAdapter(searchFriendActivity,
						searchFriendActivity.friendList, searchFriendActivity.handler);
				searchFriendActivity.resultList.setAdapter(searchFriendActivity.resultAdapter);
			}
			if ((searchFriendActivity.loadMore))
				searchFriendActivity.searchRequested = false;
		}
	}
}

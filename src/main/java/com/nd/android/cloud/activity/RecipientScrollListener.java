/*
 * Pages the recipient list as it scrolls. onScroll records the visible range, and when scrolling
 * stops at the end of the list the activity loads another page, unless the current offset already
 * covers the total. loading is true while the "more" footer is detached and false while it is
 * attached, and every footer change updates it to match.
 */
package com.nd.android.cloud.activity;

import android.util.Log;
import android.widget.AbsListView;

class RecipientScrollListener implements AbsListView.OnScrollListener {

	RecipientScrollListener(SelectRecipientActivity activity) {
		this.activity = activity;
	}

	private final SelectRecipientActivity activity;

	int firstVisible;
	int lastVisible;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		lastVisible = firstVisibleItem + visibleItemCount;
		// Clamped to the last index: first 10 with 8 visible gives 18, and with 15 items that
		// becomes 14.
		if (lastVisible >= totalItemCount) {
			lastVisible = totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: {// 什么也没做
			if (!activity.loadMore) {
				// Past 500 visible rows no more pages are loaded; the footer is removed once, and
				// setting loading stops a second removal.
				if (lastVisible > 500) {
					if (!activity.loading) {
						activity.resultList.removeFooterView(activity.moreFooter);
						activity.recipientAdapter.notifyDataSetChanged();
						activity.loading = true;
					}
				} else if (activity.recipientAdapter != null
						&& (lastVisible == activity.recipientAdapter.getCount() || (activity.loading && (lastVisible + 1) == activity.recipientAdapter
								.getCount()))) {
					// The list's total count includes an attached footer, so with the footer
					// present the last visible position can equal the adapter count; with it
					// removed, the last row is count minus 1.
					Log.v("SelectRecipientActivity", "加载数据");
					Log.v("SelectRecipientActivity", activity.page + " 总数>?<: " + (activity.pageOffset * 20 + 20));
					// At offset 2 the loaded rows reach 2*20+20 = 60, so a total of 55 removes the
					// footer and breaks out without reloading, while 75 loads another page.
					if (!activity.loadMore && (activity.pageOffset * 20 + 20) >= activity.page) {
						Log.v("SelectRecipientActivity", "footview取消");
						activity.resultList.removeFooterView(activity.moreFooter);
						activity.recipientAdapter.notifyDataSetChanged();
						activity.loading = true;
						break;
					} else if (!activity.loadMore && activity.loading) {
						Log.v("SelectRecipientActivity", "添加footview");
						activity.resultList.addFooterView(activity.moreFooter);
						activity.resultList.setAdapter(activity.recipientAdapter);
						activity.loading = false;
					}
					// Reached only when the offset check above did not break out.
					activity.reloadRecipients();
				}
			}
			break;
		}
		default:
			break;
		}
	}
}

/*
 * Takes the number of matching recipients from msg.what, stores it in page and resets the page
 * offset to zero. The "no user" footer shows only when the count is 0, and the "more" footer is
 * removed when the count fits in one page of 20.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class RecipientListHandler extends Handler {

	RecipientListHandler(SelectRecipientActivity activity) {
		this.activity = activity;
	}

	private final SelectRecipientActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			activity.page = msg.what;
			activity.pageOffset = 0;
			Log.v("SelectRecipientActivity", "handler'total:" + activity.page);
			if (activity.page == 0) {
				activity.noUserFooter.setVisibility(View.VISIBLE); //没有用户了，所以显示footer
			} else {
				activity.resultList.setSelection(0);
				activity.noUserFooter.setVisibility(View.GONE);
			}
			// The bound is 21, so a count of 15 removes the footer and sets loading to true, while
			// 35 keeps the footer.
			if (activity.page < (Integer) (1 * 20 + 1)) {
				Log.v("SelectRecipientActivity", "footview取消");
				activity.resultList.removeFooterView(activity.moreFooter);
				activity.recipientAdapter.notifyDataSetChanged();
				activity.loading = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

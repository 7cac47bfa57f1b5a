/*
 * Filters the recipient list as the search text changes. On the first change it creates the
 * adapter, with an empty recipient list if none exists, and binds it to the list. It then hides
 * the "no user" footer, reattaches the "more" footer if it was detached and passes the text to the
 * adapter's filter; the other two callbacks do nothing.
 */
package com.nd.android.cloud.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.ui.adapter.RecipientAdapter;

import java.util.ArrayList;

class RecipientSearchWatcher implements TextWatcher {

	RecipientSearchWatcher(SelectRecipientActivity activity) {
		this.activity = activity;
	}

	private final SelectRecipientActivity activity;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Creating the adapter here ensures it exists before filter is called below, even on
			// the first keystroke.
			if (activity.recipientAdapter == null) {
				if (activity.recipients == null) {
					activity.recipients = new ArrayList<>();
				}
				activity.recipientAdapter = new RecipientAdapter(activity,
						activity.recipients, activity.handler, activity.selectedRecipients, activity.members);
				activity.resultList.setAdapter(activity.recipientAdapter);
			}
			activity.noUserFooter.setVisibility(View.GONE);
			// loading true means the footer was removed, so adding it back and clearing the flag
			// keeps the flag in step with RecipientScrollListener.
			if (activity.loading) {
				Log.v("SelectRecipientActivity", "添加footview");
				activity.resultList.addFooterView(activity.moreFooter);
				activity.resultList.setAdapter(activity.recipientAdapter);
				activity.loading = false;
			}
		activity.recipientAdapter.getFilter().filter(s);
	}
}

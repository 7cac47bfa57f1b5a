/*
 * Switches the user picker between its default view and filtered search results as the search text
 * changes.
 */
package com.nd.android.u.cloud.ui.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nd.android.u.cloud.ui.adapter.FriendGridAdapter;
import com.nd.android.u.cloud.update.text.StringUtil;

class SelectUserSearchWatcher implements TextWatcher {
	
	final SelectUserActivity activity;
	
	SelectUserSearchWatcher(SelectUserActivity selectUserActivity) {
		activity=selectUserActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text that is null or blank, including whitespace only, counts as no search.
		if (s != null && !StringUtil.isBlank(s.toString())) {
			activity.searchResultLayout.setVisibility(View.VISIBLE);
			activity.defaultLayout.setVisibility(View.GONE);
			// Creates the adapter if onResume has not yet done so, with the same permission.
			if (activity.adapter == null) {
				activity.adapter = new FriendGridAdapter(activity, activity.personPermission);
				activity.resultList.setAdapter(activity.adapter);
			}
			// Filters with the raw text, not a trimmed copy.
			activity.adapter.getFilter().filter(s);

		} else {
			// Shows the default layout again and redraws the list.
			activity.defaultLayout.setVisibility(View.VISIBLE);
			activity.searchResultLayout.setVisibility(View.GONE);
			activity.refreshAdapter();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

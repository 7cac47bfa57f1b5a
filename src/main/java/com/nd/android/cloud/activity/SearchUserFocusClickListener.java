/*
 * Click listener that focuses the name field, sets the avatar background to the expand drawable
 * and asks the input method manager to show the keyboard for that field.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.oap.R;

class SearchUserFocusClickListener implements android.view.View.OnClickListener{
	final SearchUserActivity searchUserActivity;
	SearchUserFocusClickListener(SearchUserActivity value)
	{
		this.searchUserActivity=value;
	}
	@Override
	public void onClick(View v) {
		searchUserActivity.nameEdit.requestFocus();
		searchUserActivity.avatarImage.setBackgroundResource(R.drawable.expand);
		searchUserActivity.inputMethodManager.showSoftInput(searchUserActivity.nameEdit, 0);
	}
}

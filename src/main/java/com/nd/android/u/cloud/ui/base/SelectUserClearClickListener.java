/*
 * Clears the search text; the empty text then makes the search watcher bring back the default
 * layout.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;

class SelectUserClearClickListener implements View.OnClickListener {
	final SelectUserActivity activity;
	
	SelectUserClearClickListener(SelectUserActivity selectUserActivity) {
		activity=selectUserActivity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}

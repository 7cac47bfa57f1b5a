/*
 * On a long press, opens an options dialog for the user whose uid is stored as the pressed row
 * view's tag.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.ui.dialog.FriendOptionsDialog;
import com.nd.android.u.cloud.cache.UserManager;

class FriendListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	FriendListItemLongClickListener(final FriendListActivity activity) {
		this.activity = activity;
	}
	
	final FriendListActivity activity;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
		// A row with no tag consumes the long press and does nothing.
		if (view.getTag() == null) {
			return true;
		}

		// The tag must be a Long; it is unboxed into a primitive uid for the lookup.
		long uid = (Long) view.getTag();
		OapUser friend = UserManager.getInstance().getUser(uid);
		// The dialog is built on the parent activity, so nothing is shown without a parent; false
		// is then returned and the press is not consumed.
		if ((friend != null) && (activity.getParent() != null)) {
			FriendOptionsDialog friendOptions = new FriendOptionsDialog(activity.getParent(), friend);
			friendOptions.create().show();
			return true;
		}
		return false;
	}
};

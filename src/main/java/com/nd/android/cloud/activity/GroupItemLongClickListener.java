/*
 * On a long press in the group list, reads the row kind and positions that were stored as view
 * tags. For a child row it shows a GroupOptionsDialog built with the activity's menuHandler.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.ui.dialog.GroupOptionsDialog;
import com.nd.android.u.oap.R;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {

	GroupItemLongClickListener(GroupListActivity activity) {
		this.activity = activity;
	}

	private final GroupListActivity activity;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// A view without the kind tag consumes the long press with no action.
		if (view.getTag(R.id.grouplist_list_group) == null) {
			return true;
		}
		// Tag value 0 is treated as a child row, and its group and child positions are read from
		// the count and name tag ids.
		if ((Integer) view.getTag(R.id.grouplist_list_group) == 0) {

			int groupPosition = (Integer) view
					.getTag(R.id.grouplist_groups_item_count);
			int childPosition = (Integer) view
					.getTag(R.id.grouplist_groups_item_name);
			GroupInfo group = (GroupInfo) activity.adapter.getChild(groupPosition,
					childPosition);

			// The dialog is built on the parent activity and kept in activity.dialog, which
			// GroupListDismissHandler dismisses before reloading groups.
			AlertDialog.Builder builder = new GroupOptionsDialog(activity.getParent(), group, activity.menuHandler);
			activity.dialog = builder.create();
			activity.dialog.show();
			return true;
		}

		// Any other tag value returns false, leaving the long press unconsumed.
		return false;
	}
}

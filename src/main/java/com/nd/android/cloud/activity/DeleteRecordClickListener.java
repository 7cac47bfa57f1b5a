package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;

/**
 * Confirm handler for record deletion: removes the record through both services, then resets
 * selection and edit state.
 */
class DeleteRecordClickListener implements DialogInterface.OnClickListener{

	final DeleteRecordDialogBuilder builder;
	DeleteRecordClickListener(DeleteRecordDialogBuilder builder) {
		super();
		this.builder=builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.v("MessageRecordsActivity", "ids :" + builder.recordTitle);
		Log.v("MessageRecordsActivity", "smsids :" + builder.recordKey);
		CloudServiceLocator.getInstance().getTaskService().deleteRecord(builder.recordTitle);
		CloudServiceLocator.getInstance().getContactService().deleteRecordByKey(builder.recordKey,
				ChatSessionManager.getInstance().getConversationId().longValue());
		// Removes the deleted messages from the current selection before checking whether the list
		// is now empty.
		builder.activity.selectedItems.removeAll(builder.activity.selectedMessages);
		if (builder.activity.selectedItems.size() == 0) {
			// The adapter is detached before addHeaderView and then set again, so the header is
			// added while no adapter is attached.
			builder.activity.listView.setAdapter(null);
			builder.activity.listView.addHeaderView(builder.activity.headerView);
			builder.activity.listView.setAdapter(builder.activity.adapter);
			builder.activity.emptyView.setVisibility(View.VISIBLE);
			builder.activity.bottomBar.setVisibility(View.GONE);
			builder.activity.editBar.setVisibility(View.GONE);
			builder.activity.adapter.setEditMode(false);
			// Once nothing is left, paging restarts from page 1 and edit mode is turned off.
			builder.activity.currentPage = 1;
		}
		builder.activity.unselectButton.setBackgroundResource(R.drawable.bt_unselect);
		builder.activity.selectButton.setBackgroundResource(R.drawable.bt_select);
		builder.activity.unselectButton.setEnabled(false);
		builder.activity.selectButton.setEnabled(true);
		builder.activity.adapter.setSelectable(false);
		// Cleared last, because removeAll above still needs the set of deleted messages.
		builder.activity.selectedMessages.clear();
		builder.activity.adapter.notifyDataSetChanged();
	}

}

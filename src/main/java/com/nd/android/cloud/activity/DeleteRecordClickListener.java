/*
 * Confirm handler for deleting message records. It deletes through the task service and the
 * contact service, then removes the selected entries from the screen's list and resets the
 * selection controls. It reads every value through the builder, so recordTitle, recordKey and the
 * activity must be set before the dialog is shown.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;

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
		// The task-side record is deleted by recordTitle, while the contact-side record is removed
		// by recordKey within the current conversation id.
		CloudServiceLocator.getInstance().getTaskService().deleteRecord(builder.recordTitle);
		CloudServiceLocator.getInstance().getContactService().deleteRecordByKey(builder.recordKey,
				ChatSessionManager.getInstance().getConversationId().longValue());
		// removeAll drops every list entry equal to any selected id, including repeated entries.
		builder.activity.records.removeAll(builder.activity.selectedIds);
		// When the list becomes empty, the adapter is cleared, the header view is added, and the
		// adapter is set again; the edit controls are then hidden and the right button is shown.
		if (builder.activity.records.size() == 0) {
			builder.activity.recordsList.setAdapter(null);
			builder.activity.recordsList.addHeaderView(builder.activity.headerView);
			builder.activity.recordsList.setAdapter(builder.activity.adapter);
			builder.activity.rightButton.setVisibility(View.VISIBLE);
			builder.activity.selectLayout.setVisibility(View.GONE);
			builder.activity.deleteButton.setVisibility(View.GONE);
			builder.activity.adapter.setSelectable(false);
			// Once nothing is left, edit mode is turned off (mode 1 is the view mode).
			builder.activity.mode = 1;
		}
		// Whether or not records remain, the selection returns to its empty state: cancel
		// disabled, select-all enabled, and no selected ids.
		builder.activity.selectCancelButton.setBackgroundResource(R.drawable.bt_unselect);
		builder.activity.selectAllButton.setBackgroundResource(R.drawable.bt_select);
		builder.activity.selectCancelButton.setEnabled(false);
		builder.activity.selectAllButton.setEnabled(true);
		builder.activity.adapter.setSelectable(false);
		builder.activity.selectedIds.clear();
		builder.activity.adapter.notifyDataSetChanged();
	}

}

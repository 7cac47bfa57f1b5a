/*
 * A long press builds a MessageDeleteDialog for the contact at that position, bound to the
 * activity's handler. The created dialog is stored in activity.dialog and shown.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.chat.ui.dialog.MessageDeleteDialog;

/**
 * Opens the delete dialog for the pressed contact. Returning true consumes the event.
 */
class RecentContactLongClickListener implements AdapterView.OnItemLongClickListener{

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes the adapter's item list directly. A null contact shows nothing, yet
		// true is still returned.
		MessageTarget contact = (MessageTarget)activity.contactAdapter.getItems().get(position);
		if (contact != null)
		{
			AlertDialog.Builder builder = new MessageDeleteDialog(
					activity, contact, activity.handler);
			// Replaces any dialog reference the activity held before.
			activity.dialog = builder.create();
			activity.dialog.show();
		}
		
		return true;
	}
	
	final RecentContactActivity activity;
	
	RecentContactLongClickListener(RecentContactActivity activity)
	{
		this.activity = activity;
	}

}

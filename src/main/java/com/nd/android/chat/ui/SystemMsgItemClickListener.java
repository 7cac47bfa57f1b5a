/*
 * Handles taps on the system message list by opening a dialog chosen from the tapped message.
 * Messages with source type 1 open nothing. Category 0 messages are routed by message type, and
 * all others go by event type through buildDialog. Except for the add-friend and add-group request
 * dialogs, the message is then set to source type 1, written back to the chat record table and the
 * list is redrawn, so a later tap on it does nothing.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.chat.ui.dialog.AddFriendDialog;
import com.nd.android.chat.ui.dialog.AddFriendRejectedDialog;
import com.nd.android.chat.ui.dialog.AddFriendSuccessDialog;
import com.nd.android.chat.ui.dialog.AddGroupDialog;
import com.nd.android.chat.ui.dialog.GroupSystemMsgDialog;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.ChatSession;

class SystemMsgItemClickListener implements AdapterView.OnItemClickListener {
    final SystemMsgListActivity activity;

    SystemMsgItemClickListener(SystemMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long arg3) {

        // One is subtracted from the list position before reading the adapter, so list row 1 maps
        // to adapter item 0.
        ImsMessage message = (ImsMessage) activity.adapter.getItem(position - 1);

		// Source type 1 is the value this listener writes after handling a message, so such
		// messages are skipped.
		if (message.getSourceType() == 1)
        	return;
		
		// Category 0 messages (friend events) are routed by message type; the others go to
		// buildDialog by event type.
		if (message.getCategory() == 0) {
			switch(message.getMessageType()) {
			// Message types 1 and 4 both open the add-friend success dialog.
			case 1:
			case 4:
                AlertDialog.Builder builder = new AddFriendSuccessDialog(activity, message, activity.handler);
				
				builder.create();
				builder.show();
				
				// 更新数据库状态
				message.setSourceType(1);
				// Converts the updated message to a record so the stored copy also carries source
				// type 1.
				ChatSession record = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().updateRecord(record);
				
				activity.adapter.notifyDataSetChanged();
				
				return;
			case 3:
	            AlertDialog.Builder dialog2 = new AddFriendRejectedDialog(activity, message, activity.handler);
				
				dialog2.create();
				dialog2.show();

				// 更新数据库状态
				message.setSourceType(1);
				record = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().updateRecord(record);
				
				activity.adapter.notifyDataSetChanged();
				
				return;
			// Type 65 opens the add-friend request dialog and leaves the message's state
			// unchanged, so it can be opened again.
			case 65:
				 AlertDialog.Builder dialog3 = new AddFriendDialog(activity, message, activity.handler);
					
				 dialog3.create();
				 dialog3.show();
				 
				 return;
			// Any other category 0 message type is ignored.
			default:
				break;
			}

		} else {
			buildDialog(message);
		}
    }
    
    /**
     * Opens the dialog for a message outside category 0 by its event type; unmatched event types
     * do nothing.
     */
    protected void buildDialog(ImsMessage message) {
		switch (message.getEventType()) {
		// Event types 10001, 10006 and 10009 show the group notice dialog and mark the message
		// handled.
		case 10001:
		case 10006:
		case 10009:
		{
	            AlertDialog.Builder dialog4 = new GroupSystemMsgDialog(activity, message);
				
				dialog4.create();
				dialog4.show();
				// 更新数据库状态
				message.setSourceType(1);
				ChatSession record = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().updateRecord(record);
				
				activity.adapter.notifyDataSetChanged();
			
				return;
		}
		// Event 10007 opens the add-group dialog with the activity's handler and does not mark the
		// message.
		case 10007:
		{
				 AlertDialog.Builder dialog5 = new AddGroupDialog(activity, message, activity.handler);
					
				 dialog5.create();
				 dialog5.show();
				 
				 return;
		}
		// Event 10008 follows the same group notice path as the cases above, in its own case.
		case 10008:
		{
	            AlertDialog.Builder dialog6 = new GroupSystemMsgDialog(activity, message);
				
				dialog6.create();
				dialog6.show();

				// 更新数据库状态
				message.setSourceType(1);
				ChatSession record = MessageConverter.toRecord(message);
				DataManager.getInstance().getChatRecordDao().updateRecord(record);
				
				activity.adapter.notifyDataSetChanged();
				
				return;
		}
		default:
			break;
		}
	}
}

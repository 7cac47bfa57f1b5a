/*
 * Handler for the multi-recipient chat screen that switches on msg.what. Code 0 inserts a smiley
 * from arg1 and arg2, and 1 refreshes the chat adapter. Codes 3 and 4 adjust panel visibility and
 * the enabled flag, and 5 deletes a message. It writes the activity's audioMode, enabled and
 * sending flags and the static sentMessages list. Codes 2 and above 5 do nothing.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.message.ChatItem;

class SendMoreUserChatHandler extends Handler{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SendMoreUserChatHandler(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
	
	ChatItem item=null;
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch(msg.what) {
        case 0:	
        	sendMoreUserActivity.insertSmiley(msg.arg1, msg.arg2);
        	break;
        case 1:
        	sendMoreUserActivity.chatAdapter.refresh();
        	break;
        // The app grid is hidden unless audioMode was on, then audioMode is reset either way and
        // enabled set true.
        case 3:
        	if (!sendMoreUserActivity.audioMode)
        		sendMoreUserActivity.appGridView.setVisibility(View.GONE);
        	sendMoreUserActivity.audioMode = false;
        	sendMoreUserActivity.enabled = true;
        	break;
        // Code 4 clears sending, hides whichever panels are open and sets enabled false.
        case 4:
        	sendMoreUserActivity.sending = false;
        	if (sendMoreUserActivity.appGridView.getVisibility() == View.VISIBLE)
        		sendMoreUserActivity.appGridView.setVisibility(View.GONE);
        	if (sendMoreUserActivity.smileyDialogLayout.getVisibility() == View.VISIBLE)
        		sendMoreUserActivity.smileyDialogLayout.setVisibility(View.GONE);
        	sendMoreUserActivity.enabled = false;
        	break;        
        case 5:
        	// Category 1 messages are deleted from the group record table and all others from the
        	// chat record table, using the item's text as the message sequence.
        	this.item = (ChatItem)msg.obj;
        	if(item.getMessage().getCategory() == 1)
        	{
        		DataManager.getInstance().getGroupRecordDao().deleteByMsgSeq(item.getText());	
        	}
        	else
        	{
        		DataManager.getInstance().getChatRecordDao().deleteByMsgSeq(item.getText());	
        	}
        	
			// The item is also removed from the static sentMessages list before the adapter
			// refreshes.
			SendMoreUserBaseChatActivity.sentMessages.remove(item);
			sendMoreUserActivity.chatAdapter.refresh();
        	
        	break;
        }
       
        
    }
}

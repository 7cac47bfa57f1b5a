/*
 * Handler that takes a "fileName" string from the message's data bundle and passes it to sendText
 * on the chat screen.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SendMoreUserFileHandler extends Handler{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SendMoreUserFileHandler(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        Bundle data = msg.getData();
	        // getData creates an empty bundle when none was set, so messages without the key, or
	        // with a null value, are simply ignored.
	        if(data != null && data.containsKey("fileName"))
	        {
	            //Get the file name
	            String file = data.getString("fileName");
	            if(file != null)
	            	sendMoreUserActivity.sendText(file);
	        }
	    }
}

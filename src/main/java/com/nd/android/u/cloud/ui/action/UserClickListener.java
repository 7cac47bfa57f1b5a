/*
 * Opens a user's page on click: the current conversation user gets their own detail screen, and
 * anyone else gets the friend configuration screen with the id passed as fid.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.u.cloud.contact.ChatSessionManager;

public class UserClickListener implements View.OnClickListener{

	private Context context;
	private long friendId;
	
	
	public UserClickListener(Context context) {
		super();
		this.context = context;
	}

	public void setFriendId(long id)
	{
		this.friendId = id;
	}
	
	public void onClick(View v)
	{
		// A value of -1 disables the click; friendId is 0 until setFriendId is called.
		if(friendId != -1)
		{
			// getConversationId is unboxed here, so it must not be null.
			if( ChatSessionManager.getInstance().getConversationId().longValue() != friendId)
			{
				Intent intent = new Intent(context,FriendConfigActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("fid", friendId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,MyDetailActivity.class);
				context.startActivity(intent);
			}
		}
	}
}

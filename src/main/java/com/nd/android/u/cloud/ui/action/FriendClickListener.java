package com.nd.android.u.cloud.ui.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.FriendDetailActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;

/**
 * Opens a profile screen for one user id: the current user goes to their own detail page, friends
 * go to the config page, others to the detail page.
 */
public class FriendClickListener implements View.OnClickListener{

	private Context context;
	private long friendId;
	
	
	public FriendClickListener(Context context) {
		super();
		this.context = context;
	}

	public void setFriendId(long id)
	{
		this.friendId = id;
	}
	
	public void onClick(View v)
	{
		// friendId defaults to 0 until setFriendId is called; getConversationId is unboxed here, so it
		// must not be null.
		if(friendId != ChatSessionManager.getInstance().getConversationId().longValue())
		{
			OapUser oapUser = UserManager.getInstance().getUser(friendId);
			// A user missing from the cache gets no screen at all; the click is silently ignored.
			if(null != oapUser)
			{
				// Only a member of the friend list counts as a friend; anyone else opens the
				// non-friend detail page.
				if(ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(friendId) != -1)
				{
					Intent intent = new Intent(context,FriendConfigActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("fid", friendId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,FriendDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("fid", friendId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		} else {
			Intent intent = new Intent(context,MyDetailActivity.class);
			context.startActivity(intent);
		}
	}
}

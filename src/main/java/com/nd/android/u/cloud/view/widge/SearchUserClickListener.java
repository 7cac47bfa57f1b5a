/*
 * Handles clicks on a search result row and its add-friend button, acting on the user held by the
 * owning SearchUserItemView. The add button refuses the current user and anyone the friend list
 * cache already places in a group; otherwise it shows AddFriendDialog. A click on any other view
 * opens a detail screen chosen by whether the user is the current user, a cached user or neither.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.cloud.activity.FriendDetailActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.cloud.activity.StrangerDetailActivity;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.AddFriendDialog;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;

/**
 * 搜索结果条目及添加好友按钮监听
 */
class SearchUserClickListener implements View.OnClickListener {  
	final SearchUserItemView owner;
	
	SearchUserClickListener(SearchUserItemView searchuseritemview){
		owner=searchuseritemview;
    }
	@Override
	public void onClick(View v){
		// This if guards the whole switch, so every click is ignored while the owner has no user.
		if(owner.user!=null)
			switch (v.getId()) {
				//若点击查询结果列表中的添加好友命令
				case R.id.search_user_list_item_btn_add:
					if(owner.user.getUid() == ChatSessionManager.getInstance().getConversationId().longValue()){
						//Toast提示不能添加自己
						ToastUtil.show(owner.context, "不能添加自已为好友");
					}
					else{
						// A result other than -1 from findGroupTypeOfMember() counts as already a
						// friend. A missing list cache skips this check and lets the dialog open.
						if(ChatSessionManager.getInstance().getListCache() != 
								null && ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(owner.user.getUid()) != -1)
						{
							//Toast提示用户已是好友
							ToastUtil.show(owner.context, "用户 \"" + owner.user.getUsername()+"("+owner.user.getUid()+")"+ "\" 已经是你的好友");
							return ;
		        		}
		        		new AddFriendDialog(owner.context,owner.user).create().show();
					}				
				break;  			

				default:
    			if(owner.user.getUid() == ChatSessionManager.getInstance().getConversationId().longValue()){
    				//转向查看自己详细信息的界面           	
    				Intent intent = new Intent(owner.context, MyDetailActivity.class);
    				owner.context.startActivity(intent);
    			}
    			else{
    				// Presence in UserManager's cache decides which screen opens. Cached users
    				// open FriendDetailActivity with only the id, and others open
    				// StrangerDetailActivity with the whole user object.
    				if(UserManager.getInstance().getUser(owner.user.getUid())!= null)
    				{
    					Intent intent = new Intent(owner.context, FriendDetailActivity.class);
    					Bundle bundle = new Bundle();
    					// The id is boxed as a Long and stored with putSerializable() rather than
    					// putLong().
    					bundle.putSerializable("fid", Long.valueOf(owner.user.getUid()));
    					intent.putExtras(bundle);        		
    					owner.context.startActivity(intent);
    				}
    				else
    				{
    					Intent intent = new Intent(owner.context, StrangerDetailActivity.class);
    					Bundle bundle = new Bundle();
    					bundle.putSerializable("user",owner.user);
    					intent.putExtras(bundle);        		
    					owner.context.startActivity(intent);
    				}				
    			}
			}
	}
}

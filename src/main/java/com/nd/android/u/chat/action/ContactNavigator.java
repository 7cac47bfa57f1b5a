/*
 * Routes contact and conversation actions to screens. handleId opens a profile, handleAdapter
 * opens a chat or message list for a tapped chat-list row, and handleItem opens settings or
 * details for a target. Each one builds an intent, fills it from the target's type-specific id and
 * starts it from the given context.
 */
package com.nd.android.u.chat.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.listener.ActionHandler;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.chat.ui.SystemMsgListActivity;
import com.nd.android.chat.ui.smiley.ChatListAdapter;
import com.nd.android.cloud.activity.AppMessageListActivity;
import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.FriendDetailActivity;
import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;

public class ContactNavigator implements ActionHandler {

	@Override
    public void handleId(Context context, long id){
        // An id of -1 opens nothing. The current conversation id opens the own-detail screen, and
        // any other id opens friend settings with that id as fid.
        if(id != -1){
            if(ChatSessionManager.getInstance().getConversationId().longValue() != id){
                Intent intentSub = new Intent(context, FriendConfigActivity.class);
                Bundle bundleSub = new Bundle();
                bundleSub.putLong("fid", id);
                intentSub.putExtras(bundleSub);
                context.startActivity(intentSub);
            }else{
                Intent intentSub = new Intent(context, MyDetailActivity.class);
                context.startActivity(intentSub);
            }
        }
    }
	
	@Override
	public void handleAdapter(Context context, BaseAdapter adapter, final int position, String title) {
		Intent intent = null;
		// The adapter must be a ChatListAdapter whose items are MessageTarget rows, indexed by
		// position.
		MessageTarget entry = (MessageTarget)((ChatListAdapter)adapter).getItems().get(position);
		Bundle bundle = new Bundle();
		// Types 0 to 3 all open ChatActivity and differ only in their id extra. deptid and classid
		// are added only when nonzero, and classType only when classid is set too. Type 100 opens
		// the app message list with appid, code and the passed title, and -1 opens the system
		// message list.
		switch (entry.getType()) {				
		case 0:		
			intent = new Intent(context, ChatActivity.class);
			bundle.putLong("fid", entry.getFid());						
			break;								
		case 1:	
			intent = new Intent(context, ChatActivity.class);
			bundle.putLong("gid", entry.getGid());
			break;				
		case 2:
			intent = new Intent(context, ChatActivity.class);
			if(entry.getDeptId()!=0 )bundle.putInt("deptid", entry.getDeptId());								
			break;								
		case 3:	
			intent = new Intent(context, ChatActivity.class);
			if(entry.getClassId()!=0 ){
				bundle.putInt("classid", entry.getClassId());		
				if(entry.getClassType()!=0)bundle.putInt("classType", entry.getClassType());					
			}
			break;
		case 100:
            intent = new Intent(context, AppMessageListActivity.class);
            int appid = entry.getAppId();
            String code = entry.getCode();
            intent.putExtra("appid", appid);
            intent.putExtra("code", code);
            intent.putExtra("name", title);
			break;
		case -1:
			intent = new Intent(context, SystemMsgListActivity.class);	
			
			break;	
			
		}			
		intent.putExtras(bundle);										
		context.startActivity(intent);			
	}

	@Override
	public void handleItem(Context context, MessageTarget model) {
		// A null model or context returns early.
		if(model==null || context==null)return;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch(model.getType()) {		
		case -1:
			intent.setClass(context, SystemMsgListActivity.class);
			break;
		case 0:	
			// The own user id opens the own-detail screen with no extras. Another fid needs a
			// cached user; status 1 picks friend settings and any other status picks friend
			// details.
			if(model.getFid()!=ChatSdk.userId){
				OapUser user = UserManager.getInstance().getUser(model.getFid());
				// With no cached user nothing is opened.
				if(user ==null)return;
				if(user !=null){
					if(user.getUapStatus() == 1){
						intent.setClass(context, FriendConfigActivity.class);
					}else{
						intent.setClass(context, FriendDetailActivity.class);
					}
					bundle.putLong("fid", model.getFid());	
				}
			}else{
				intent.setClass(context, MyDetailActivity.class);
			}			
			break;								
		case 1:	
		case 2:
		case 3:	
			// Group, department and class targets share one screen, and only the first nonzero of
			// gid, deptid and classid is sent. For example, a target with gid 5 and deptid 9 sends
			// gid only.
			intent.setClass(context, GroupManagerActivity.class);
			if(model.getGid()!=0 ){
				bundle.putLong("gid", model.getGid());	
			}else if(model.getDeptId()!=0 ){
				bundle.putInt("deptid", model.getDeptId());							
			}else{
				if(model.getClassId()!=0){
					bundle.putInt("classid", model.getClassId());		
					bundle.putInt("classType", model.getClassType());
				}					
			}
			break;							
		// App targets put appid and code straight on the intent, with no name extra, unlike
		// handleAdapter.
		case 100:
		    intent.setClass(context, AppMessageListActivity.class);
		    intent.putExtra("appid", model.getAppId());
            intent.putExtra("code", model.getCode());
		    break;
		      
		}			
		intent.putExtras(bundle);					
		context.startActivity(intent);		
	}
}

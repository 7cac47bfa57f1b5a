/*
 * Opens a settings screen for a chat target when a message event arrives: the target's type picks
 * the activity and the id extra, which goes into a bundle attached to the intent started from the
 * given context.
 */
package com.nd.android.u.chat.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.cloud.activity.FriendConfigActivity;
import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.MessageListener;

public class ChatConfigNavigator implements MessageListener {

	@Override
	public void onMessage(Context context, MessageTarget msg) {
		
		// A null message or context returns before any intent is built, so nothing is started.
		if(msg==null || context==null)return;	
		
		Bundle bundle = new Bundle();
		Intent intent = new Intent();		
		// Type 0 opens friend settings with fid, while types 1, 2 and 3 all open the group screen,
		// keyed by gid, deptid, or classid plus classType. Any other type adds no extra and sets
		// no class.
		switch(msg.getType()) {		
		case 0:						
			bundle.putLong("fid", msg.getFid());			
			intent.setClass(context, FriendConfigActivity.class);				
			break;								
		case 1:			
			bundle.putLong("gid", msg.getGid());	
			intent.setClass(context, GroupManagerActivity.class);				
			break;							
		case 2:					
			bundle.putInt("deptid", msg.getDeptId());						
			intent.setClass(context, GroupManagerActivity.class);				
			break;							
		case 3:						
			bundle.putInt("classid", msg.getClassId());		
			bundle.putInt("classType", msg.getClassType());		
			intent.setClass(context, GroupManagerActivity.class);				
			break;										
		}				
		intent.putExtras(bundle);					
		context.startActivity(intent);		
	}

}

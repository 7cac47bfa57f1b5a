/*
 * Opens the one-to-one chat screen for a given user id. The id is passed to ChatActivity as a long
 * under the extra key "fid", and a null context makes the call do nothing.
 */
package com.nd.android.u.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.chat.ui.ChatActivity;

public class ChatLauncher {
	
	//提供根据uid打开单聊窗口的方法，供外界使用
	public static void openChat(long uid, Context context){
		if(context!=null){
			Intent intent = new Intent(context, ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("fid", uid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}

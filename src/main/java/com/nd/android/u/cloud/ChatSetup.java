/*
 * Copies the logged-in account and the current conversation from ChatSessionManager into ChatSdk's
 * static fields, and connects the chat library's callback holders to this app's handlers.
 * OapApplication calls initChat once its own setup has set the app context. initChatUser,
 * updateChatUser and updateChatPermissions refresh the user, session and permission values. Each
 * of them leaves those values unchanged when the info it reads is null.
 */
package com.nd.android.u.cloud;

import android.content.Context;

import com.nd.android.app.image.FaceImageSetter;
import com.nd.android.u.chat.ChatPermissions;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.action.ChatConfigNavigator;
import com.nd.android.u.chat.action.ChatFriendActions;
import com.nd.android.u.chat.action.ChatMenuActions;
import com.nd.android.u.chat.action.ChatNameResolver;
import com.nd.android.u.chat.action.ContactNavigator;
import com.nd.android.u.chat.action.DefaultChatNavigator;
import com.nd.android.u.chat.action.ReceiveUserNavigator;
import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.provider.ChatHub;
import com.nd.android.u.chat.provider.ItemViewHelper;
import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.cloud.contact.ChatSessionManager;

public class ChatSetup {
	public static void initChatUser() {
		if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
			ChatSdk.userName = ChatSessionManager.getInstance().getCurrentConversation().getUsername();
			ChatSdk.userId = ChatSessionManager.getInstance().getCurrentConversation().getUid();
			// Appending the conversation number to a StringBuilder turns it into the string form
			// that sessionId holds, and uapSid is converted the same way below.
			ChatSdk.sessionId = new StringBuilder()
					.append(
							ChatSessionManager.getInstance()
									.getCurrentConversation().getNumber()).toString();
		}
		if (ChatSessionManager.getInstance().getLoginInfo() != null) {
			ChatSdk.uapSid = new StringBuilder().append(
					ChatSessionManager.getInstance().getLoginInfo().getSid())
					.toString();
			// appKey always mirrors uapSid, both here and in updateChatUser.
			ChatSdk.appKey = ChatSdk.uapSid;
		}
	}
	
	/**
	 * 初始化聊天
	 * @param context
	 */
	public static void initChat(Context context) {
		ChatSdk.init(context);
		TextResolverHolder.getInstance().setResolver(
				new ChatNameResolver());
		SenderHolder.getInstance().setSender(
				new ChatFriendActions());
		SenderHolder.getInstance().setListener(
				new DefaultChatNavigator());
		ChatHub.getInstance().setSendListener(
				new ChatConfigNavigator());
		ChatHub.getInstance().setContextListener(
				new ReceiveUserNavigator());
		ChatHub.getInstance().setListHelper(
				new ContactNavigator());
		ImageDisplay.provider = new FaceImageSetter();
		ItemViewHelper.getInstance().setResolver(
				new ChatMenuActions());
	}
	
	/**
	 * Unlike initChatUser, this takes userId from the login info's OapUid instead of the current
	 * conversation, and assigns the sid without going through a StringBuilder.
	 */
	public static void updateChatUser() {
		if (ChatSessionManager.getInstance().getLoginInfo() != null) {
			ChatSdk.userId = ChatSessionManager.getInstance()
									.getLoginInfo().getOapUid();
			ChatSdk.uapSid = ChatSessionManager.getInstance()
									.getLoginInfo().getSid();
			ChatSdk.appKey = ChatSdk.uapSid;
		}
	}
	
	public static void updateChatPermissions() {
		if (ChatSessionManager.getInstance().getUserInfo() != null) {
			// Each permission is on only when its flag is exactly 1, so a value such as 0 or 2
			// turns it off. The arguments go in the order chat, group, file, image, voice.
			ChatPermissions
					.setPermissions(
							ChatSessionManager.getInstance()
									.getUserInfo().getChatFlag() == 1,
							ChatSessionManager.getInstance()
									.getUserInfo().getGroupFlag() == 1,
							ChatSessionManager.getInstance()
									.getUserInfo().getFileFlag() == 1,
							ChatSessionManager.getInstance()
									.getUserInfo().getImageFlag() == 1,
							ChatSessionManager.getInstance()
									.getUserInfo().getVoiceFlag() == 1);
		}
	}
}

/*
 * Takes five permission flags and keeps no state, so repeated or reordered calls change nothing.
 */
package com.nd.android.u.chat;

/**
 * 当前用户的聊天权限（登录后由应用按用户设置传入）：单聊、群聊、文件、图片、语音。聊天模块不读取它们，故不保存。
 */
public class ChatPermissions {

	public static void setPermissions(boolean chatAllowed, boolean groupAllowed, boolean fileAllowed,
			boolean imageAllowed, boolean voiceAllowed) {
	}
}

package com.nd.android.u.chat;

/**
 * 当前用户的聊天权限（登录后由应用按用户设置写入）：单聊、群聊、文件、图片、语音。
 */
public class ChatPermissions {

	private static boolean chat = true;
	private static boolean group = true;
	private static boolean file = true;
	private static boolean image = true;
	private static boolean voice = true;

	public static void setPermissions(boolean chatAllowed, boolean groupAllowed, boolean fileAllowed,
			boolean imageAllowed, boolean voiceAllowed) {
		chat = chatAllowed;
		group = groupAllowed;
		file = fileAllowed;
		image = imageAllowed;
		voice = voiceAllowed;
	}
}

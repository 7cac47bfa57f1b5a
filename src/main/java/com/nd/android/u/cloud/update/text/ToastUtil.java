/*
 * Adds showToast and showMessage, both forwarding to the inherited show.
 */
package com.nd.android.u.cloud.update.text;

import android.content.Context;

/**
 * 短提示：show 与聊天共用一个实现，showToast / showMessage 为同一提示。
 */
public class ToastUtil extends com.nd.android.u.chat.util.ToastUtil {

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}
}

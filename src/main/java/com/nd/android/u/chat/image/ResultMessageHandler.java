/*
 * Handles upload result messages on the handler's thread. The callback registered in the loader's
 * pending map under the message's file key is removed, then called with the status and a key.
 */
package com.nd.android.u.chat.image;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;

class ResultMessageHandler extends Handler
{
	final ImageLoader loader;

	ResultMessageHandler(ImageLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// 获取发送的文件
		String fileStr = msg.getData().getString("mFileStr");
		// 获取回调函数
		ResultCallback callback = (ResultCallback) loader.pending.get(fileStr);

		if (callback == null)
			return;

		loader.pending.remove(fileStr);

		// 回调
		String fkey = "";
		// Any status but 200, or a 200 without fkey, passes an empty string.
		if (msg.what == 200 && msg.getData().containsKey("fkey"))
			fkey = msg.getData().getString("fkey");

		callback.onResult(msg.what, fkey);

		// 立即显示最新消息
		ChatBroadcaster.getInstance().sendCmd12000();
	}
}

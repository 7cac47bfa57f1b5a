/*
 * Implements the chat module's MessageSender interface with friend and group request actions.
 * loadMessage agrees to a friend request synchronously and reports a TaskStatus, which saveMessage
 * then turns into a notice and a toast; rejecting and group approval send at once, and sendMessage
 * hands remark editing to ProgressLoader.
 */
package com.nd.android.u.chat.action;

import android.content.Context;
import android.os.Handler;

import com.nd.android.http.HttpException;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

/**
 * 好友请求和加群请求的处理（系统消息对话框通过 SenderHolder 调用）。
 */
public class ChatFriendActions implements com.nd.android.u.chat.provider.spi.MessageSender {

	/**
	 * 加好友成功后修改对方的备注
	 */
	@Override
	public void sendMessage(Context aContext, long anId, String aKey, Handler aHandler) {
		// A new loader is created on every call, so its running-task guard does not span separate
		// calls.
		new ProgressLoader(aContext, anId, aKey, aHandler).start();
	}

	/**
	 * 同意好友请求（在后台任务中执行）
	 */
	@Override
	public TaskStatus loadMessage(Context aContext, long anId) {
		try {
			DataAccessFactory.getInstance().getSyncApi().agreeFriendRequest(anId, 0);
			return TaskStatus.OK;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// JSON and HTTP failures are only logged and reported as FAILED, so saveMessage shows the
		// failure toast; any other exception propagates to the caller.
		return TaskStatus.FAILED;
	}

	/**
	 * 同意好友请求的结果：成功时告诉对方已通过（消息类型 1）
	 */
	@Override
	public void saveMessage(Context aContext, TaskStatus aTaskStatus, long anId) {
		if (aTaskStatus == TaskStatus.OK) {
			// Sends message type 1 with empty text to the new friend, then broadcasts cmd 31 so
			// lists refresh before the toast.
			MessageSender.getInstance().sendBasic(1, anId, "");
			ChatBroadcaster.getInstance().sendCmd31();
			ToastUtil.show(aContext, "已添加为好友");
		} else {
			ToastUtil.show(aContext, "添加好友失败");
		}
	}

	/**
	 * 拒绝好友请求，附带理由（消息类型 3）
	 */
	@Override
	public void updateText(long anId, String aText) {
		// Sent straight away with no status check; aText may be empty.
		MessageSender.getInstance().sendBasic(3, anId, aText);
	}

	/**
	 * 同意加群（邀请或申请）：anMsgId 为群 id，anTaskId 为对方 uid，aState 为请求类型
	 */
	@Override
	public void updateState(long anMsgId, long anTaskId, int aState) {
		// The group id becomes the string key, and ConversationKey.getBufferSize() is passed as
		// the second argument.
		GroupManager.getInstance().sendAndMarkRead(String.valueOf(anMsgId), ConversationKey.getBufferSize(), anTaskId, aState);
	}
}

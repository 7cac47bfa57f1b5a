/*
 * Finishes sending an image message once its upload result arrives. When the session is offline,
 * it only marks the first media part selected. When it is online and the status is 200, it writes
 * the uploaded address into that part, updates the stored record, and sends the serialized message
 * by one of three paths chosen by sender type or by category and status. Every online result ends
 * with the part marked selected and a broadcast.
 */
package com.nd.android.u.chat.image;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.session.Session;

class SendResultHandler implements ResultCallback
{
	final ImageLoader loader;
	ImsMessage chatMessage;

	public SendResultHandler(ImageLoader loader, ImsMessage chatmsg)
	{
		this.loader = loader;
		chatMessage = chatmsg;
	}

	@Override
	public void onResult(int status, String firstUrl)
	{
		// Offline: the part is marked selected, and nothing is resent or broadcast.
		if ( !Session.getInstance().isConnected() )
		{
			((MediaPart) chatMessage.getItems().get(0)).setSelected(true);
		} else
		{
			switch ( status )
			{
				case 200:
				{
					// 设置文件地址, 并重封装消息
					MediaPart media = (MediaPart) chatMessage.getItems().get(0);
					media.setText(firstUrl);
					media.setVisible(false);
					chatMessage.setExtraFlag(0);
					// These edits come before each toString() call below, so both the url and the
					// sent text are serialized with the uploaded address and a cleared extra flag.
					chatMessage.setUrl(chatMessage.toString());
					// A conversation type of 0, or a chat type of 0, is a one-to-one message: the
					// ChatSession stored when it was sent is updated (by its key) and the message
					// goes directly to the receiver. Group messages update their ChatMessage.
					if ((chatMessage.getSender() != null && chatMessage.getSender().getType() == 0)
							|| chatMessage.getCategory() == 0)
					{
						ChatSession record = MessageConverter.toRecord(chatMessage);
						DataManager.getInstance().getChatRecordDao().updateRecord(record);
						if(chatMessage.getSender() != null)
							MessageSender.getInstance().sendBasic(0, chatMessage.getSender().getFid(), chatMessage.toString());
						else
							MessageSender.getInstance().sendBasic(0, chatMessage.getServerId(), chatMessage.toString());
					} else if(( chatMessage.getSender() != null && chatMessage.getSender().getType() == 1)
							|| (chatMessage.getCategory() == 1 && chatMessage.getStatus() == ConversationKey.getBufferSize())){
						// This branch takes sender type 1, or category 1 with a status equal to
						// ConversationKey.getBufferSize(). The group record is updated and sent
						// with code 0 to the sender's target key or the group id.
						ChatMessage record = MessageConverter.toSessionRecord(chatMessage);
						DataManager.getInstance().getGroupRecordDao().update(record);
						if(chatMessage.getSender() != null)
							GroupManager.getInstance().sendRaw(chatMessage.getSender().getTargetKey(), 0, 0, 0, chatMessage.toString());
						else
							GroupManager.getInstance().sendRaw(String.valueOf(chatMessage.getGroupId()), 0, 0, 0, chatMessage.toString());
					}  else if(( chatMessage.getSender() != null && chatMessage.getSender().getType() == 2)|| ( chatMessage.getSender() != null
							&& chatMessage.getSender().getType() == 3) ||
							(chatMessage.getCategory() == 1 && chatMessage.getStatus() == ConversationKey.getServerPort())){
						// Sender types 2 and 3, or category 1 with a status equal to
						// ConversationKey.getServerPort(), get the same update but are sent with
						// code 10 to the target key or the file name. A category-1 message without
						// a sender that matches neither status is not resent.
						ChatMessage record = MessageConverter.toSessionRecord(chatMessage);
						DataManager.getInstance().getGroupRecordDao().update(record);
						if(chatMessage.getSender() != null)
							GroupManager.getInstance().sendRaw(chatMessage.getSender().getTargetKey(), 10, 0, 0, chatMessage.toString());
						else
							GroupManager.getInstance().sendRaw(chatMessage.getFileName(), 10, 0, 0, chatMessage.toString());
					}
					break;
				}
				default:
					break;
			}
			// 设置发送状态
			((MediaPart) chatMessage.getItems().get(0)).setSelected(true);
			// 立即显示最新消息
			ChatBroadcaster.getInstance().sendCmd12000();
		}
	}

}

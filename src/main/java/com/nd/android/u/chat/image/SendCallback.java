/*
 * Handles the result of one image upload for a message going to several recipients. On success,
 * the first media part gets the server result and the message is stored, sent and cached once per
 * target. On failure, one record per target is stored with the part marked as selected. Both cases
 * then send one broadcast. Every branch expects the message's first item to be a MediaPart.
 */
package com.nd.android.u.chat.image;

import java.util.ArrayList;
import java.util.Iterator;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.session.Session;

/**
 * 将conversation发送到指定的接收人列表中去
 *
 */
class SendCallback implements ResultCallback {
	final ImageLoader loader;
	ImsMessage conversation;
	ArrayList targets;
	
	public SendCallback(ImageLoader loader, ImsMessage conversation, 
			ArrayList targets) {
		this.loader = loader;
		this.conversation = conversation;
		this.targets = targets;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes" })
	public void onResult(int resultCode, String result) {
		// When the session is not connected, the part is only marked as selected; no record is
		// stored and no broadcast is sent.
		if (!Session.getInstance().isConnected()) {
			//当前未连接
			MediaPart item = ((MediaPart)conversation.getItems().get(0));
			item.setSelected(true);
		} else {
			if (targets != null) {
				
				switch (resultCode) {
					// 200 is the result code the upload thread uses for success; any other code
					// falls through to the failure loop below.
					case 200: {
						MediaPart item = ((MediaPart)conversation.getItems().get(0));
						item.setText(result);
						item.setVisible(false);
						conversation.setExtraFlag(0);
						
						conversation.setUrl(conversation.toString());
						// This single record object is reused for every target, and setTopTime is
						// called with each target id before the insert.
						ChatSession itemNew = MessageConverter.toRecord(conversation);
						
						for (Iterator i = targets.iterator(); i.hasNext();) {
							long target = ((Long)i.next()).longValue();
							itemNew.setTopTime(target);

							DataManager.getInstance().getChatRecordDao().insertRecord(itemNew);
							MessageSender.getInstance().sendBasic(0, target, conversation.toString());

							MessageCache.getInstance().putMessageById(target, conversation);
						}
						
						break;
					}
					default: break;
				}

				// A failed upload stores one record per target, marked by the part's selected flag;
				// a successful one has already stored them above.
				for (Iterator i = targets.iterator(); resultCode != 200 && i.hasNext();) {
					long target = ((Long)i.next()).longValue();
					MediaPart item = (MediaPart)conversation.getItems().get(0);
					item.setSelected(true);
					ChatSession itemNew = MessageConverter.toRecord(conversation);
					
					DataManager.getInstance().getChatRecordDao().insertRecord(itemNew);
					
					MessageCache.getInstance().putMessageById(target, conversation);
					
				}
				// Sent after both success and failure, but only when targets is non-null.
				ChatBroadcaster.getInstance().sendCmd12000();
			}
		}
	}
	
}

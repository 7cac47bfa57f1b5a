/*
 * Writes a chat's history to the file the owner chose. It creates the file, collects every record
 * into one buffer through the owner's appendMessage, and then writes the whole buffer at once.
 * Single chats (chatType 0) read the peer's records by chat id and the current user id; other
 * types read group records by the owner's targetName and that user id.
 */
package com.nd.android.chat.ui.dialog;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.util.FileUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 导出聊天记录任务
 *
 */
public class ExportChatTask extends BaseTask{
	final ExportChatDialog owner;
	
	public ExportChatTask(ExportChatDialog owner){
		this.owner = owner;
	}
	
	@Override
	public TaskStatus doTask(TaskParams... params) {
		
		StringBuffer sb = new StringBuffer();
		File file = new File(owner.fileName); 
		try {
			// createNewFile returns false when the file already exists; only an IOException ends
			// the task with FAILED.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		
		final long userId = ChatSdk.userId;
			
		if(owner.chatType == 0){
		   List<ChatSession> rcvList = DataManager.getInstance().getChatRecordDao().listMessagesByPeer(owner.chatId, userId);
		    // A null list leaves the buffer empty, so an empty file is still written and the task
		    // reports OK.
		    if (rcvList != null) {
		        for (ChatSession message : rcvList) {
		        	owner.appendMessage(message,sb);
		        }
		    }
		}else{
			List<ChatMessage> sendMsgList = DataManager.getInstance().getGroupRecordDao().listByGidAndUid(owner.targetName, userId);
			if (sendMsgList != null) { 
		        for (ChatMessage message : sendMsgList) {
		            owner.appendMessage(message,sb);
		        }
		   }
		}
		
		// 写入文件数据
		if (file.exists()) {
		    try {
				FileUtil.writeFile(file, sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
				return TaskStatus.FAILED;
			}
		} 
		
		return TaskStatus.OK;
	}

}

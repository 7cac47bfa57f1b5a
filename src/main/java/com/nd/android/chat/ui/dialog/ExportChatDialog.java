/*
 * Asks the user to confirm exporting a chat's history to a text file, and runs the export as a
 * background task. The constructor picks a free file name in the export directory and shows it in
 * the message. On confirm, startExport launches the task, which calls appendMessage for each
 * record to build the text. A single-chat history (chatType 0) is rendered from chat records;
 * other types use group messages.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.util.MessageFormatter;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 导出聊天记录对话框
 *
 */
public class ExportChatDialog extends AlertDialog.Builder{	
	
	protected BaseTask task;
	ProgressDialog progress;
	/**
	 * The day is not zero-padded, and hh gives an hour on the 12-hour clock with no AM/PM marker.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d hh:mm:ss"); 
	public TaskListener callback = new ExportTaskListener(this);
	
	Context context;
	String fileName;
	long chatId;
	int chatType;
	String targetName;
	
	private MessageTarget session;
	
	public ExportChatDialog(Context context, long chatId, String targetName, int chatType, MessageTarget session) {
		super(context);
		this.context = context;
		this.chatId = chatId;
		this.targetName = targetName;
		this.chatType = chatType;
		this.session = session;
		
		//构建文件名
		fileName = buildFileName();
		
		this.setTitle("导出聊天记录");
		this.setMessage("确认将聊天记录导出到\""+fileName+"\"文件吗?");
		
		setupButtons();
	}
	
	/**
	 * 创建文件名，已存在时在名字后追加序号
	 */
	public String buildFileName(){
		boolean exist = true;
		int i = 0;
		String fileName = "";
		while(exist){
			File file;
			try {
				if(chatType == 0){
					fileName = StorageUtil.getExportDir()+ "/"+TextResolverHolder.getInstance().resolveName(chatId)+"("+chatId+")"+(i==0?"":"("+i+")")+".txt";
				}else if(session != null){
					fileName = StorageUtil.getExportDir()+ "/群("+TextResolverHolder.getInstance().resolveMessageText(session)+")"+(i==0?"":"("+i+")")+".txt";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = new File(fileName);
			// The loop stops at the first candidate name with no existing file, and that name is
			// returned.
			if (file == null || !file.exists()) {
				exist = false;
				break;
			}
			++i;
		}
		return fileName;
	}
	
	/**
	 * Writes one group message: a header of date and sender, then the message text, each line
	 * ending in CRLF.
	 */
	public void appendMessage(ChatMessage message,StringBuffer sb){
	    sb.append(dateFormat.format(message.getDate())+" ");
		// Lines from the current user are labeled "我"; every other line uses the name of its
		// sender, whose uid the group record keeps in msgId.
		if (message.getMsgId()== ChatSdk.userId) {
			sb.append(" 我" + "\r\n");
		} else {
			sb.append(" " + TextResolverHolder.getInstance().resolveName(message.getMsgId()) + "\r\n");
		}
		sb.append(MessageFormatter.getText( MessageConverter.toMessageFromSession(message))+"\r\n");
		
	}
	
	/**
	 * Writes one single-chat record. If its session id equals the current user's id, the sender
	 * shows as 我; otherwise it shows as the resolved name of the peer chatId. The text follows on
	 * its own CRLF-ended line.
	 */
	public void appendMessage(ChatSession message,StringBuffer sb) {
	    sb.append(dateFormat.format(message.getLastTime())+" ");
		if (message.getSessionId()== ChatSdk.userId) {
			sb.append(" 我" + "\r\n");
		} else {
			sb.append(" " + TextResolverHolder.getInstance().resolveName(chatId) + "\r\n");
		}
		sb.append(MessageFormatter.getText( MessageConverter.toMessageFromRecord(message)) +"\r\n");
	}
	
	public void setupButtons(){
		this.setPositiveButton("确定", new ExportConfirmListener(this));		
		this.setNegativeButton("取消", new CancelExportListener(this));
	}
	
	/**
	 * Starts a new export only when no task exists or the previous one is no longer running.
	 */
	public void startExport(){
		if(task == null || task.getStatus()!=AsyncTask.Status.RUNNING){
			task = new ExportChatTask(this);
			task.setListener(callback);
			TaskParams params = new TaskParams();
			task.execute(params);
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void showProgress(){
		// The progress dialog can be cancelled with back, but nothing here stops the task when
		// that happens.
		progress = ProgressDialog.show(context, "导出聊天记录", "请稍候..", true);
		progress.setCancelable(true);
		progress.show();
	}
}

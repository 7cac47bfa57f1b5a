/*
 * Asks the user to confirm clearing a chat's history and, on confirm, runs the clearing as a
 * background task. It keeps the chat id, name, type, target and handler for the task and callback
 * to read. The callback calls showProgress when the task starts, and reads progressDialog and task
 * to clean up afterwards.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

/**
 * 清空聊天记录对话框
 *
 */
public class ClearChatDialog extends AlertDialog.Builder{
	
	protected ProgressDialog progressDialog;
	protected Handler handler;
	long chatId;
	String targetName;
	int chatType;
    MessageTarget session;
	protected TaskListener callback = new ClearChatCallback(this);

	BaseTask task;

	private Context context;
	
	public ClearChatDialog(Context context,long id,String targetName,int type,MessageTarget session,Handler handler){
		super(context);
		this.context = context;
		this.session = session;
		this.chatId = id;
		this.targetName = targetName;
		this.chatType = type;
		this.handler = handler;

		this.setTitle("清空聊天记录");
		this.setMessage("确认清空聊天记录吗?");
		setupButtons();
	}
	
	/**
	 * A new task starts only when none exists or the last one is not running, so repeated confirms
	 * during a clear start no second task.
	 */
	final void startClear(){	
		if(task == null || task.getStatus()!=AsyncTask.Status.RUNNING){
			task = new RecordTask(this);
			task.setListener(callback);
			TaskParams params = new TaskParams();
			task.execute(params);
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void showProgress(String title,String msg){
		// The reference is kept so the callback can dismiss it; the final true makes the progress
		// indeterminate.
		progressDialog = ProgressDialog.show(context, title, msg, true);
	}
	
	/**
	 * 设置按钮
	 */
	public void setupButtons(){
		this.setPositiveButton("确定", new ClearChatOkListener(this));		
		this.setNegativeButton("取消", new ClearChatCancelListener(this));
	}
}

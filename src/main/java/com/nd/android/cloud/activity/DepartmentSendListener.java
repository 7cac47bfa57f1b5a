/*
 * Shows progress while a department SMS send runs, then saves the outcome as a BatchTask through
 * the task service. On OK the record gets offset 100, a success toast is shown, and the screen
 * opens MessageRecordsActivity and finishes. On failure the task name picks a toast for 403, 406
 * or 411, and the record is saved with offset -1. Both records carry the maximum recipient count,
 * mode, department ids and names, message text, conversation id and selected name.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class DepartmentSendListener extends AbstractTaskListener {
	final DepartmentMessageActivity activity;
	
	DepartmentSendListener(final DepartmentMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgress("正在发送，请稍候...");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			BatchTask batchTask=new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());
			batchTask.setSize(activity.maxRecipients);
			batchTask.setOffset(100);
			batchTask.setRetryCount(activity.mode);                                
			batchTask.setTaskName(activity.departIdBuffer.toString());
			// Unlike the class listener, the department names are stored whole, with no leading
			// characters removed.
			batchTask.setFileName(activity.departNameBuffer.toString());
			batchTask.setFilePath(activity.messageEdit.getText().toString());
			batchTask.setTaskId(ChatSessionManager.getInstance().getConversationId());
			batchTask.setRemoteUrl(activity.selectedName);
			CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);
			ToastUtil.showToast(activity, "发送短信请求成功");
			//跳转到消息记录查询
			Intent intent = new Intent();
			intent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// The task name carries the failure code; a null name falls through to the generic
			// failure toast.
			String str = task.getName();
			if (str != null && str.equals("403")){ 
				ToastUtil.showToast(activity, "对不起,您没有权限发送");
			} else if (str != null && str.equals("406")) {
				ToastUtil.showToast(activity, "您发送用户过多");				
			} else if (str!=null && str.equals("411")) {
				ToastUtil.showToast(activity, "单位可发送短信条数不足");
			} else {
				ToastUtil.showToast(activity, "发送短信请求失败");
			}
			//保存发送失败
			BatchTask batchTask = new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());				
			batchTask.setRetryCount(activity.mode);
			batchTask.setSize(activity.maxRecipients);
			// Offset -1 here against 100 on success is the only value that differs between the two
			// saved records.
			batchTask.setOffset(-1);
			batchTask.setTaskName(activity.departIdBuffer.toString());
			batchTask.setFileName(activity.departNameBuffer.toString());
			batchTask.setFilePath(activity.messageEdit.getText().toString());
			batchTask.setTaskId(ChatSessionManager.getInstance().getConversationId());
			batchTask.setRemoteUrl(activity.selectedName);
			CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);					
		}
		// The progress dialog is dismissed after either outcome; on success this runs after finish
		// has been requested.
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
	}	
}

/*
 * Shows progress while a class SMS send runs, then records the outcome as a BatchTask saved
 * through the task service. On OK the record gets offset 100, a success toast is shown, and the
 * screen opens MessageRecordsActivity and finishes. On failure the task name picks a toast for
 * 403, 406 or 411, and the record is saved with offset -1. Both records carry the pending message,
 * default type, total count, class ids, names, message text and conversation id.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.util.Log;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

import java.util.Calendar;

class ClassSendListener extends AbstractTaskListener {
	final ClassMessageActivity activity;
	
	ClassSendListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onTaskStart(BaseTask task) {
		activity.showProgressDialog("正在发送，请稍候...");
	}
	
	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {
		// The first three characters of the class-name text are dropped only when it is longer
		// than three; for example "abcde" is stored as "de", while "abc" stays whole.
		String name = activity.classNames.toString();
		if (name != null && name.length() > 3) {
			name = name.substring(3);
		}
		if (status == TaskStatus.OK) {
			Log.v("ClassMessageActivity", "发送成功");
			BatchTask batchTask=new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());
			batchTask.setRemoteUrl(activity.pendingMessage);
			batchTask.setSize(activity.defaultType);
			batchTask.setOffset(100);
			batchTask.setRetryCount(activity.totalCount);                                
			batchTask.setTaskName(activity.classIds.toString());
			batchTask.setFileName(name);
			batchTask.setFilePath(activity.messageEdit.getText().toString());
			batchTask.setTaskId(ChatSessionManager.getInstance().getConversationId());
			CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);
			ToastUtil.showToast(activity, "发送短信请求成功");
			//跳转到消息记录查询
			Intent intent = new Intent();
			intent.setClass(activity, MessageRecordsActivity.class);
			activity.startActivity(intent);
			// finish is requested after starting MessageRecordsActivity, so the records screen
			// replaces this one.
			activity.finish();	
		}
		else {
			// The task name carries the failure code; a null name falls through to the generic
			// failure toast.
			String str = task.getName();
			if (str!=null && str.equals("403")){
				ToastUtil.showToast(activity, "对不起,您没有权限发送");
			} else if (str!=null && str.equals("406")) {
				ToastUtil.showToast(activity, "您发送用户过多");
			} else if (str!=null && str.equals("411")) {
				ToastUtil.showToast(activity, "单位可发送短信条数不足");
			} else {
				ToastUtil.showToast(activity, "发送短信请求失败");
			}
			BatchTask batchTask=new BatchTask();
			batchTask.setDate(Calendar.getInstance().getTime());
			batchTask.setRemoteUrl(activity.pendingMessage);
			batchTask.setRetryCount(activity.totalCount);
			batchTask.setSize(activity.defaultType);
			// Offset -1 here against 100 on success is the only value that differs between the two
			// saved records.
			batchTask.setOffset(-1);
			batchTask.setFileName(name);
			batchTask.setTaskName(activity.classIds.toString());
			batchTask.setFilePath(activity.messageEdit.getText().toString());
			batchTask.setTaskId(ChatSessionManager.getInstance().getConversationId());
			CloudServiceLocator.getInstance().getTaskService().saveTask(batchTask);	
		}				
		// The dialog is dismissed in both branches; on success this runs after finish has been
		// requested.
		if(activity.progressDialog4 != null){
			activity.progressDialog4.dismiss();
		}	
	}	
}

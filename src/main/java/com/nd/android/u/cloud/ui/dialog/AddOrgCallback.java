/*
 * Reacts to the organization-join task. It shows a progress dialog when the task starts. When the
 * task ends it shows a toast chosen from the task name, which AddOrgTask sets to the HTTP status
 * code on failure, then closes the progress dialog and cancels the task if it is still running.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.os.AsyncTask;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class AddOrgCallback extends AbstractTaskListener
{

	final AddOrgDialog owner;

	AddOrgCallback(AddOrgDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onTaskStart(BaseTask task)
	{
		owner.showProgress(owner.context.getResources().getString(R.string.send_application));
	}

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status)
	{
		// Only failures reach the code checks; for example, a server reply of 401 leaves the name
		// "401" and selects the session-expired toast.
		if (status == TaskStatus.OK)
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, "请求已发送，请耐心等待!");

	
		}
		else if (task.getName().equals("403"))
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, "没有权限或没有登录");

	
		}
		else if (task.getName().equals("404"))
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, "组织Id存在");

	
		}
		else if (task.getName().equals("401"))
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, "未登录或会话过期 ");

		}
		
		else if (task.getName().equals("405"))
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, " 输入有误");

	
		}
		else if (task.getName().equals("500"))
		{
			// 退出添加界面
			ToastUtil.show(this.owner.context, " 服务器错误");

		}
		else
		{// 退出添加界面
			ToastUtil.show(this.owner.context, "发送请求失败!");

		}
		// Runs after every outcome, so the progress dialog shown at start is closed even when no
		// code matched.
		if (owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
		}
		if ((owner.requestTask != null) && (owner.requestTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			owner.requestTask.cancel(true);
		}
	}
}

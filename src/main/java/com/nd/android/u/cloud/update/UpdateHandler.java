/*
 * Runs on the handler's thread and reacts to ProgressTask messages: 257 ends the task and 258
 * updates the progress dialog.
 */
package com.nd.android.u.cloud.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler
{
	final ProgressTask owner;
	
	UpdateHandler(ProgressTask owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 257: // 任务结束
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
			{
				owner.progressDialog.dismiss();
			}
			// arg1 0 means success; any other value is an error code for showError, and exceptions
			// from either callback are printed so they do not escape the handler.
			if (msg.arg1 == 0)
			{
				try
				{
					owner.onFinish();//任务成功时执行
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				try
				{
					owner.showError(msg.arg1);//任务失败时执行
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case 258: // 进度更新
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
			{
				// obj carries the text, arg1 the maximum and arg2 the current progress; updates
				// are dropped while the dialog is not showing.
				owner.progressDialog.setMessage(msg.obj.toString());//设置进度显示
				owner.progressDialog.setMax(msg.arg1);
				owner.progressDialog.setProgress(msg.arg2);
			}
			break;
		}	
	}
}

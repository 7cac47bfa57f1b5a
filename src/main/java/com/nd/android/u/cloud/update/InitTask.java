/*
 * Background step for UpdateChecker. It gives the Session up to 12 seconds, 8 then 4, to connect,
 * and then goes on whether or not it connected. It reads the installed package's info into
 * owner.packageInfo and asks the owner for version info, returning FAILED if the package is
 * missing or requestVersionInfo returns non-zero, otherwise OK.
 */
package com.nd.android.u.cloud.update;

import android.content.pm.PackageManager;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

class InitTask extends BaseTask
{
	final UpdateChecker owner;
	
	InitTask(UpdateChecker owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	protected TaskStatus doTask(TaskParams... param)
	{
		if(!Session.getInstance().isConnected())
		{
			try
			{
				Thread.sleep(8000);
			} catch (InterruptedException e)
			{
				// An interrupt only ends this wait early; the check still continues.
				e.printStackTrace();
			}
			
			
			if(!Session.getInstance().isConnected())
			{
				try
				{
					Thread.sleep(4000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
			
			PackageManager pm = OapApplication.getAppContext().getPackageManager();
			try
			{
				owner.packageInfo = pm.getPackageInfo(ChatSessionManager.getInstance().getPackageName2(), PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e)
			{
				return TaskStatus.FAILED;
			}
			int opResult = owner.requestVersionInfo();
			if(opResult != 0)
			{
				return TaskStatus.FAILED;
			}
		
		return TaskStatus.OK;
	}

}

/*
 * Task listener for the splash start task that opens login when resultFlag is false and main
 * otherwise, whatever the status.
 */
package com.nd.android.cloud.activity;

import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class SplashStartCallback extends AbstractTaskListener {
	final SplashActivity splashActivity;
	SplashStartCallback(SplashActivity value)
	{
		this.splashActivity=value;
	}
	
    @Override
    public void onTaskFinished(BaseTask task, TaskStatus status) {
    	if (!splashActivity.resultFlag)
    		splashActivity.gotoLogin();
    	else
    		splashActivity.gotoMain();
        
    } 
}

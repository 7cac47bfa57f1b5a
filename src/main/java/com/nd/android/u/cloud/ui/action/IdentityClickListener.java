/*
 * Switches the signed-in identity when its view is clicked. When canLogin is set, a click tears
 * down the session, reconnects the message sender and returns to the login screen. Otherwise it
 * starts a background LoginTask that resets the connection and sends a custom message carrying
 * targetType and targetId. setParams supplies those three values before a click. The login thread
 * and task are static, so all listeners share them.
 */
package com.nd.android.u.cloud.ui.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;
import com.nd.android.u.datadecoup.TrafficStats;

public class IdentityClickListener implements View.OnClickListener{
    
    Activity activity;
    private Handler handler;
	private ProgressDialog progressDialog;
	private boolean canLogin;
	/**
	 * Static, so a thread started from any listener blocks another start while that thread is
	 * RUNNABLE or WAITING.
	 */
	public static LoginTask loginTask;
	public static Thread loginThread;
	int targetType;
	long targetId;
	/**
	 * When true, LoginTask looks the target id up again from the bound users before sending, then
	 * clears the flag.
	 */
	boolean needInit = false; 
	public IdentityClickListener(Activity activity, ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	/**
	 * Wakes a thread waiting on this listener's monitor; LoginTask calls this first thing in run.
	 */
	final void notifyWaiter(){
    	synchronized (this) {
    		Log.v("IdentityonclickListener", "IdentityonclickListener.initLoginTask notify");
    		this.notify();
		}
    }

    private void showProgress() {
		if (this.progressDialog != null)
			this.progressDialog.show();
	}
    /**
     * 注销用户
     * */
    public void logout(){
    	// canLogin comes from setParams or setCanLogin and is false until one of them sets it.
    	if( this.canLogin ){
    		if( this.handler != null){
    			this.handler.sendEmptyMessage(0);
    		}
    		Intent intent = new Intent();
    		// With a live connection the traffic stats are flushed and the login screen is told
    		// through clearmem; without one, auto sync is turned on instead.
    		if(Session.getInstance().isConnected()){
    			TrafficStats.getInstance().flushTrafficStats();
    			intent.putExtra("clearmem", true);
    		} else {
        		ChatSessionManager.getInstance().setAutoSync(true);
    		}
            // The sender is disconnected and reconnected around clearing unread counts, and the
            // current session is cleared before the login screen starts and this activity
            // finishes.
            MessageSender.getInstance().disconnect();
            ChatManager.getInstance().clearUnread();
            MessageSender.getInstance().connect();
            LoginManager.getInstance().clearCurrentSession();
    		
        	intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
    	} else {
    		startLoginTask();
    	}
    }
	public void onClick(View v) {
		logout();
	}
	public void setParams(int targetType, long targetId, boolean canLogin) {
		this.targetType = targetType;
		this.targetId = targetId;
		this.canLogin = canLogin;
	}
	public void setCanLogin(boolean canLogin) {
		this.canLogin = canLogin;
	}

	public void startLoginTask() {
		// A new task and thread start only when there is no earlier login thread, or that thread
		// is in neither the RUNNABLE nor the WAITING state. The progress dialog is shown just
		// before the start.
		if(!(loginThread != null 
				&&(loginThread.getState() == Thread.State.RUNNABLE || loginThread.getState() == Thread.State.WAITING))){
			loginTask = new LoginTask(this);
    		loginThread = new Thread(loginTask);
			showProgress();
    		loginThread.start();
		}
	}
}

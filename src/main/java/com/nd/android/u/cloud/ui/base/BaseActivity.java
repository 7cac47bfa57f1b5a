/*
 * Base screen that the activities here extend. init, run from onCreate, records the activity in
 * ActivityStack, and onDestroy removes it. The lifecycle overrides keep the shared
 * ChatKeywordState singleton in step with visibility: notification is off while the screen is
 * shown and turned on at onPause. At onStop the sound flag takes the notification flag's value,
 * and then notification is cleared. The two helpers start another screen, with or without an
 * extras bundle.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.flurry.android.ap;
import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.cloud.ActivityStack;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.ExitAppDialog;

/*********************************************
 * 类功能描述:  用于所有Activity的统计 
 *********************************************/
public class BaseActivity extends BaseReceiveActivity{
    protected static long lastClickTime = 0;
    /**
     * 添加变量引用，在Activity退出时关闭dialog
     */
    public ProgressDialog progressDialog;	

	protected void initViews(){
		
	}
	/*********************************************
	 * Method 功能描述: 打开指定Activity
	 * @param targetClass
	 *********************************************/
	public void openActivity(Class targetClass) {
		Intent intent = new Intent(this, targetClass);
		this.startActivity(intent);
	}
	
	/*********************************************
	 * Method 功能描述: 带参数打开指定Activity
	 * @param targetClass
	 * @param bundle
	 *********************************************/
	public void openActivityWithExtras(Class targetClass, Bundle bundle) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	   protected boolean init(Bundle savedInstanceState) {	
		   // The activity is added here and removed in onDestroy, so it stays in the stack for its
		   // whole created lifetime. Subclasses that override init must call super to keep this.
		   ActivityStack.addActivity(this);
		   
		   return true;
	   };
	   
	   /**
	    * 退出功能
	    */
	public void showInfoDialog() {
		Dialog dialog = new ExitAppDialog(this).create();  
		dialog.show();
	}
	   
	   /**
	    * 根据数据缓存刷新元素
	    * 
	    */
	   protected void refreshData2(){		   
	   }
	   
	   /*
	    * 绑定监听器
	    * 
	    */
	  protected void bindListeners(){
		
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		ChatKeywordState.getInstance().setNotifyEnabled(false);
		if(progressDialog != null){
		    progressDialog.dismiss();
		}
		ActivityStack.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ChatKeywordState.getInstance().setNotifyEnabled(true);
		ChatKeywordState.getInstance().setSoundEnabled(false);
		// super.onPause has already unregistered the receiver and cleared receiverRegistered, so
		// this call finds the flag false and does nothing.
		unregisterGroupReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChatKeywordState.getInstance().setNotifyEnabled(false);
		ChatKeywordState.getInstance().setSoundEnabled(false);
		// super.onResume has already registered the receiver and run refreshData and loadData, so
		// receiverRegistered is true and this call does nothing.
		registerGroupReceiver();
		// 锁定屏幕方向为竖变方向
		if (ChatSessionManager.getInstance().getUserInfo() != null
				&& ChatSessionManager.getInstance().getUserInfo().getScreenOrientationMode() == 0) {
			// Mode 0 on the current user locks portrait; any other mode, or no user info yet,
			// leaves orientation to the system.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ap.a(this, AppConfig.flurryKey); // 添加统计功能
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// 根据通知状态设置声音，并关闭通知
		if (ChatKeywordState.getInstance().isNotifyEnabled()) {
			ChatKeywordState.getInstance().setSoundEnabled(true);
		} else {
			ChatKeywordState.getInstance().setSoundEnabled(false);
		}
		ChatKeywordState.getInstance().setNotifyEnabled(false);
		ap.a(this); // 添加统计功能
	}
}

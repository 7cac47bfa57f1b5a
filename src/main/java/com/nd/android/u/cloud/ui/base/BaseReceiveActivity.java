/*
 * Base activity that listens for one broadcast action and funnels its many lifecycle and event
 * hooks into two overridable steps, refreshData and loadData, both empty here. The receiver is
 * created and registered in onResume and unregistered in onPause. Most hooks run refreshData
 * before loadData, and the request and notify hooks call notifyListeners, which is also empty.
 * onJoinGroupResult turns a result code into a toast.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.session.Session;

public class BaseReceiveActivity extends Activity {

	/**
	 *  广播监听者
	 */
	protected BaseReceiveCommandReceiver receiver = null;
	/**
	 *  广播监听是否注册
	 */
	protected boolean receiverRegistered = false;
	
	public void onPrepare() {
		
	}

	public void onDataReady() {

	}

	public void onCleanup() {
	}

	public void onStartUp() {
		
	}

	public void onResumeState() {
		
	}

	/** 结束 */
	public void onEnd() {
		
	}

	/** 刷新界面 */
	public void reload() {
		refreshData();
	}

	/** 刷新数据、界面 */
	public void refreshAndLoad() {
		refreshData();
		loadData();
	}

	public void loadOnly() {
		loadData();
	}

	public void loadAfterStart() {
		loadData();
	}

	/** 页面隐藏 */
	public void onHidden() {
		
	}

	/** 再次刷新界面数据 */
	public void refreshAndLoadAgain() {
		refreshData(); // 初始化页面控件
		loadData(); // 取得数据
	}

	/** 强制刷新 */
	public void refreshAndLoadForce() {
		refreshData();
		loadData();
	}
	
	/** 刷新数据，重新拉取数据，通知监听者刷新 */
	public void refreshLoadAndNotify(){
		refreshData();
		loadData();
		notifyListeners();
	}
	
	/** 通知监视者进行界面变更 */
	public void notifyListeners(){
	}

	/** 刷新数据 */
	public void onFinishedResult(Bundle bundle) {
		refreshData();
		loadData();
	}

	/** 读取数据 */
	public void loadData() {
		
	}

	public void onSaved(Bundle bundle) {
		
	}

	/** 请求完毕，通知监听者运行 */
	public void onRequestHandled(Bundle bundle) {
		notifyListeners();
	}

	/** 加群 */
	public void onJoinGroupResult(Bundle bundle) {
		// A bundle without "code" shows nothing. With it, 200 shows that the request was sent and
		// awaits admin approval, 201 shows that the join succeeded, and any other value, such as
		// 500, shows failure. The bundle must be non-null.
		if (bundle.containsKey("code")) {
			switch (bundle.getInt("code")) {
			case 200:
				ToastUtil.show(BaseReceiveActivity.this,
						String.format("加入群请求已送出，请耐心等待管理员验证"));
				break;
			case 201:
				ToastUtil.show(BaseReceiveActivity.this,
						String.format("加入群成功"));
				break;
			default:
				ToastUtil.show(BaseReceiveActivity.this, "加入群失败");
				break;
			}
		}
	}

	/** 重新拉取数据 */
	public void onRetry(Bundle bundle) {
		// loadData runs before refreshData here, the reverse of the order the other hooks use.
		loadData();
		refreshData();
	}

	/** 刷新界面数据 */
	public void refreshData() {
		
	}

	public void onBackground() {
	}

	public void onForeground() {
		
	}

	/** 登录过期 */
	public void handleLoginExpired(){
		PubUtil.showForceLogoutDialog(this);
	}
	
	public void onUserChanged(){
		refreshData();
		loadData();
	}
	
	public void onSettingsChanged(){
		refreshData();
		loadData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterGroupReceiver();
	}
	
	/**
	 * 恢复时注册广播并刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerGroupReceiver();
		refreshData();
		loadData();
		
		// In debug sessions the forced-logout dialog appears on every resume, after the data has
		// been refreshed and loaded.
		if(Session.getInstance().isDebug())
			PubUtil.showForceLogoutDialog(this);
	}
	
	public void onSyncComplete(){
		refreshData();
		loadData();
	}

	/** 注销广播接收者 */
	protected void unregisterGroupReceiver(){
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	public void onConnectionChanged() {
	}

	/** 注册广播接收者 */
	protected void registerGroupReceiver(){
		// The flag is true only between a registration and the next unregisterGroupReceiver, so
		// repeated calls to either method do nothing.
		if (!receiverRegistered) {
			// A new receiver bound to this activity is built on each registration. Its action
			// comes from ChatSessionManager at that moment, so a change there takes effect on the
			// next resume.
			receiver = new BaseReceiveCommandReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ChatSessionManager.getInstance().getMessageFileName());
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}

	public void onPageShown() {
		
	}
	
	public void onRefreshRequested(){
		refreshData();//刷新界面元素
		loadData();//获取界面数据
	}

	public void onDataLoaded(){
		
	}
	

	/** 界面销毁 */
	public void onDestroyed(){
		
	}
	
	
}

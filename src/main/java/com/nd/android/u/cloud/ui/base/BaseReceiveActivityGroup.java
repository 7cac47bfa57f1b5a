/*
 * ActivityGroup counterpart of BaseReceiveActivity. It registers a BaseMsgBroadcastReceiver for
 * the ChatSessionManager message action in onResume and unregisters it in onPause, and
 * receiverRegistered guards both steps. The event hooks funnel into refreshData and loadData, both
 * empty here. onInitView, also empty, builds views when initData or onDataLoaded calls it.
 * onRetryGroup loads before refreshing, and onSyncComplete does nothing. onJoinGroupResultGroup
 * maps a join result code to a toast.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.ActivityGroup;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.session.Session;

public class BaseReceiveActivityGroup extends ActivityGroup{
	/** 广播接受者 */
	protected BaseMsgBroadcastReceiver receiver = null;
	/**注册是否完毕*/
	protected boolean receiverRegistered = false;
	
	
	/**
	 * 创建界面元素
	 */
	public void onInitView(){
		
	}
	
	/**
	 * 初始化数据
	 * 
	 * savedInstanceState
	 * activity的状态
	 */
	public void initData(Bundle savedInstanceState){
		// This does no data work itself; an override that skips super also skips onInitView.
		onInitView();
	}
	/**
	 * 处理数据 对群聊结果发起相应消息
	 * @param bundle
	 */
	public void onJoinGroupResultGroup(Bundle bundle) {
		// With no "code" key there is no toast. Code 200 shows that the request was sent and
		// awaits approval, 201 shows that the user joined, and anything else shows failure. The
		// bundle must be non-null.
		if (bundle.containsKey("code")) {
			switch (bundle.getInt("code")) {
			case 200:
				ToastUtil.show(BaseReceiveActivityGroup.this,
						String.format("加入群请求已送出，请耐心等待管理员验证"));
				break;
			case 201:
				ToastUtil.show(BaseReceiveActivityGroup.this,
						String.format("加入群成功"));
				break;
			default:
				ToastUtil.show(BaseReceiveActivityGroup.this, "加入群失败");
				break;
			}
		}			
	}
	
	/**
	 * @param bundle
	 */
	public void onRestore(Bundle bundle){
		refreshData();
		loadData();
	}
	
	/**
	 * @param bundle
	 */
	public void onSavedGroup(Bundle bundle){
		
	}
	
	/**
	 * 注销广播接收者
	 */
	protected void unregisterGroupReceiver() {
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and the flag keeps a repeated onPause from reaching that call.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * 重新加载数据
	 * @param bundle
	 */
	public void onRetryGroup(Bundle bundle){
		loadData();
		refreshData();
	}
	
	/**
	 * 注册广播接收者
	 */
	protected void registerGroupReceiver() {
		if (!receiverRegistered) {
			receiver = new BaseMsgBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ChatSessionManager.getInstance().getMessageFileName());
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
	}
	
	public void onPreLoad(){
		
	}
	
	/**
	 * 隐藏界面
	 */
	public void onHidden(){
		
	}

	/**
	 * 后台运行
	 */
	public void onBackground(){
		
	}
	
	/**
	 * 处理过期登录并显示信息
	 */  
	public void handleLoginExpired(){
		PubUtil.showForceLogoutDialog(this);
	}
	
	public void onLoadFinished(){
		
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(){
		
	}
	
	/**
	 * 加载数据
	 */
	public void loadData(){
		
	}

	public void onNetworkChanged() {		
		refreshData();
		loadData();
	}
	
	/**
	 * 当帐号发生改变刷新数据
	 */
	public void onAccountChanged() {
			refreshData();
			loadData();	
	}
	
	/**
	 * 同步完成
	 */
	public void onSyncComplete(){
		// NOOP.
	}
	
	/**
	 * 重新加载全部
	 */
	public void reloadAll(){
		refreshData();
		loadData();
	}
	
	public void reloadView(){
		refreshData();
		loadData();
	}
	
	public void refreshOnly(){
		refreshData();
	}
	
	/**
	 * 刷新以及加载数据
	 */
	public void refreshAndLoad(){
		refreshData();
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	public void loadOnly(){
		loadData();
	}
	
	public void loadAgain(){
		loadData();
	}
	
	/**
	 * 重新刷新并加载
	 */
	public void reloadAndLoad(){
		refreshData();
		loadData();
	}
	
	public void onVisibleLoad(){
		refreshData();
		loadData();
	}
	
	public void onPageShown(){
		
	}
	
	/**
	 * Unlike initData, this runs refreshData and loadData before onInitView.
	 */
	public void onDataLoaded(){
		//刷新界面元素。
		refreshData();
		//加载数据
		loadData();
		//创建界面元素
		onInitView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterGroupReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerGroupReceiver();
		refreshData();
		loadData();		
	    // Debug sessions show the forced-logout dialog on every resume.
	    if(Session.getInstance().isDebug())
	    	PubUtil.showForceLogoutDialog(this);
	}
	
}

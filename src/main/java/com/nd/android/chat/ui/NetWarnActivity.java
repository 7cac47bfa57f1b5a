/*
 * Adds a no-network banner to the recent-contact header screen. The banner is shown on
 * onGroupChanged and hidden on onFriendChanged, and on each onStart it is shown or hidden by
 * NetworkUtil's connection check. bindListeners attaches only the banner's click listener, not the
 * parent's listeners, and needs initLayout to have found the banner first.
 */
package com.nd.android.chat.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.oap.R;

public class NetWarnActivity extends RecentContactHeaderActivity{
	
	/**
	 * LinearLayout - 无网络提示条
	 */
	protected LinearLayout netWarnView;
	
	private View.OnClickListener netWarnClickListener = new NetWarnClickListener(this);

	/**
	 * 显示无网络提示条
	 */
	@Override
	public void onGroupChanged(){
		netWarnView.setVisibility(View.VISIBLE);	
	}
	/**
	 * 隐藏无网络提示条
	 */
	@Override
	public void onFriendChanged(){
		netWarnView.setVisibility(View.GONE);
	
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		netWarnView = (LinearLayout) findViewById(R.id.nwview);
	}
	/**
	 * 绑定事件
	 */
	@Override
	protected void bindListeners() {
		netWarnView.setOnClickListener(netWarnClickListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//在加载页面时显示无网络
		if (NetworkUtil.isNetworkConnected()) {
			netWarnView.setVisibility(View.GONE);
		} else {
			netWarnView.setVisibility(View.VISIBLE);
			
		}
	}


}

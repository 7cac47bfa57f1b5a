/*
 * Header screen whose home and right icons both report to the activity itself. onClick chooses the
 * action by view id: the home icon starts MainAppActivity, and the right icon calls the
 * onRightClick hook, empty here.
 */
package com.nd.android.u.cloud.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.activity.MainAppActivity;
import com.nd.android.u.oap.R;

/*********************************************
 * 类功能描述:  有返回功能的头页面
 *********************************************/
public class HomeHeaderActivity extends BaseActivity implements View.OnClickListener {
	protected LinearLayout rightLayout;
	protected TextView titleView;
	protected ImageView homeButton;
	protected ImageView rightButton;
	

	@Override
	protected void initViews() {
		super.initViews();
		homeButton = (ImageView) findViewById(R.id.header_left_btn_home);
		rightButton = (ImageView) findViewById(R.id.header_btn_right);
		titleView = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);   
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		return super.init(savedInstanceState);
	}
	
	@Override
	protected void bindListeners(){
		// initViews must run first; both image views are null before it.
		homeButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View view) {
		// Clicks from any view other than the two header icons fall to default and are ignored.
		switch (view.getId()) {
		case R.id.header_btn_right:
			onRightClick();
			break;
			
		case R.id.header_left_btn_home:	//返回首页
			goHome();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/*********************************************
	 * Method 功能描述: 打开首页
	 *********************************************/
	protected void goHome() {
		// This starts MainAppActivity with a plain intent and no flags; this activity is not
		// finished.
		openActivity(MainAppActivity.class);
	}

	protected void onRightClick(){
		
	}
	

}

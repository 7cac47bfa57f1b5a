/*
 * Base for screens with a standard header. initViews binds the left and right buttons, the title
 * and the right layout. bindListeners sends clicks on both buttons to one HeaderClickListener
 * built for this activity. setHeaderTitle and close are helpers for subclasses.
 */
package com.nd.android.u.cloud.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/*********************************************
 * 类功能描述:  头部  
 *********************************************/
public class HeaderActivity extends BaseActivity {

	protected Button leftButton;
	public Button rightButton;
	protected LinearLayout rightLayout;
	protected TextView titleView;
	
	
	@Override
	protected void initViews() {
		super.initViews();
		
		leftButton = (Button) findViewById(R.id.header_btn_left);
		rightButton = (Button) findViewById(R.id.header_btn_right);
		titleView = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);   
	}
	
	/*****
	 * 设置标题
	 * @param title
	 */
	public void setHeaderTitle(String title){
		// titleView is null until initViews has run, so call this only after it.
		titleView.setText(title);
	}
	/*********************************************
	 * Method 功能描述: 关闭当前页面  
	 *
	 * @return void
	 *********************************************/
	protected void close() {
		finish();
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		return super.init(savedInstanceState);
	}
	
	
	protected void onBindViews(){
		
	}
	

	@Override
	protected void bindListeners(){
		// This does not call super, whose version is empty. It needs initViews first, because both
		// buttons are looked up there.
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new HeaderClickListener(this);

	@Override
	protected void onStart() {
		super.onStart();
	}


}

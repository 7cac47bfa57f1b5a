/*
 * Base screen with a header holding back and right buttons and a title. Subclasses set their
 * content view, call initLayout to find the header views, then bindListeners to attach one shared
 * HeaderClickListener to both buttons. setupExtras is an empty hook.
 */
package com.nd.android.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public class HeaderActivity extends BaseActivity{
	
	/** Button - 退出 */
	protected Button leftButton;
	/**
	 * Button - 右侧按钮
	 */
	protected Button rightButton;
	/**
	 * TextView - 标题
	 */
	protected TextView titleText;
	/**
	 * LinearLayout - 按钮
	 */
	protected LinearLayout rightLayout;
	
	/**
	 * View - 按钮事件监听
	 */
	private View.OnClickListener clickListener = new HeaderClickListener(this);
	
    protected void setupExtras(){
    	
    }
    
	@Override
	protected void initLayout() {
		super.initLayout();
		//取到布局中对应的id
		leftButton = (Button) findViewById(R.id.header_btn_left);
		rightButton = (Button) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);

	}


	
    /**
     * 设置应用程序的标题
     * @param text : 标题
     */
    protected void setTitleText(String text){
        titleText.setText(text);
    }

    @Override
    protected boolean initContent(Bundle savedInstanceState) {
	   return super.initContent(savedInstanceState);
	}
    
    /**
	 * 绑定事件
	 */
	@Override
	protected void bindListeners() {	
		// Unlike initLayout, this does not call super.bindListeners, and it needs initLayout to
		// have run first, or the buttons are null.
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	/**
	 * 关闭 聊天窗口
	 */
	protected void closeActivity() {
		this.finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

}

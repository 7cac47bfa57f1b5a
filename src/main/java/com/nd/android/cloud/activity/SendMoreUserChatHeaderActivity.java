/*
 * Header layer of the group-send screen: after the base views it finds the title and two header
 * buttons and sets their text, and bindListeners attaches HeaderCloseListener to the left button
 * and RecentContactOpenListener to the right.
 */
package com.nd.android.cloud.activity;

import android.widget.Button;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public abstract class SendMoreUserChatHeaderActivity extends SendMoreUserBaseChatActivity {

	
	protected TextView titleView;
	protected Button leftButton;
	protected Button rightButton;
	
	protected TextView titleTextView;
	
	@Override
	protected void initViews() {
    	super.initViews();
    	
    	titleView = (TextView) this.findViewById(R.id.header_text_title);
    	leftButton = (Button) this.findViewById(R.id.header_btn_left);
        rightButton = (Button) this.findViewById(R.id.header_btn_right);

		titleTextView = (TextView) this.findViewById(R.id.header_text_title);
        rightButton.setText("完成");
        
        titleTextView.setText("群发消息");

    }
	
	@Override
    protected void bindListeners() {
		super.bindListeners();
		leftButton.setOnClickListener(new HeaderCloseListener(this));
		rightButton.setOnClickListener(new RecentContactOpenListener(this));
    }
}

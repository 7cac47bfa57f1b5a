/*
 * Settings screen for the daily time window in which messages are received, with a toggle for
 * receiving in the background. refreshData2 reads the start and end hour and minute and the
 * background flag from the current user info held by ChatSessionManager. A flag value of 1 checks
 * the toggle and greys out and disables the time rows. Clicks are handled by separate listener
 * classes that receive this activity: one for the toggle and its row, one for each time row.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.oap.R;

import java.util.Calendar;

public class ReceiveMsgPeriodActivity extends HeaderActivity
	{
		private final String logTag = "ReceiveMsgPeriodActivity";
		
		TextView             beginText  = null;
		TextView             endText    = null;
		
		private RelativeLayout beginLayout     = null;
		private RelativeLayout endLayout       = null;
		private RelativeLayout backgroundLayout      = null;
		
		ToggleButton backgroundToggle = null;
		
		Calendar             calendar;
		
		/**
		 * Passing false greys both times and disables their rows; disabled views do not dispatch
		 * clicks to their listeners.
		 */
		void updateTimeViews(boolean enable)
		{
			if (enable)
			{
				// A fully opaque colour, since the alpha byte is FF.
				beginText.setTextColor(0xFF3A3F43);
				endText.setTextColor(0xFF3A3F43);
			}
			else
			{
				beginText.setTextColor(Color.GRAY);
				endText.setTextColor(Color.GRAY);
			}
			beginLayout.setEnabled(enable);
			endLayout.setEnabled(enable);
		}
		
		@Override
		protected void initViews()
		{
			super.initViews();
			beginText = (TextView) findViewById(R.id.receive_begin_txt);
			endText = (TextView) findViewById(R.id.receive_end_txt);
			beginLayout = (RelativeLayout) findViewById(R.id.receive_begin_ly);
			endLayout = (RelativeLayout) findViewById(R.id.receive_end_ly);
			backgroundLayout = (RelativeLayout) findViewById(R.id.rec_msg_backgroup_ly);
			backgroundToggle = (ToggleButton) findViewById(R.id.rec_msg_backgroup_cb);	
		}
		
		@Override
		protected boolean init(Bundle b)
		{
			if (super.init(b))
			{
				setContentView(R.layout.receive_msg_period);
				// Created before the views and the data load in init.
				calendar = Calendar.getInstance();
				initViews();
				refreshData2();
				bindListeners();
			}
			return true;
		}
		
		@Override
		protected void refreshData2()
		{
			super.refreshData2();
			leftButton.setText("返回");
			titleView.setText(getString(R.string.receive_msg_time));
			rightButton.setVisibility(View.GONE);
			// getUserInfo() is called for each field and must return non-null here.
			beginText.setText(CommonUtil.formatTimeSlot(ChatSessionManager.getInstance()
			        .getUserInfo().getReceiveStartHour(), ChatSessionManager.getInstance().getUserInfo().getReceiveStartMinute()));
			endText.setText(CommonUtil.formatTimeSlot(ChatSessionManager.getInstance()
			        .getUserInfo().getReceiveEndHour(), ChatSessionManager.getInstance().getUserInfo().getReceiveEndMinute()));
			// 值为1时选中开关并禁用时间段设置
			if (ChatSessionManager.getInstance().getUserInfo().getReceiveInBackground() == 1)
			{
				backgroundToggle.setChecked(true);		
				updateTimeViews(false);
			}
			else
			{
				backgroundToggle.setChecked(false);
				updateTimeViews(true);
			}
		}
		
		@Override
		protected void bindListeners()
		{
			super.bindListeners();
			
			// The row and the toggle share one listener, so a tap on either one is handled the
			// same way.
			backgroundLayout.setOnClickListener(clickListener);
			backgroundToggle.setOnClickListener(clickListener);
			
			beginLayout.setOnClickListener(new StartTimeClickListener(this));
			endLayout.setOnClickListener(new EndTimeClickListener(this));
		}
		/*设置是否接收短信*/
		protected View.OnClickListener clickListener = new ReceiveMsgSwitchClickListener(this);
	
		
	}

/*
 * Title-bar screen that finds the header title view and otherwise defers to BaseActivity,
 * returning the base init result unchanged.
 */
package com.nd.android.u.cloud.ui.module;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.oap.R;

/**
 * 类描述：主界面标题栏
 */
public class MainHeaderActivity extends BaseActivity {
	protected TextView titleText;
	
	protected void initViews() {
		super.initViews();
		titleText = (TextView) findViewById(R.id.header_text_title);
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		boolean success =  super.init(savedInstanceState);
		if (success) {
			return true;
		}
		return false;
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

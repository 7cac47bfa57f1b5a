/*
 * Shows an organisation bind request and lets the user confirm it. init reads the auth code extra,
 * starts UserBindDataTask through requestUserBind, then builds the views. refreshData2 copies the
 * unit name, short name, code and master from userInfo once that field has been set. The header's
 * right button goes to UserBindClickListener, and applyUserBind runs ApplyUserBindTask. Each task
 * field holds at most one running task, and onDestroy cancels whichever is still running and
 * dismisses waitingDialog.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

/**
 * This class represents a class of user bind operations.
 * 
 */
public class UserBindActivity extends HeaderActivity {

	private final String tag = "UserBindActivity";
	
	private TextView userBindNameText;

	private TextView orgNameText;

	private TextView orgUntIdText;

	private TextView orgShortText;

	private TextView pass91eduText;

	private TextView authCodeText;

	/**
	 * No method here assigns it; refreshData2 leaves the bind fields untouched while it is null.
	 */
	OrgUnit userInfo;
	
	Intent intent;
	
	String authCodeValue;

	private BaseTask curTask;
	
	private BaseTask applyTask;
	
	ProgressDialog waitingDialog;
		
	void showProgress(String msg) {
		waitingDialog = ProgressDialog.show(this,"", msg, true);
		waitingDialog.setCancelable(true);
	}
	
	private View.OnClickListener bindButtonListener = new UserBindClickListener(this);
	
	/**
	 * applyCallback listens to ApplyUserBindTask, and bindCallback to UserBindDataTask.
	 */
	private TaskListener applyCallback=new UserBindSuccessCallback(this);
	
	
	private TaskListener bindCallback=new UserBindFailureCallback(this);
	
	
	@Override
	public void initViews() {
		super.initViews();
		authCodeText = (TextView) findViewById(R.id.authcode);
		orgNameText = (TextView) findViewById(R.id.org_name);
		orgShortText = (TextView) findViewById(R.id.org_short);
		orgUntIdText = (TextView) findViewById(R.id.org_untid);
		userBindNameText = (TextView) findViewById(R.id.user_bind_name);
		pass91eduText = (TextView) findViewById(R.id.pass_91edu);
		leftButton.setText("返回");
		titleView.setText(getString(R.string.user_bind));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("绑定");
		rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		// authCodeValue must already have been read from the intent, which is why init reads it
		// before calling initViews.
		authCodeText.setText(authCodeValue);
		// The password row is filled only when login info exists; otherwise it keeps its layout
		// text.
		if(ChatSessionManager.getInstance().getLoginInfo()!=null)
		pass91eduText.setText(ChatSessionManager.getInstance().getLoginInfo()
				.getPassword());
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.userbind);
			intent = getIntent();
			authCodeValue = intent
					.getStringExtra("authcodevalue");
			// The data request starts before the views are built, so it runs alongside view setup.
			requestUserBind();
			initViews();
			refreshData2();
			bindListeners();
		}
		return true;
	}


	@Override
	public void refreshData2() {
		super.refreshData2();
		if (userInfo != null) {	
			orgNameText.setText(userInfo.getUnitName());
			orgShortText.setText(userInfo.getShortName());
			// A blank unit code leaves the previous code text in place; the other three fields are
			// overwritten on each call with userInfo set.
			if(!StringUtil.isBlank(userInfo.getUnitCode())){
				orgUntIdText.setText(userInfo.getUnitCode());
			}
			userBindNameText.setText(userInfo.getMaster());
		}
	}


	@Override
	public void bindListeners() {
		super.bindListeners();
		rightButton.setOnClickListener(bindButtonListener);
	}

	public void applyUserBind() {
		Log.v(tag, "doUserBindApply()");

		// At most one apply task runs at a time; a call made while one is RUNNING is ignored.
		if ((applyTask != null && (applyTask.getStatus() == AsyncTask.Status.RUNNING))) {
			return;
		}

		applyTask = new ApplyUserBindTask(this);
		applyTask.setListener(applyCallback);
		TaskParams params = new TaskParams();
		applyTask.execute(params);
	}


	public void requestUserBind() {
		Log.v(tag, "doUserBind()");

		// Same single-task guard as applyUserBind, applied to the data request.
		if ((curTask != null && (curTask.getStatus() == AsyncTask.Status.RUNNING))) {
			return;
		}

		curTask = new UserBindDataTask(this);
		curTask.setListener(bindCallback);
		TaskParams params = new TaskParams();
		curTask.execute(params);
	}
	
	@Override
	protected void onDestroy() {
		// Both tasks are cancelled with interruption if still running, then the dialog is
		// dismissed before the superclass teardown.
		if ((curTask!=null&&(curTask.getStatus() == AsyncTask.Status.RUNNING))) {
			curTask.cancel(true);
		}
		if ((applyTask!=null&&(applyTask.getStatus() == AsyncTask.Status.RUNNING))) {
			applyTask.cancel(true);
		}
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		super.onDestroy();
	}
}

/*
 * Settings screen for one app, opened with the "appid", "code" and "name" extras. It lists the
 * menu apps that AppLauncher returns for the id. It also offers a reminder toggle whose state is
 * stored in PreferenceHelper under remindKey and is mirrored by the button text. Turning reminders
 * off goes through a confirmation dialog, while turning them on happens directly. Clearing
 * messages is confirmed by showClearConfirm and carried out by AppSettingTask with clearCallback;
 * onDestroy cancels that task and any progress dialog.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.ui.adapter.AppSettingAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;

public class AppSettingActivity extends HeaderActivity implements View.OnClickListener {

	private ListView appListView = null;
	AppSettingAdapter appListAdapter = null;
	private ArrayList appList = null;

	private Button remindButton;
	
	int appId;
	String appCode;
	private String appName;
	private String remindKey;
	
	/**
	 * Sets the text and the stored preference together, keeping the button text and the saved
	 * state in step.
	 */
	final void showRemindClosed(){
		remindButton.setText("关闭提醒");
		PreferenceHelper.getInstance(this).putBoolean(remindKey, false);
	}

	final void showClearConfirm(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("清空消息");
		builder.setMessage("确认要清空"+appName+"的消息记录吗？");
		builder.setPositiveButton("确定", new AppSettingClearListener(this));
		builder.setNegativeButton("取消", new AppSettingCancelListener(this));
		builder.create().show();
	}
	
	protected TaskListener clearCallback = new AppSettingDeleteListener(this);

	private BaseTask clearTask;

	/**
	 * Starts a task only when none is running, so a second confirmation during a clear does not
	 * start a parallel clear.
	 */
	final void startClearTask(){
		if(clearTask == null || clearTask.getStatus() != AsyncTask.Status.RUNNING){
			clearTask = new AppSettingTask(this);
			clearTask.setListener(clearCallback);
			
			TaskParams params = new TaskParams();
			clearTask.execute(params);
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		appListView = (ListView)findViewById(R.id.applist);
		appListView.setCacheColorHint(0);
		appListView.setDivider(null);
		
		remindButton = (Button)findViewById(R.id.appplug_btn);
	}

	protected ProgressDialog progressDialog2;
	
	protected void showProgress(String title, String message){
		// Kept in a field so onDestroy can cancel the dialog if the activity goes away while it is
		// shown.
		progressDialog2 = ProgressDialog.show(this, title, message, true);
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		if(!super.init(savedInstanceState)) return false;
		
		setContentView(R.layout.todoapp_configuration);
		
		Intent intent = getIntent();
		appId = intent.getIntExtra("appid", 0);
		appCode = intent.getStringExtra("code");
		appName = intent.getStringExtra("name");
		// A code that StringUtil.isEmpty reports as empty is stored as "", so the reminder key
		// built from it has an empty last part.
		if(StringUtil.isEmpty(appCode))
		{
			appCode = "";
		}
		
		Log.v("ToDoAppActivity", "appid:"+appId);
		appList = AppLauncher.getMenuApps(appId);
		
		// initViews must run before refreshData2, which writes to remindButton, and before
		// bindListeners, which uses appListView.
		initViews();
		refreshData2();
		bindListeners();
		
		setHeaderTitle(appName);

		return true;
	}
	
	@Override
	protected void refreshData2() {
		super.refreshData2();
		// With conversation id "c1", appId 5 and code "", the key is "c1-5-", so each app in each
		// conversation keeps its own setting.
		remindKey = ChatSessionManager.getInstance().getConversationId() + "-" + appId + "-" + appCode;
		// The default of true means reminders count as on until the user turns them off; in that
		// state the button shows "开启提醒".
		if(PreferenceHelper.getInstance(this).getBoolean(remindKey, true)){
			remindButton.setText("开启提醒");
		}else{
			remindButton.setText("关闭提醒");
		}
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		if (appListAdapter == null) {
			appListAdapter = new AppSettingAdapter(this);
			appListAdapter.setItems(appList);
			appListView.setAdapter(appListAdapter);
		} else {
			appListAdapter.setItems(appList);
			appListAdapter.notifyDataSetChanged();
		}
		remindButton.setOnClickListener(this);
		
		appListView.setOnItemClickListener(new AppSettingItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.appplug_btn:
			// The current state is read back from the button text, so the strings here, in
			// refreshData2 and in showRemindClosed must stay identical.
			if("开启提醒".equals(remindButton.getText())){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("消息提醒");
				builder.setMessage("确认不接收"+appName+"的消息提醒吗？");
				builder.setPositiveButton("确定", new AppSettingConfirmListener(this));
				builder.setNegativeButton("取消", new AppSettingDismissListener(this));
				builder.create().show();
			}else{
				remindButton.setText("开启提醒");
				PreferenceHelper.getInstance(this).putBoolean(remindKey, true);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(progressDialog2 != null)
			progressDialog2.cancel();
		if(clearTask != null && (clearTask.getStatus() == AsyncTask.Status.RUNNING))
			clearTask.cancel(true);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Refreshes the menu list each time the screen returns to the foreground, before the
		// superclass handles the resume.
		appListAdapter.refresh();
		super.onResume();
	}

}

/*
 * Composes and sends a notice to the current user's unit. initViews picks the unit kind from the
 * conversation's unit type and shows either the school or the unit receiver layout. refreshData2
 * fills the header, sender name and unit and limits the input length. prepareMessage validates the
 * text, prefixes the sender name and hands off to startSendTask, which runs UnitMessageTask with
 * UnitMessageSendCallback. The listener, watcher and task classes are each built with this
 * activity, and several fields they could reach are package-private. Leaving by the back key or
 * close opens MessageRecordsActivity and finishes this screen.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopupWindow;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

/**
 * This class represents a class of unit message operations.
 * 
 */
public class UnitMessageActivity extends HeaderActivity {

	private final String tag = "UnitMessageActivity";
	
	private ImageView refreshImage;
	
	private TextView signNameText;
	
	private TextView receiveUnitText;
	
	
	private LinearLayout messageButtonLayout;
	
		
	TextView currentSignNumText;
	
	private Button sendSmsButton;
	
	EditText messageEditText;

	private TextView maxSignNumText;
	
	private LinearLayout unitTypeLayout;
	
	private LinearLayout schoolTypeLayout;
	
	/**
	 * Receiver mask sent with the notice; prepareMessage recomputes it before each send.
	 */
	int receiverTypes = 1;

	private CheckBox teacherCheckBox;

	private CheckBox studentCheckBox;

	private CheckBox workerCheckBox;

	private CheckBox parentCheckBox;
	
	/**
	 * 1 for a plain unit and 2 for a school; set in initViews and read by prepareMessage.
	 */
	private int unitKind = 1;
	
	private BaseTask sendTask;
	
	ProgressDialog sendingDialog;
	
	String unitName;
	
	int receiverMode = 1;

	String subjectText;
	
	String messageContent = "";
	
	/**
	 * The dialog is cancelable and is kept in sendingDialog so onDestroy can cancel it.
	 */
	void showProgress(String msg) {
		sendingDialog = ProgressDialog.show(this,"", msg, true);
		sendingDialog.setCancelable(true);
	}
	
	/**
	 * Receiver-type bit flags: worker 1, student 2, parent 4, teacher 8 (as in the year-group and
	 * class notices); the sum of all four is 15.
	 */
	int teacherFlag = 8;
	
	int studentFlag = 2;
	
	int workerFlag = 1;
	
	int parentFlag = 4;
	
	CompoundButton.OnCheckedChangeListener checkChangeListener=new UnitMessageCheckedChangeListener(this);
	    
	private View.OnClickListener buttonClickListener = new UnitMessageClickListener(this);
	
	private TextWatcher textWatcher=new UnitMessageTextWatcher(this);
				
	final void prepareMessage() {

		// A plain unit (unitKind 1) sends to mask 1. A school sends to all four groups, 8+2+1+4 =
		// 15, because the sum is taken from the flag fields and not from the check boxes.
		if (1 == this.unitKind) {
			receiverTypes = 1;
		} else {
			
			 receiverTypes = teacherFlag + studentFlag + workerFlag + parentFlag;

		}
		
		// On either toast nothing is sent and messageContent keeps its previous value. Blank means
		// empty or whitespace only.
		if (0 == receiverTypes) {
			ToastUtil.showToast(this, "接收对象不能为空");
			return;
		} else if(StringUtil.isBlank(messageEditText.getText().toString())){
			ToastUtil.showToast(this, "发送内容不能为空");
			return;
		} 
		// With sender name "Li" and text "hello", the content becomes "Li:hello". A blank sender
		// name sends the text unchanged.
		if(!StringUtil.isBlank(ChatSessionManager.getInstance().getConversationName())){
			 messageContent = ChatSessionManager.getInstance()
				.getConversationName()
				+ ":" + messageEditText.getText().toString();
		} else{
			messageContent =messageEditText.getText().toString();
		}
		 startSendTask();
	}
	
	private TaskListener sendCallback =new UnitMessageSendCallback(this);
	
	@Override
	public void initViews() {
		super.initViews();
		receiveUnitText = (TextView) findViewById(R.id.receive_unit_txt);
		signNameText = (TextView)findViewById(R.id.signname_txt);
		currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
		maxSignNumText = (TextView) findViewById(R.id.maxSignNumText);
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		sendSmsButton = (Button) findViewById(R.id.sendSMSButton);
		refreshImage = (ImageView) findViewById(R.id.identity_bt_refresh2);
		messageButtonLayout = (LinearLayout) findViewById(R.id.message_bt_layout);
		parentCheckBox = (CheckBox) findViewById(R.id.parent);
		studentCheckBox = (CheckBox) findViewById(R.id.student);
		teacherCheckBox = (CheckBox) findViewById(R.id.teacher);
		workerCheckBox = (CheckBox) findViewById(R.id.worker);
		unitTypeLayout = (LinearLayout) findViewById(R.id.unittype);
		schoolTypeLayout = (LinearLayout) findViewById(R.id.schoolytype);
		// Unit type 1 selects the school kind (unitKind 2) and its receiver layout; any other type
		// selects the plain unit layout. A current conversation must exist here.
		if (ChatSessionManager.getInstance().getCurrentConversation().getUnitType() == 1) {
			unitKind = 2;
			schoolTypeLayout.setVisibility(View.VISIBLE);
			unitTypeLayout.setVisibility(View.GONE);
		} else {
			unitKind = 1;
			unitTypeLayout.setVisibility(View.VISIBLE);
			schoolTypeLayout.setVisibility(View.GONE);
		}
	}


	@Override
	protected boolean init(Bundle savedInstanceState) {
		// Returns true even when the superclass init fails; the layout and views are then left
		// unset.
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.unitmessage);
			initViews();
			refreshData2();
			bindListeners();
		}
		return true;
	}

	@Override
	protected void close() {
		Intent intent = new Intent();
		intent.setClass(this, MessageRecordsActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
			
		leftButton.setText("取消");
		titleView.setText(getString(R.string.send_unit_notification));
		signNameText.setText(ChatSessionManager.getInstance().getConversationName());
		unitName = ChatSessionManager.getInstance().getCurrentConversation().getUnitName();
		receiveUnitText.setText(unitName);
		messageButtonLayout.setVisibility(View.GONE);
		
		int messageLength = 0;
		if(!StringUtil.isBlank(ChatSessionManager.getInstance().getConversationName())){
			 // the sender name and ":" are prepended to the message, so they count against the limit
			 messageLength = AppConfig.messageLength - 1 -(ChatSessionManager.getInstance().getConversationName().length());
			 maxSignNumText.setText("/" + messageLength+"");
			  messageEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(messageLength)});
		} else{
			// With no sender name nothing is prefixed, so the full limit applies and
			// maxSignNumText keeps its layout text.
			messageEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(AppConfig.messageLength)  });
		}
	}

	
	@Override
	public void bindListeners() {
		super.bindListeners();
		sendSmsButton.setOnClickListener(buttonClickListener);
		refreshImage.setOnClickListener(buttonClickListener);
		messageButtonLayout.setOnClickListener(buttonClickListener);
		messageEditText.addTextChangedListener(textWatcher);
		parentCheckBox.setOnCheckedChangeListener(checkChangeListener);
		studentCheckBox.setOnCheckedChangeListener(checkChangeListener);
		teacherCheckBox.setOnCheckedChangeListener(checkChangeListener);
		workerCheckBox.setOnCheckedChangeListener(checkChangeListener);
	}

	@Override
	protected void onDestroy() {
		// Only a task still RUNNING is cancelled, with interruption, before the dialog is
		// cancelled and the superclass teardown runs.
		if((sendTask!=null&&(sendTask.getStatus() == AsyncTask.Status.RUNNING))){
			sendTask.cancel(true);
		}
		if (sendingDialog != null) {
			sendingDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// MENU toggles the popup: a new one is built when none exists or it is hidden, and it
			// is dismissed when showing.
			if (popupWindow == null || !popupWindow.isShowing()) {
				showMenuPopup();
			} else {
				popupWindow.dismiss();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event acts, so holding the key does not start
			// MessageRecordsActivity repeatedly. The event still reaches super.onKeyDown
			// afterwards.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.setClass(this, MessageRecordsActivity.class);
				startActivity(intent);
				finish();
			}
			break; 

		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void startSendTask() {
		// A send already running is not duplicated. A finished or never-started task is replaced
		// by a new one, because an AsyncTask can execute only once.
		if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		sendTask = new UnitMessageTask(this);
		sendTask.setListener(sendCallback);
		TaskParams params = new TaskParams();
		sendTask.execute(params);
	}
	
	protected PopupWindow popupWindow;

	private AdapterView.OnItemClickListener itemClickListener = new UnitMessageItemClickListener(this);

	/**
	 * 显示菜单Popupwindow
	 */
	public void showMenuPopup() {
		LayoutInflater managerInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View menuView = managerInflater.inflate(
				R.layout.menu_popupwindow, null, false);
		List<View> viewItems = MenuParser.getInstance().getMenu(
				R.raw.recordsview_menu);
		View baseView = findViewById(R.id.login_foot);
		// Built from the items parsed out of recordsview_menu, with the login_foot view as its
		// base view; item clicks go to UnitMessageItemClickListener.
		popupWindow = new MenuPopupWindow(menuView, baseView, this, viewItems,
				itemClickListener);
	}
}

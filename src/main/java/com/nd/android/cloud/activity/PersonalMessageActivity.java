/*
 * Composes a private message to users chosen elsewhere and sends it in the background. Recipients
 * are read from the static SelectedIdCache.selectedIds on every onStart, which rebuilds the
 * comma-separated names in classEdit and the grid items. sendMessage checks the text, prefixes the
 * conversation name, collects the ids and passes them to sendToRecipients, which runs a
 * PersonalMessageSendTask with the ids under "recerver_ids". The listener classes receive this
 * activity and work on its package-visible fields. Both the back key and close() open
 * MessageRecordsActivity and finish this screen.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.view.widge.MyGridView;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalMessageActivity extends HeaderActivity
	{
		private final String logTag             = "PersonalMessageActivity";
		
		/**
		 * Text shown in classEdit: a prompt string followed by recipient names joined by commas.
		 */
		StringBuffer         displayBuffer      = new StringBuffer();
		String               recipientText;
		/**
		 * Assigned from the shared selection cache in onStart; sendMessage casts every element to
		 * Long.
		 */
		ArrayList            recipientIds;
		int                  sendMode           = 1;
		/**
		 * Rebuilt on each send as ids each followed by a comma, e.g. ids 5 and 7 give "5,7,".
		 */
		StringBuffer         idBuffer           = new StringBuffer();
		EditText             messageEdit;
		private ImageView    selectClassImage;
		TextView             currentNumText;
		private TextView     maxNumText;
		EditText             classEdit;
		private MyGridView   recipientGrid;
		int                  listLimit          = 4;
		ArrayList            itemList;
		SimpleAdapter        itemAdapter;
		/**
		 * The text actually sent, set by sendMessage from the edit box plus an optional name
		 * prefix.
		 */
		String				 sendContent = "";
		ProgressDialog       progressDialog;
		private TextView     signNameText;
		private RelativeLayout classLayout;
		private Button       sendButton;
		private ImageView    refreshImage;
		
		/** 输入管理器 */
		InputMethodManager  inputManager;
		private BaseTask    sendTask;
		private LinearLayout buttonLayout;
		
		/**
		 * 显示进度框
		 * 
		 * @param msg
		 */
		void showProgress(String msg)
		{
			progressDialog = ProgressDialog.show(this, "", msg, true);
			progressDialog.setCancelable(true);
		}
		
		/**
		 * 发送短消息
		 */
		final void sendMessage()
		{
			// An empty message is rejected before recipients are checked.
			if (StringUtil.isEmpty(messageEdit.getText().toString()))
			{
				ToastUtil.show(this, "发送内容不能为空");
				return;
			}
			else
			{
				// With a conversation name "X" and the text "hi", the content becomes "X:hi";
				// refreshData2 shortens the length limit by the same prefix.
				if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName()))
				{
					sendContent = ChatSessionManager.getInstance().getConversationName() + ":"
					        + messageEdit.getText().toString();
				}
				else
				{
					sendContent = messageEdit.getText().toString();
				}
				// A null or empty recipient list falls through to the "recipients empty" toast at
				// the end.
				if (recipientIds != null)
				{
					int i = 0, n = recipientIds.size();
					if (n != 0)
					{
						long[] ids = new long[n];
						idBuffer.setLength(0);
						for (i = 0; i < n; i++)
						{
							idBuffer.append(recipientIds.get(i) + ",");
							// Each element must be a Long; any other type throws
							// ClassCastException.
							ids[i] = Long.valueOf((Long) recipientIds.get(i));
						}
							// The return skips the empty-recipient toast below once a send has
							// started.
							sendToRecipients(ids);
						return;
					}
					
				}
			}
			ToastUtil.show(this, "接收对象不能为空");
		}
		
		@Override
		public void initViews()
		{
			super.initViews();
			classEdit = (EditText) findViewById(R.id.class_edittxt);
			signNameText = (TextView) findViewById(R.id.signname_txt);
			currentNumText = (TextView) findViewById(R.id.currentSignNumText);
			maxNumText = (TextView) findViewById(R.id.maxSignNumText);
			messageEdit =(EditText) findViewById(R.id.messageEditText);
			recipientGrid = (MyGridView) findViewById(R.id.gridView);
			selectClassImage = (ImageView) findViewById(R.id.selectclass_img);
			sendButton = (Button) findViewById(R.id.sendSMSButton);
			classLayout = (RelativeLayout) findViewById(R.id.class_layout);
			// gridLayout is declared further down but is assigned here like the other views.
			gridLayout = (LinearLayout) findViewById(R.id.gridView_layout);
			refreshImage = (ImageView) findViewById(R.id.identity_bt_refresh2);
			buttonLayout = (LinearLayout)findViewById(R.id.message_bt_layout);
		}
		
		public void sendToRecipients(long[] ids)
		{
			// As with the other tasks, a send requested while one is RUNNING is dropped.
			if (sendTask == null
					|| (sendTask.getStatus() != AsyncTask.Status.RUNNING))
			{
				sendTask = new PersonalMessageSendTask(this);
				sendTask.setListener(sendCallback);
				TaskParams params = new TaskParams();
				// Any reader of these params has to use this key exactly as spelled here.
				params.put("recerver_ids", ids);
				sendTask.execute(new TaskParams[] { params });
			}
			
		}
	
		@Override
		protected boolean init(Bundle b)
		{
			if (super.init(b))
			{
				// Order matters: refreshData2 creates itemList, which bindListeners needs to build
				// the grid adapter.
				setContentView(R.layout.personalmessage);
				// 初始化组件
				initViews();
				// 绑定数据
				refreshData2();
				// 添加监听器
				bindListeners();
			}
			return true;
		}

		@Override
		protected void close()
		{
			// Closing returns to the message records screen instead of just finishing.
			Intent i = new Intent();
			i.setClass(PersonalMessageActivity.this,
					MessageRecordsActivity.class);
			startActivity(i);
			finish();
		}

		@Override
		public void refreshData2()
		{
			super.refreshData2();
			// Appends the empty-recipient prompt; onStart clears the buffer before rebuilding it
			// when recipients exist.
			displayBuffer.append(getString(R.string.edittxtnull_persontitle));
			// Created here so that bindListeners finds a list and builds the adapter on it.
			itemList = new ArrayList();
			classEdit.setText(displayBuffer.toString());
			classEdit.setTextColor(Color.GRAY);
			leftButton.setText("取消");
			titleView.setText(getString(R.string.messagepersonal_title));
			signNameText.setText(ChatSessionManager.getInstance().getConversationName());
			buttonLayout.setVisibility(View.GONE);
			if(!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName()))
			{
				// Leaves room for the name and the colon. For example, if messageLength were 70
				// and the name had 4 characters, L would be 70 - 1 - 4 = 65 and the counter would
				// show "/65".
				int L = AppConfig.messageLength - 1 - ChatSessionManager.getInstance().getConversationName().length();
				maxNumText.setText("/"+ L);
				messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(L)});
			}else
				messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConfig.messageLength)});
		}
		
		@Override
		public void bindListeners()
		{
			super.bindListeners();
			// Obtained here so the listener classes can use it.
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			sendButton.setOnClickListener(clickListener);
			classLayout.setOnClickListener(clickListener);
			selectClassImage.setOnClickListener(clickListener);
			refreshImage.setOnClickListener(clickListener);
			buttonLayout.setOnClickListener(clickListener);
			classEdit.setOnFocusChangeListener(focusListener);
			messageEdit.setOnFocusChangeListener(focusListener);
			messageEdit.addTextChangedListener(textWatcher);
			// The adapter is bound to this list instance; onStart clears and refills the same
			// list, then notifies the adapter.
			if (itemList != null)
			{
				itemAdapter = new SimpleAdapter(this, itemList,
						R.layout.friend_phone_item, new String[] { "ItemText" },
						new int[] { R.id.ItemText });
				recipientGrid.setAdapter(itemAdapter);
				recipientGrid.setOnItemClickListener(new PersonalMessageItemClickListener(this));
			}
		}
		
		/**
		 * onFocusChange监听私信发送输入框的焦点变化
		 */
		private View.OnFocusChangeListener focusListener = new PersonalMessageFocusChangeListener(this);
		
		LinearLayout gridLayout;
		/**
		 * OnClickListener 点击事件监听
		 */
		private View.OnClickListener clickListener = new PersonalMessageClickListener(this);
		
		@Override
		protected void onDestroy()
		{
			if (sendTask != null
					&& (sendTask.getStatus() == AsyncTask.Status.RUNNING))
				sendTask.cancel(true);
			if (progressDialog != null)
				progressDialog.cancel();
			super.onDestroy();
		}
		
		/** 输入字符数监听 */
		private TextWatcher textWatcher = new MessageTextWatcher(this);
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					// Only the first event of a held key navigates. super.onKeyDown still runs
					// afterwards.
					if (event.getRepeatCount() == 0)
					{
						Intent i = new Intent();
						i.setClass(PersonalMessageActivity.this,
						        MessageRecordsActivity.class);
						startActivity(i);
						finish();
					}
					break;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/** 短信发送回调监听 */
		private TaskListener sendCallback = new PersonalMessageSendListener(this);
		
		@Override
		protected void onNewIntent(Intent intent)
		{
			Log.v(logTag, "onNewIntent");
			super.onNewIntent(intent);
			// Replaces the stored intent so that onStart reads the "sendmsg" extra of the newest
			// launch.
			setIntent(intent);
		}
		
		@Override
		protected void onStart()
		{
			super.onStart();
			// A prefilled message is applied once and then removed, so a later onStart does not
			// overwrite the user's edits.
			String msg = getIntent().getStringExtra("sendmsg");
			if(!StringUtil.isEmpty(msg))
			{
				messageEdit.setText(msg);
				getIntent().removeExtra("sendmsg");
			}
			// Holds a reference to the shared cache list, not a copy.
			recipientIds = SelectedIdCache.selectedIds;
			// 已选中转发目标
			if (recipientIds != null && recipientIds.size() > 0)
			{
				displayBuffer.setLength(0);
				displayBuffer.append(getString(R.string.edittxtnonull_persontitle));
				if (itemList == null)
					itemList = new ArrayList();
				else
					itemList.clear();
				int len = recipientIds.size();
				UserManager m = UserManager.getInstance();
				String displayText = "";
				for (int i = 0; i < len; i++)
				{
					// An unknown user still gets an empty name and a grid item, so names and items
					// stay aligned with recipientIds by position.
					OapUser u = m.getUser(((Long)recipientIds.get(i)).longValue());
					if(u != null)
						displayText =u.getUsername();
					else
						displayText = "";
					displayBuffer.append(displayText);
					// The comma separates names but is not added after the last one.
					if (i != len - 1)
						displayBuffer.append(",");
					HashMap item = new HashMap();
					item.put("ItemText", displayText);
					itemList.add(item);
				}
				// While the field has focus, it shows the prompt and the grid is visible;
				// otherwise it shows the name list and the grid is hidden.
				if(classEdit.hasFocus())
				{
					classEdit.setText(getString(R.string.edittxtnull_persontitle));
					classEdit.setTextColor(Color.GRAY);
					gridLayout.setVisibility(View.VISIBLE);
				}else
				{
					classEdit.setText(displayBuffer.toString());
					classEdit.setTextColor(Color.BLACK);
					gridLayout.setVisibility(View.GONE);
				}
				// Requires itemAdapter, which bindListeners creates when itemList is non-null.
				itemAdapter.notifyDataSetChanged();
			}
		}
	}

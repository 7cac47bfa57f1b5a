/*
 * Lists the current conversation's BatchTask records in a ListView with a header row and switches
 * between browse mode (mode 1) and selection mode (mode 2). onBindViews enters selection mode: it
 * hides the edit button, shows delete and the select bar, makes the adapter selectable and removes
 * the header. close and the back key leave it by re-adding the header and restoring the buttons,
 * or finish the activity when already browsing. onStart reloads records and clears the selection
 * in browse mode but keeps both in selection mode.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.adapter.SelectableListAdapter2;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.List;

public class MessageRecordsActivity extends HeaderActivity {
	LinearLayout headerView;
	ListView recordsList = null;
	SelectableListAdapter2 adapter;
	List records;
	/**
	 * Handed to the adapter at construction and cleared in place in onStart, never replaced.
	 */
	ArrayList<BatchTask> selectedIds = new ArrayList<BatchTask>();

	private LinearLayout selectCancelLayout;
	private LinearLayout selectAllLayout;
	/**
	 * 1 means browsing, 2 means selection; onBindViews sets 2 and close or back sets 1.
	 */
	int mode = 1;

	LinearLayout selectLayout;
	Button selectAllButton;
	Button selectCancelButton;
	Button deleteButton;
	private Button createButton;

	private Handler handler = new MessageRecordsHandler(this);

	@Override
	protected void initViews() {
		super.initViews();
		// Inflated without a parent and kept in a field so it can be removed and added again.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.create_message_list_head, null);
		recordsList = (ListView) findViewById(R.id.message_records_list);
		recordsList.addHeaderView(headerView);
		// Records load before the adapter is built; with no current conversation this is null.
		records = loadRecords();
		adapter = new SelectableListAdapter2(this, records, selectedIds, handler);
		recordsList.setAdapter(adapter);
		// A zero cache color hint avoids a solid background while scrolling, and a null divider
		// removes row dividers.
		recordsList.setCacheColorHint(0);
		recordsList.setDivider(null);
		deleteButton = (Button) findViewById(com.nd.android.u.oap.R.id.header_btn_right2);
		createButton = (Button) findViewById(com.nd.android.u.oap.R.id.createmessage_bn);
		selectLayout = (LinearLayout) findViewById(com.nd.android.u.oap.R.id.select_layout);
		selectAllButton = (Button) findViewById(com.nd.android.u.oap.R.id.selectall_bt);
		selectCancelButton = (Button) findViewById(com.nd.android.u.oap.R.id.selectcancel_bt);
		selectCancelLayout = (LinearLayout) findViewById(com.nd.android.u.oap.R.id.selectcancel_layout);
		selectAllLayout = (LinearLayout) findViewById(com.nd.android.u.oap.R.id.selectall_layout);
	}

	@Override
	protected boolean init(Bundle icicle) {
		if (super.init(icicle)) {
			setContentView(R.layout.message_records_layout);
			initViews();
			refreshData2();
			bindListeners();
		}
		return true;
	}

	@Override
	protected void close() {
		// A visible delete button means selection mode: leave it instead of finishing.
		if (deleteButton.isShown()) {
			mode = 1;
			// The adapter is detached before adding the header, since older platform versions
			// allow addHeaderView only before setAdapter.
			recordsList.setAdapter(null);
			recordsList.addHeaderView(headerView);
			recordsList.setAdapter(adapter);
			rightButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			adapter.setSelectable(false);
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	@Override
	protected void onBindViews() {
		mode = 2;
		rightButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		adapter.setSelectable(true);
		// Removing a header is allowed while the adapter is attached, so no detach is needed here.
		recordsList.removeHeaderView(headerView);
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener recordsClickListener = new MessageRecordsClickListener(
			this);

	@Override
	public void refreshData2() {
		super.refreshData2();
		leftButton.setText("返回");
		titleView.setText(getString(R.string.messagerecords_title));
		rightButton.setVisibility(View.GONE);
		// Net effect is a visible edit button.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑");
		rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setText("删除");
		deleteButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		// One listener object serves all seven controls.
		selectCancelButton.setOnClickListener(recordsClickListener);
		selectAllButton.setOnClickListener(recordsClickListener);
		rightButton.setOnClickListener(recordsClickListener);
		deleteButton.setOnClickListener(recordsClickListener);
		selectCancelLayout.setOnClickListener(recordsClickListener);
		selectAllLayout.setOnClickListener(recordsClickListener);
		this.createButton.setOnClickListener(recordsClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back press is handled here; repeats from a held key go to the
			// superclass.
			if (event.getRepeatCount() == 0) {
				if (deleteButton.isShown()) {
					mode = 1;
					recordsList.setAdapter(null);
					recordsList.addHeaderView(headerView);
					recordsList.setAdapter(adapter);
					rightButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
					selectLayout.setVisibility(View.GONE);
					adapter.setSelectable(false);
					adapter.notifyDataSetChanged();
					isProcessed = true;
				} else {
					isProcessed = super.onKeyDown(keyCode, event);
				}
			} else {
				isProcessed = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		return isProcessed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then return the newest intent.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Selection mode keeps the current records and selection untouched.
		if (mode == 2) {
			rightButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
			adapter.setSelectable(true);
			adapter.notifyDataSetChanged();
		} else {
			// Browse mode reloads, clears the selection and resets the bar: cancel disabled and
			// unselected, select-all enabled.
			records = loadRecords();
			selectedIds.clear();
			adapter.setItems(records);
			rightButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			adapter.setSelectable(false);
			adapter.notifyDataSetChanged();
			selectCancelButton
					.setBackgroundResource(com.nd.android.u.oap.R.drawable.bt_unselect);
			selectAllButton
					.setBackgroundResource(com.nd.android.u.oap.R.drawable.bt_select);
			selectCancelButton.setEnabled(false);
			selectAllButton.setEnabled(true);
		}

		com.flurry.android.ap.a("event_sendJXLsms");

	}

	protected List loadRecords() {
		// With no current conversation the field keeps its previous value, null on the first call.
		if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
			records = CloudServiceLocator.getInstance().getTaskService()
					.getTasks(
							ChatSessionManager.getInstance()
									.getConversationId().longValue());
		}
		return records;
	}
}

/*
 * Lets the user choose an organization unit or departments to send a message to, starting from a
 * tree of nodes loaded in the background. onStart refreshes the header, reads "sendmsg" and
 * "jumpback" from the intent, and on the first start creates an empty unit list and launches
 * LoadUnitsTask; onBackground reloads as well. refreshUnits shows either the list or a prompt
 * chosen by MultiMsgConfig's unread count. onBindViews looks at the first node: view type 1 opens
 * UnitMessageActivity for the unit, type 0 shows a toast, and any other type collects the checked
 * departments and opens DepartmentMessageActivity. close either repeats that jump with the
 * departments kept from onBindViews or finishes.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectUnitActivity extends HeaderActivity {
	protected ListView unitList;
	protected com.nd.android.u.cloud.ui.adapter.UnitListAdapter unitAdapter;
	protected List units;
	protected TextView promptText;
	protected LinearLayout promptLayout;
	protected boolean jumpBack;
	protected String sendMessage = "";
	public BaseTask loadTask;
	private ArrayList selectedDeparts;
	public TaskListener loadCallback = new SelectUnitCallback(this);
	
	protected void refreshUnits() {
		// A non-empty list rebinds the adapter and hides the prompt; otherwise the prompt is
		// filled by the unread count: 0 shows a loading text, 1 an empty notice and 2 a failure
		// notice, each of the last two with a reload link, while any other value leaves the prompt
		// text unchanged.
		if (units != null && units.size() != 0) {
			unitAdapter.setItems(units);
			unitList.setAdapter(unitAdapter);
			promptLayout.setVisibility(View.GONE);
			unitList.setVisibility(View.VISIBLE);
			unitAdapter.notifyDataSetChanged();
		}else{
			promptLayout.setVisibility(View.VISIBLE);
			unitList.setVisibility(View.GONE);
			switch( MultiMsgConfig.getInstance().getUnreadCount() ){
				case 0:
					promptText.setText("正在加载...");
					promptLayout.setVisibility(View.VISIBLE);
					unitList.setVisibility(View.GONE);
				break;
				case 1:
					promptText.setText( Html.fromHtml("<u>暂无组织通讯录,重新加载</u>"));
					// Cases 1 and 2 attach different click listeners to the same prompt.
					promptText.setOnClickListener(new SelectUnitClickListener(this));
				break;
				case 2:
					promptText.setText( Html.fromHtml("<u>获取失败,重新加载</u>"));
					promptText.setOnClickListener(new SelectUnitClearClickListener(this));
				break;
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		unitList = (ListView) findViewById(R.id.select_receive_unit_listview);
		promptText = (TextView) findViewById(R.id.select_receive_unit_prompt);
		promptLayout = (LinearLayout) findViewById(R.id.select_layout_receive_unit_prompt);
		unitList.setCacheColorHint(0);
		unitList.setDivider(null);
		
		leftButton.setText("返回");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		setHeaderTitle("选择部门");
		unitAdapter = new com.nd.android.u.cloud.ui.adapter.UnitListAdapter(this);
		// Only when the unread count is 0 is action 2 queued, with a null argument.
		if( MultiMsgConfig.getInstance().getUnreadCount() == 0 ){
			ActionQueue.getInstance().enqueue(2, null );
		}
	}

	/**
	 * Depth-first walk over linked nodes: type 1 adds its department and descends, type 2 descends
	 * without adding, and any other type is skipped with its subtree. For root→A(2)→B(1)→C(1) the
	 * list ends as [B's department, C's department]; the node passed in is never added itself.
	 */
	public void collectSelected(List selectedItems, TreeNode node) {
		Iterator it = node.getLinkedNodes().iterator();
		while(it.hasNext()) {
			TreeNode n = (TreeNode) it.next();
			if (n.getViewType()==1) {
				// A list created here is shared with the recursive calls below, but the caller's
				// reference stays null.
				if (selectedItems == null) selectedItems = new ArrayList();
				selectedItems.add(n.getDepartment());				
				collectSelected(selectedItems, n);
			} else if (n.getViewType()==2) {
				collectSelected(selectedItems, n);
			}
		}
	}

	@Override
	protected boolean init(Bundle bundle) {
		if (super.init(bundle)) {
			setContentView(R.layout.select_receive_unit);
			initViews();
			bindListeners();
			return true;
		}
		return false;
	}
	
	@Override
	protected void close() {
		if (jumpBack) {
			Intent it = new Intent();
			// Sends the departments kept by the last onBindViews, which is null if that method
			// never reached its department branch.
			it.putExtra("selectdepartlist", selectedDeparts);
			it.putExtra("sendmsg", sendMessage);
			it.setClass(SelectUnitActivity.this, DepartmentMessageActivity.class);
			startActivity(it);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onBindViews() {
		// Only the first node is examined; an empty list or a null first node does nothing.
		if (units == null || units.size() == 0) return;
		TreeNode root = (TreeNode)units.get(0);
		if (root == null) return;
		if(root.getViewType()==1) {
			Intent intent = new Intent();
			intent.putExtra("unittype", 1);
			intent.putExtra("unitid", root.getUnitInfo().getUnitId());
			intent.putExtra("unitname", root.getUnitInfo().getUnitName());
			intent.setClass(this, UnitMessageActivity.class);
			startActivity(intent);
			// The unit screen replaces this one, so this activity is finished after starting it.
			finish();
		} else if (root.getViewType()==0) {
			ToastUtil.show(this, "暂未选择");
		} else{
			// 部门
			selectedDeparts = new ArrayList();
			collectSelected(selectedDeparts, root);
			// No checked departments means a toast and no navigation.
			if(selectedDeparts.size()==0) {
				ToastUtil.show(this, "暂未选择");
				return;
			}
			Intent it = new Intent();
			it.putExtra("selectdepartlist", selectedDeparts);
			it.putExtra("sendmsg", sendMessage);
			it.setClass(SelectUnitActivity.this, DepartmentMessageActivity.class);
			startActivity(it);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		unitList.setOnItemClickListener(new SelectUnitItemClickListener(this));
	}
	
	@Override
	public void onBackground(){
		loadUnits();
	}
	
	@Override
	public void onDestroy(){
		if(loadTask!=null&&loadTask.getStatus()==AsyncTask.Status.RUNNING)loadTask.cancel(true);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets later getIntent calls, including onStart's, read its extras.
		setIntent(intent);
    }
	
	@Override
	public void onStart(){
		super.onStart();
		refreshData2();
		Intent intent = getIntent();
		// A missing extra sets sendMessage to null, replacing its empty-string default.
		sendMessage = intent.getStringExtra("sendmsg");
		jumpBack = intent.getBooleanExtra("jumpback", false);
		// units is null only until the first start, so later starts keep the loaded list and skip
		// the load.
		if(units==null){
			units = new ArrayList();
			loadUnits();
		}
	}
	
	public void loadUnits(){
		// A load runs only when none is in progress, with a fresh task each time.
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING){
			loadTask = new LoadUnitsTask(this);
			loadTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}
}

/*
 * Shows a home screen with a draggable grid filled from the current conversation's member vector
 * and a fixed three-item bottom menu. init sets the layout, finds views, binds listeners and
 * builds the menu list. onStart either sends the user to LoginActivity when login info or the
 * current conversation is missing, or queues sync actions, optionally starts an app-info load and
 * calls refreshData2, which fills the title, bottom adapter and grid. Background loads run as
 * BaseTask instances whose RUNNING status blocks duplicate starts, and onDestroy cancels any still
 * running; onPrepare enables the settings item and onEnd starts a non-forced reload.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.chat.ui.RecentContactActivity;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.ui.adapter.AppBottomAdapter;
import com.nd.android.u.cloud.ui.adapter.AppGridAdapter;
import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.cloud.ui.draggrid.DragGridView;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.view.widge.DropdownPopup;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;

public class MainAppActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected DropdownPopup dropdownPopup;
	protected RelativeLayout headerLayout;
	private GridView bottomGrid;
	private ImageView contactButton;
	private ImageView refreshButton;
	TextView titleText;
	private DragGridView appGrid;
	private LinearLayout promptLayout;// 提示layout
	private AppBottomAdapter bottomAdapter;
	private ArrayList menuApps;
	AppGridAdapter appAdapter;
	protected BaseTask appInfoTask;
	private BaseTask nameTask;
	/**
	 * Holds the flag of the latest loadAppInfo call, updated even when no new task starts because
	 * one is already running.
	 */
	protected boolean forceLoad;
	Context context;
	/**
	 * Created once per activity and attached to every LoadAppInfoTask that loadAppInfo starts.
	 */
	protected TaskListener loadListener = new MainAppLoadListener(this);

	/**
	 * 加载应用名称
	 */
	private void loadAppNames() {
		// Runs on a plain thread, not a BaseTask, so the cancellation in onDestroy does not reach
		// it.
		new MainAppNameLoadThread(this).start();
	}

	/**
	 * 加载应用
	 * 
	 * @param forceLoad
	 */
	private void loadAppInfo(boolean forceLoad) {
		this.forceLoad = forceLoad;
		// A new task starts only when none exists or the previous one is pending or finished; e.g.
		// two quick taps on refresh start one task, and the second tap only rewrites forceLoad.
		if (appInfoTask == null
				|| appInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			appInfoTask = new LoadAppInfoTask(this);
			appInfoTask.setListener(loadListener);
			TaskParams params = new TaskParams();
			appInfoTask.execute(params);
		}
	}

	/**
	 * 检查记录的版本是否为当前版本
	 */
	private boolean isVersionUpToDate() {
		// 已记录版本且版本名与当前版本一致
		if (PreferenceHelper.getInstance(this).getBoolean("version_code",
				false)
				&& PreferenceHelper.getInstance(this).getString("versionname")
						.equals(PubUtil.getVersionName(this))) {
			// True only when the stored "version_code" flag is true and the stored "versionname"
			// equals the running app's version name; with the flag false the string is never read.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The bottom menu item ids 1, 2 and 3 must match the cases in onItemClick and the id that
	 * onPrepare (new version found) looks for.
	 */
	protected void initAppList() {
		// Rebuilt on each call; onItemClick picks the screen by each item's app id, not by its
		// position.
		menuApps = new ArrayList();// 底部菜单

		// 初始化底部菜单
		OapApp app;
		app = new OapApp();
		app.name = "我的消息";
		app.appId = 1;
		app.code = "1";
		app.parsed = 0;
		app.badge = R.drawable.app_mymessage;
		menuApps.add(app);

		app = new OapApp();
		app.name = "通讯录";
		app.appId = 2;
		app.code = "2";
		app.setAppId(2);
		app.parsed = 0;
		app.badge = R.drawable.app_contact;
		menuApps.add(app);

		app = new OapApp();
		app.name = "设置";
		app.appId = 3;
		app.code = "3";
		app.parsed = 0;
		app.badge = R.drawable.app_configuration;
		// 版本已是最新时启用设置
		if (isVersionUpToDate()) {
			app.setEnabled(true);
		}
		menuApps.add(app);

	}

	@Override
	protected void initViews() {
		super.initViews();
		bottomGrid = (GridView) findViewById(R.id.mainapp_grid_bottom);
		contactButton = (ImageView) findViewById(R.id.mainapp_header_btn_contact);
		refreshButton = (ImageView) findViewById(R.id.mainapp_header_btn_refresh);
		titleText = (TextView) findViewById(R.id.mainapp_header_text_title);
		appGrid = (DragGridView) findViewById(R.id.appsplug_grid);
		appAdapter = new AppGridAdapter(this);
		promptLayout = (LinearLayout) findViewById(R.id.mainapp_prompt);
		appGrid.setAdapter(appAdapter);
		// The popup is anchored to the refresh button.
		dropdownPopup = new DropdownPopup(this, refreshButton);
		headerLayout = (RelativeLayout)findViewById(R.id.mainapp_header_layout);
	}

	@Override
	public void openActivity(Class activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	protected void showProgressDialog(String title, String message) {
		// Indeterminate dialog stored in the inherited progressDialog field; setCancelable lets
		// the back key dismiss it.
		progressDialog = ProgressDialog.show(this, title, message, true);
		progressDialog.setCancelable(true);
	}

	@Override
	protected boolean init(Bundle icicle) {
		// Order matters: the layout must exist before initViews looks up views, and bindListeners
		// needs those views or it throws on null.
		setContentView(R.layout.mainapp);
		context = this;
		initViews();
		bindListeners();
		initAppList();// 初始化底部菜单数据
		return super.init(icicle);
	}

	@Override
	public void notifyListeners() {
		super.notifyListeners();

		// bottomAdapter is created only in refreshData2, so a notification before the first
		// refresh skips it.
		if (bottomAdapter != null) {
			bottomAdapter.notifyDataSetChanged();
		}
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void refreshData2() {
		super.refreshData2();
		// 测量标题栏高度，作为拖动表格的顶部偏移
		int w = View.MeasureSpec.makeMeasureSpec(0,
				 View.MeasureSpec.UNSPECIFIED);  
				int h = View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED);  
			headerLayout.measure(w, h);  
			int height =headerLayout.getMeasuredHeight();  
			appGrid.setDeviationTop(height);  

		// Created once and reused; the menu list is handed over only here, so later changes to its
		// items, as in onPrepare, appear after notifyDataSetChanged.
		if (bottomAdapter == null) {
			bottomAdapter = new AppBottomAdapter(this);
			bottomGrid.setAdapter(bottomAdapter);
			bottomAdapter.setItems(menuApps);
		}
		if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
			String sessionTitle = ChatSessionManager.getInstance()
					.getCurrentConversation().getUnitName();
			titleText.setText(sessionTitle);
			// 加载应用名称
			if (ChatSessionManager.getInstance().getCurrentConversation()
					.getType() == 3) {
				if (StringUtil.isEmpty(sessionTitle)) {
					loadAppNames();
				}
			}
		}
		// bottomAdapter is non-null here, since it was created above if missing.
		bottomAdapter.notifyDataSetChanged();

		refreshGrid();
		ensureDataLoaded();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		contactButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		bottomGrid.setOnItemClickListener(this);
		// The app grid has its own listener; only the bottom grid uses this activity's
		// onItemClick.
		appGrid.setOnItemClickListener(new MainAppItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mainapp_header_btn_contact:
			openActivity(MyDetailActivity.class);
			break;
		case R.id.mainapp_header_btn_refresh:
			// The refresh button is the one caller that forces a load.
			loadAppInfo(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled before super.onDestroy.
		if (nameTask != null
				&& nameTask.getStatus() == AsyncTask.Status.RUNNING) {
			nameTask.cancel(true);
		}
		if (appInfoTask != null
				&& appInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			appInfoTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPrepare() {
		// Enables the first item with app id 3 but does not notify the adapter; the change shows
		// on the next notifyListeners or refreshData2.
		for (OapApp app : (ArrayList<OapApp>) menuApps) {
			if (app.appId == 3) {
				app.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes the bottom adapter's items, set from menuApps in refreshData2; e.g.
		// position 1 holds app id 2 and opens MainActivity.
		OapApp app = (OapApp) bottomAdapter.getItems().get(position);
		if (app != null) {
			switch (app.getAppId()) {
			case 1:
				openActivity(RecentContactActivity.class);
				break;
			case 2:
				openActivity(MainActivity.class);
				break;
			case 3:
				openActivity(SystemConfigActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both login info and a current conversation are required; otherwise the user goes to
		// login and this activity finishes.
		if (ChatSessionManager.getInstance().getLoginInfo() != null
				&& ChatSessionManager.getInstance().getCurrentConversation() != null) {
			// Action 2 is queued for any unread count except 1; ensureDataLoaded queues it again
			// when the count is 0, so a count of 0 queues it twice in one onStart.
			if (MultiMsgConfig.getInstance().getUnreadCount() != 1)
			{
				ActionQueue.getInstance().enqueue(2,
						null);
			}

			// A stored "isgetappinfo" flag triggers a non-forced app-info load on each start.
			if (PreferenceHelper.getInstance(this).getBoolean("isgetappinfo",
					false)) {
				Log.v("MainAppActivity", "onstart get app");
				loadAppInfo(false);
			}
			refreshData2();
		} else {
			openActivity(LoginActivity.class);
			finish();
		}

	}

	public void ensureDataLoaded() {
		// Queues action 1 when the load count is 0 and action 2 when the unread count is 0, each
		// check independent.
		if (MultiMsgConfig.getInstance().getLoadCount() == 0) {
			ActionQueue.getInstance().enqueue(1,
					null);
		}
		if (MultiMsgConfig.getInstance().getUnreadCount() == 0) {
			ActionQueue.getInstance().enqueue(2,
					null);
		}
	}

	protected void updateEmptyState() {
		// A null or empty member vector shows the prompt and hides the grid.
		if (ChatSessionManager.getInstance().getMemberVector() == null
				|| ChatSessionManager.getInstance().getMemberVector().size() == 0) {
			promptLayout.setVisibility(View.VISIBLE);
			appGrid.setVisibility(View.GONE);
		} else {
			promptLayout.setVisibility(View.GONE);
			appGrid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新表格
	 */
	public void refreshGrid() {
		// The adapter normally comes from initViews; this recreates it if missing.
		if (appAdapter == null) {
			appAdapter = new AppGridAdapter(this);
			appGrid.setAdapter(appAdapter);
		}

		// The menu cache is refreshed only while the adapter holds no items, e.g. on the first
		// refresh, before the member vector is set.
		if ((appAdapter.getItems() == null || appAdapter.getItems().size() == 0)) {
			AppLauncher.refreshMenuCache();
		}

		appAdapter.setItems(ChatSessionManager.getInstance().getMemberVector());
		appAdapter.notifyDataSetChanged();
		updateEmptyState();
	}

	@Override
	public void onEnd() {
		Log.v("MainAppActivity", "broadcast get app");
		// Called when a broadcast ends; reloads without forcing.
		loadAppInfo(false);
	}

}

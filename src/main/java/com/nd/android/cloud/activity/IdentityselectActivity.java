/*
 * Lists the user's identities, kept as conversations in ChatSessionManager, and lets the user pick
 * one to log in with. onStart reads the loginFrom flag and the cached list, binds listeners, and
 * starts a LoadIdentityTask (with taskCallback as its listener) when the list is empty, the
 * network is up and login info exists. updateList rebuilds or refreshes the adapter and writes the
 * list back. A static login thread and lock held by the action package's IdentityClickListener are
 * woken from onSyncComplete, and onSaved moves on to MainAppActivity. Back and close return to
 * LoginActivity when this screen was reached from login.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.SearchIdentityAdapter;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopupWindow;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class IdentityselectActivity extends HeaderActivity {
	private final String TAG = "IdentityselectActivity";
	private ListView resultList = null;
	private SearchIdentityAdapter identityAdapter;
	private BaseTask searchTask;

	private RelativeLayout addIdentityLayout = null;// 添加身份
	private ImageView refreshButton;

	private Button createUnitButton;

	/**
	 * Read from ChatSessionManager on every start and written back by updateList. When it is null
	 * or empty, updateEmptyView shows the no-unit layout instead of the list.
	 */
	ArrayList identities; // 身份列表信息

	private ProgressDialog loadingDialog;
	private ProgressDialog loginDialog;
	private boolean fromLogin;

	private LinearLayout noUnitLayout;

	protected PopupWindow menuPopup;

	Intent pendingIntent;
	/**
	 * While this is true, onSyncComplete skips notifyClientWaiting.
	 */
	boolean waitingForClient = false;
	/**
	 * Each listener and handler is created once per instance, so repeated bindListeners calls
	 * attach the same objects.
	 */
	private Handler handler = new IdentitySelectHandler(this);
	private View.OnClickListener clickListener11 = new IdentityClickListener(this);
	private TaskListener taskCallback = new IdentityRefreshTaskListener(this);
	private AdapterView.OnItemClickListener menuItemClickListener = new IdentityMenuItemClickListener(this);

	/**
	 * 更新列表信息
	 */
	final void updateList() {
		// The adapter is built on the first call only. Later calls swap its items and notify it,
		// so the ListView keeps one adapter and its footer.
		if (identityAdapter == null) {
			Log.v(TAG, "identityadapter == null");
			identityAdapter = new SearchIdentityAdapter(this, identities, loginDialog, fromLogin, handler);
			resultList.setAdapter(identityAdapter);
		} else {
			identityAdapter.setItems(identities);
			identityAdapter.notifyDataSetChanged();
		}
		// Other screens that read identities from ChatSessionManager then see the same list.
		ChatSessionManager.getInstance().setConversations(identities);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 等待登录线程进入等待状态后将其唤醒，超时则按超时处理
	 */
	private void notifyClientWaiting() {
		// Polls every 100 ms. If the login thread has not reached WAITING by the 502nd check
		// (about 50 seconds, after 501 sleeps), onRefreshRequested handles it as a timeout.
		int index = 0;

		// The outer loop repeats only after an interrupted sleep. index is not reset, so the
		// timeout count keeps running.
		while (true) {
			try {
				// notify wakes only a thread that is already waiting on the monitor, so the loop
				// first waits for the thread to exist and be in WAITING. A notify sent earlier
				// would have no effect.
				while (com.nd.android.u.cloud.ui.action.IdentityClickListener.loginThread == null
						|| com.nd.android.u.cloud.ui.action.IdentityClickListener.loginThread.getState() != Thread.State.WAITING) {
					if (index++ > 500) {
						onRefreshRequested();
						return;
					}
					Thread.sleep(100);
				}

				// notify must be called while holding loginTask's monitor; otherwise Java throws
				// IllegalMonitorStateException.
				synchronized (com.nd.android.u.cloud.ui.action.IdentityClickListener.loginTask) {
					Log.v(TAG, "identityselectclient ******************notify");
					com.nd.android.u.cloud.ui.action.IdentityClickListener.loginTask.notify();
					return;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Code 403 shows the ticket-expired text and any other code shows the generic login error. In
	 * both cases the login dialog is cancelled.
	 */
	private void showLoginError(int error) {
		switch (error) {
		case 403:
			ToastUtil.show(this, getString(R.string.ticket_expired));
			break;
		default:
			ToastUtil.show(this, getString(R.string.oap_login_error));
			break;
		}

		if (loginDialog != null) {
			loginDialog.cancel();
		}
	}

	/**
	 * Replaces loadingDialog with a new indeterminate dialog. showError and updateList dismiss
	 * whichever dialog was shown last.
	 */
	void showProgress(String message) {
		loadingDialog = ProgressDialog.show(this, "", message, true);
		loadingDialog.setCancelable(true);
	}

	void showError(String msg) {
		ToastUtil.show(this, msg);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initViews() {
		super.initViews();
		// list
		resultList = (ListView) findViewById(R.id.search_result_identity_list);
		resultList.setCacheColorHint(0);
		resultList.setDivider(null);

		LinearLayout footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_org_list_foot, null);
		// The footer is added here, before bindListeners or updateList sets an adapter, because
		// older ListView versions reject addFooterView after setAdapter.
		resultList.addFooterView(footer);

		// 添加身份
		addIdentityLayout = (RelativeLayout) findViewById(R.id.addidentityimgbn);
		// 刷新身份
		refreshButton = (ImageView) findViewById(R.id.identity_bt_refresh);

		// 申请创建单位
		createUnitButton = (Button) findViewById(R.id.identity_search_org_list_btn_createunit);

		loginDialog = new ProgressDialog(this);
		loginDialog.setMessage(getString(R.string.init_logging));
		loginDialog.setIndeterminate(true);
		loginDialog.setCancelable(true);
		// A single login dialog is created here and handed to the adapter. showLoginError, onSaved
		// and onDestroy cancel this same instance.
		loginDialog.setOnKeyListener(new IdentitySelectKeyListener(this));

		noUnitLayout = (LinearLayout) findViewById(R.id.identity_select_layout_no_unit);
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		boolean isInitlized = super.init(savedInstanceState);
		// The screen is built only when the base init succeeded, but true is returned either way.
		if (isInitlized) {
			this.setContentView(R.layout.identityselect_layout);

			initViews();
			refreshData2();
			bindListeners();
		}
		return true;
	}

	@Override
	public void onFinishedResult(Bundle b) {
		int error = 0;
		// A missing key becomes -1. Every code other than 403 is passed on as 6, which
		// showLoginError treats as a generic failure.
		if (b.containsKey("erorcode")) {
			error = b.getInt("erorcode");
		} else {
			error = -1;

		}

		ToastUtil.show(this, getString(R.string.oap_login_error));
		switch (error) {
		case 403:
			showLoginError(403);
			break;
		default:
			showLoginError(6);
		}
		super.onFinishedResult(b);
	}

	@Override
	public void onSaved(Bundle b) {
		if (loginDialog != null) {
			loginDialog.cancel();
		}
		// 进入主页面
		final Intent intent = new Intent();
		// CLEAR_TOP drops any activities above an existing MainAppActivity. finish then removes
		// this screen, so back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MainAppActivity.class);
		intent.putExtras(new Bundle());
		this.startActivity(intent);

		finish();
	}

	@Override
	protected void close() {
		// Does nothing while the menu popup is showing.
		if (menuPopup == null || !menuPopup.isShowing()) {
			if (fromLogin) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				this.startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		leftButton.setText("返回");
		titleView.setText(getString(R.string.identityselect_title));

		refreshButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		// 创建或刷新身份列表适配器
		if (null == identityAdapter) {
			identityAdapter = new SearchIdentityAdapter(this, identities, loginDialog, fromLogin, handler);
			resultList.setAdapter(identityAdapter);
		} else {
			identityAdapter.setItems(identities);
			identityAdapter.notifyDataSetChanged();
		}
		// 点击添加以增加身份
		addIdentityLayout.setOnClickListener(clickListener11);
		// 刷新按钮
		refreshButton.setOnClickListener(clickListener11);
		// 申请创建单位
		createUnitButton.setOnClickListener(clickListener11);
		findViewById(R.id.search_org_list_btn_createunit).setOnClickListener(clickListener11);
		findViewById(R.id.identity_select_text_join_unit).setOnClickListener(clickListener11);
	}

	@Override
	public void onUserChanged() {
		ToastUtil.show(this, getString(R.string.oap_login_error));
		showLoginError(6);
		super.onUserChanged();
	}

	@Override
	public void onSettingsChanged() {
		ToastUtil.show(this, getString(R.string.oap_login_error));
		showLoginError(6);
		super.onSettingsChanged();
	}

	@Override
	protected void onDestroy() {

		if (null != loginDialog) {
			this.loginDialog.cancel();
		}

		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

		// Only a task in the RUNNING state is cancelled, with interruption.
		if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
		}

		try {
			// Interrupts the shared login thread so that, if it is still waiting for
			// notifyClientWaiting, it is woken rather than outliving the screen. Any exception is
			// only printed.
			if (com.nd.android.u.cloud.ui.action.IdentityClickListener.loginThread != null
					&& com.nd.android.u.cloud.ui.action.IdentityClickListener.loginThread.isAlive()) {
				com.nd.android.u.cloud.ui.action.IdentityClickListener.loginThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key toggles the popup. A first back press (repeat count 0) goes to
		// LoginActivity when the screen was reached from login. A repeated back press falls
		// through to the default branch.
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			if (null != menuPopup && menuPopup.isShowing()) {
				menuPopup.setFocusable(false);
				menuPopup.dismiss();
			} else {
				showMenu();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				if (fromLogin) {
					Log.v(TAG, "跳到LonginActivity");
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					this.startActivity(intent);
					finish();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start from the launching intent; close and onKeyDown use it to decide
		// where back leads.
		fromLogin = getIntent().getBooleanExtra("loginFrom", false);

		identities = ChatSessionManager.getInstance().getConversations();

		// Also called from init, so the listeners are set again on each start.
		bindListeners();
		// Searches only when the cache is empty, the network is available and hasLoginInfo passes.
		// Otherwise an empty list just shows the no-unit layout.
		if (identities == null || identities.size() == 0) {
			if (CommonUtil.isNetworkAvailable() && hasLoginInfo()) {
				startSearch();
			}
		} else {
			if (identityAdapter != null) {
				identityAdapter.setItems(identities);
				identityAdapter.notifyDataSetChanged();
			}
		}
		updateEmptyView();
	}

	@Override
	public void onSyncComplete() {
		if (!waitingForClient) {
			notifyClientWaiting();
		}
		super.onSyncComplete();
	}

	public void updateEmptyView() {
		if (identities == null || identities.size() == 0) {
			noUnitLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		} else {
			noUnitLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		}
	}

	public void startSearch() {
		// Starts a new task unless one is still running, so repeated requests don't run parallel
		// loads. A finished task is replaced.
		if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {
			searchTask = new LoadIdentityTask(this);
			searchTask.setListener(taskCallback);

			TaskParams param = new TaskParams();

			searchTask.execute(param);
		}
	}

	protected boolean hasLoginInfo() {
		UserAccount login = ChatSessionManager.getInstance().getLoginInfo();
		// Both values must be non-zero. doLogin in LoginActivity resets them to 0 for an account
		// typed in that is not yet stored.
		if (login != null && login.getOapUid() != 0 && login.getUnitId() != 0) {
			return true;
		}

		return false;
	}

	public void showMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menu_popupwindow, null, false);
		List list = MenuParser.getInstance().getMenu(R.raw.identityselect_menu);
		View parent = findViewById(R.id.login_foot);
		// The popup is kept in menuPopup so that onKeyDown and close can check isShowing.
		menuPopup = new MenuPopupWindow(view, parent, this, list, menuItemClickListener);
	}

	@Override
	public void onRefreshRequested() {
		ToastUtil.show(this, getString(R.string.operater_timeout));
		showLoginError(6);
		super.onRefreshRequested();
	}

}

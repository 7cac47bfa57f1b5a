/*
 * Hosts a WebView that shows the unit registration page, then reacts to login outcomes reported
 * through the base activity's callbacks. init inflates the layout and builds the WebView and
 * dialogs, then bindListeners attaches touch handling. The page URL is loaded on a separate
 * thread, with the session id appended when login info exists. A successful save opens
 * MainAppActivity and closes this screen; failures, user or settings changes and timeouts show a
 * toast and cancel the logging dialog. It shares IdentityClickListener's static loginThread and
 * loginTask, and uses them to wake or interrupt that thread.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.ui.action.IdentityClickListener;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;

public class CreateUnitActivity extends HeaderActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private final String tag = "CreateUnitActivity";

	protected WebView webView;
	protected ProgressDialog progressDialog;
	private ProgressDialog waitDialog;
	private ProgressDialog loggingDialog;
	protected String registerUrl = "http://oa.example/m_login/register_submit?type=uandroid&h=0";
	boolean loaded = false;
	/**
	 * Built with this activity as its listener; every gesture callback below returns false, so
	 * this activity never reports a gesture as handled.
	 */
	GestureDetector gestureDetector = new GestureDetector(this);
	WebChromeClient webChromeClient = new CreateUnitChromeClient(this);
	
	private WebViewClient webViewClient = new CreateUnitWebViewClient(this);
	Handler handler = new CreateUnitHandler(this);
	
	// 创建一个UI更新句柄
	private Handler waitHandler = new CreateUnitReadyHandler(this);
	

	//初始化webview
	public void initWebView() {
		// Works only after setContentView(R.layout.create_unit) has run, otherwise findViewById
		// returns null.
		webView = (WebView) findViewById(R.id.create_unit_webView);
		// The cache is cleared here and mode 2 (WebSettings.LOAD_NO_CACHE) is set below, so each
		// visit fetches the page from the network.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// 需要使用到js脚本的话就需要添加
		WebSettings wes = webView.getSettings();
		wes.setJavaScriptEnabled(true);
		wes.setSupportZoom(true);
		wes.setBuiltInZoomControls(true);
		wes.setCacheMode(2);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
	    // The sid is appended here, before init calls loadUrlAsync, so the loaded page receives it
	    // as a query parameter.
	    if (ChatSessionManager.getInstance().getLoginInfo()!=null ){
	    	registerUrl = registerUrl+"&sid="+ChatSessionManager.getInstance().getLoginInfo().getSid();
	    }
	    // Page scripts reach the CreateUnitContext object under the name myjs, which works because
	    // JavaScript was enabled above.
	    webView.addJavascriptInterface(new CreateUnitContext(this), "myjs");
		progressDialog = new ProgressDialog(this);
	}
	@Override
	protected void initViews() {
		super.initViews();
		// initWebView has to run first, because it creates progressDialog and the next line
		// dereferences it.
		initWebView();
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		loggingDialog = new ProgressDialog(this);
		loggingDialog.setMessage(getString(R.string.init_logging));
		loggingDialog.setIndeterminate(true);
		loggingDialog.setCancelable(true);
		loggingDialog.setOnKeyListener(new CreateUnitKeyListener(this));
	}

	// 子线程加载url
	public void loadUrlAsync(WebView webView, String strUrl) {
		// Loading is handed to CreateUnitLoadUrlThread, so init returns without waiting for the
		// page.
		new CreateUnitLoadUrlThread(this, webView, strUrl).start();
	}
	
	

	@Override
	public boolean init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Order matters: views exist only after setContentView, bindListeners needs webView from
		// initViews, and the URL is loaded last so it already carries the sid.
		setContentView(R.layout.create_unit);
		initViews();
		bindListeners();
		loadUrlAsync(this.webView, this.registerUrl);

		return true;

	}
	
	/**
	 * Code 403 shows the ticket-expired text and any other code shows the generic login error;
	 * loggingDialog is then cancelled if it exists.
	 */
	private void showLoginError(int erorcode) {
		if (erorcode == 403) {
			ToastUtil.show(this, getString(R.string.ticket_expired));
		} else {
			ToastUtil.show(this, getString(R.string.oap_login_error));
		}
		if (loggingDialog!=null) loggingDialog.cancel();
	}
	@Override
	public void onFinishedResult(Bundle data) {
		// -1 is used when the bundle has no erorcode and falls to the default branch: {erorcode:
		// 403} shows the ticket-expired text, while {} shows the generic error.
		int erorcode=-1;
		if(data.containsKey("erorcode")) erorcode=data.getInt("erorcode");
		ToastUtil.show(this, getString(R.string.oap_login_error));
		switch (erorcode) {
			case 403:
				showLoginError(403);
				break;
			default:
				showLoginError(6);
				break;
		}
		super.onFinishedResult(data);
	}
	@Override
	public void onSaved(Bundle data) {
		if (this.loggingDialog != null) {
			this.loggingDialog.cancel();
		}
		Intent intent = new Intent();
		// CLEAR_TOP brings an existing MainAppActivity to the front and removes the activities
		// above it; finish() then drops this screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MainAppActivity.class);
		intent.putExtras(new Bundle());
		startActivity(intent);
		finish();
	}
	@Override
	public void refreshData2() {
		super.refreshData2();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		webView.setOnTouchListener(this);
		webView.setLongClickable(true);
	}

	public void onReset() {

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
		// Every dialog is cancelled and a still-running login thread is interrupted; exceptions
		// from that step are only printed, so super.onDestroy() still runs.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.cancel();
		}
		if (this.loggingDialog != null) {
			this.loggingDialog.cancel();
		}
		if (this.waitDialog != null) {
			this.waitDialog.cancel();
		}
		try {
			if (IdentityClickListener.loginThread != null && IdentityClickListener.loginThread.isAlive()) {
				IdentityClickListener.loginThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshData2();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the WebView goes to the detector, and its result becomes this listener's
		// return value.
		return gestureDetector.onTouchEvent(event);
	}
	@Override
	public void onSyncComplete(){
		// The wait is skipped once loaded is true.
		if (!loaded) {
			awaitLoadThread();
		}
		super.onSyncComplete();
	}
	/**
	 * Polls every 100 ms until loginThread reaches WAITING, then notifies loginTask to wake it.
	 * Sleeps run for i = 0..500, so after 501 polls (about 50 seconds) the method gives up through
	 * onRefreshRequested. An InterruptedException is swallowed and the loop moves on to the next
	 * count.
	 */
	private void awaitLoadThread(){
		//等待子线程启动后阻塞中
		for (int i = 0; i > -1; i++) {
			try {
				if (IdentityClickListener.loginThread != null
						&& IdentityClickListener.loginThread.getState() == Thread.State.WAITING) {
					// notify() requires holding loginTask's monitor; without this block it throws
					// IllegalMonitorStateException.
					synchronized (IdentityClickListener.loginTask) {
						IdentityClickListener.loginTask.notify();
					}
					break;
				}
				if(i<=500){
					Thread.sleep(100);	
				}else{
					//等待超时
					onRefreshRequested();
					break;
				}
			} catch (InterruptedException e) {
				
			}
		}
	}
	@Override
	public void onRefreshRequested(){
		// Serves the wait timeout above as well as refresh requests: it shows the timeout toast,
		// then follows the generic error path.
		ToastUtil.show(this, getString(R.string.operater_timeout));
		showLoginError(6);
		super.onRefreshRequested();
	}

}

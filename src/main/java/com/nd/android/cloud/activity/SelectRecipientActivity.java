/*
 * Lets the user pick recipients from a group's members through a search box and a result list,
 * with loading and submitting run as background tasks. init sets the layout, reads the "group"
 * extra and loads its members, builds the views, refreshes, starts a first load while recipients
 * is still null, and only then binds listeners, because binding needs the views found in
 * initViews. loadRecipients and submitSelection each start a new task only when the previous one
 * is not running. The handler, watcher, callbacks and scroll listener are built at field
 * initialization, each holding this activity. onDestroy cancels running tasks and the progress
 * dialog.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientActivity extends HeaderActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	ListView resultList;
	com.nd.android.u.cloud.ui.adapter.RecipientAdapter recipientAdapter;
	List recipients;
	EditText searchEdit;
	List members;
	GroupInfo group;
	/**
	 * Set by loadRecipients to its argument: false for the first load, true when reloadRecipients
	 * asks for more.
	 */
	boolean refreshing;
	/**
	 * Starts empty and non-null, so submitSelection rejects a submit until something has been
	 * added.
	 */
	ArrayList selectedRecipients = new ArrayList();
	ProgressDialog progressDialog21;
	private InputMethodManager  inputMethodManager;
	private ImageView clearButton;
	private ImageView inputButton;
	private LinearLayout inputLayout;
	int page = 0;
	int pageOffset = 0;
	/**
	 * Fixed page size of 20, kept beside the page counters and the loading flags.
	 */
	private final int pageSize = 20;
	boolean loading = false;
	boolean loadMore = false;
	LinearLayout moreFooter;
	LinearLayout noUserFooter;
	/**
	 * Each helper gets this activity at construction so it can reach the fields above.
	 */
	Handler handler = new RecipientListHandler(this);
	TextWatcher searchWatcher = new RecipientSearchWatcher(this);
	private BaseTask loadTask;
	private BaseTask submitTask;
	private ProgressBar footProgressBar;
	private TaskListener recipientCallback = new SelectRecipientListener(this);
	private TaskListener submitCallback = new SubmitCallback(this);

	private AbsListView.OnScrollListener scrollListener = new RecipientScrollListener(this);
	
	/**
	 * The argument is used directly as the message text, not as a resource id; the dialog is
	 * indeterminate and cancelable and is kept so onDestroy can close it.
	 */
	void showProgress(String stringId) {
		progressDialog21 = ProgressDialog.show(this, "", stringId, true);
		progressDialog21.setCancelable(true);
	}
	@Override
	public void initViews() {
		// The header buttons and title come from HeaderActivity's initViews, so the super call
		// must run before they are set.
		super.initViews();
		
		leftButton.setText("返回");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		titleView.setText(getString(R.string.selectrecipient_title));
		searchEdit = (EditText) findViewById(R.id.local_search_edit);
		searchEdit.addTextChangedListener(searchWatcher);
		clearButton = (ImageView) findViewById(R.id.local_search_bt_clear);
		inputButton = (ImageView) findViewById(R.id.local_search_bt_input);
		inputLayout = (LinearLayout) findViewById(R.id.local_search_bt_input_ly);
		resultList = (ListView) findViewById(R.id.local_search_result_list);
		// A cache colour hint of 0 is transparent, so the list background is not painted over
		// while scrolling.
		resultList.setCacheColorHint(0);
		resultList.setDivider(null);
		// Inflated with no parent, so this footer is not attached to any view here.
		moreFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);
		footProgressBar = (ProgressBar) moreFooter.findViewById(R.id.head_progressBar);
		// Unlike moreFooter, this footer is looked up in the activity's own layout.
		noUserFooter = (LinearLayout)findViewById(R.id.no_user_list_foot_layout);
	}
	
	public void loadRecipients(boolean more) {
		refreshing = more;
		// A request made while a load is running is dropped, but refreshing has already taken the
		// new value.
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING){
			// A fresh task is built each time because an AsyncTask can execute only once.
			loadTask = new SelectRecipientSearchTask(this);
			loadTask.setListener(recipientCallback);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}

	@Override
	public boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.selectrecipient);
			group = (GroupInfo)getIntent().getSerializableExtra("group");
			// Without a group extra, members stays null.
			if (group != null) {
				members = group.loadMembers();
			}

			initViews();
			
			refreshData2();
			
			// On a fresh start recipients is still null, so the first load runs with more set to
			// false.
			if (recipients == null) {
				loadRecipients(false);
			}
			
			bindListeners();
		}
		return true;
	}


	@Override
	public void bindListeners() {
		super.bindListeners();
		resultList.setOnItemClickListener(this);
		resultList.setTextFilterEnabled(true);
		resultList.setDivider(null);
		inputButton.setOnClickListener(this);
		inputLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		resultList.setOnScrollListener(scrollListener);
	}
	
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.header_btn_right:
				submitSelection();
				break;
			case R.id.local_search_bt_input:
			case R.id.local_search_bt_input_ly:
				// inputMethodManager is assigned in onWindowFocusChanged, so the toggle relies on
				// the window having gained focus first.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.local_search_bt_clear:
				// Setting empty text also fires searchWatcher, as any edit does.
				searchEdit.setText("");
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the running task; the dialog and both tasks are dealt with
		// before the activity is torn down by super.onDestroy.
		if(submitTask!=null&&submitTask.getStatus()==AsyncTask.Status.RUNNING)
		{
			submitTask.cancel(true);
		}
		if( progressDialog21 != null ){
			progressDialog21.cancel();
		}
		if(loadTask!=null&&loadTask.getStatus()==AsyncTask.Status.RUNNING)loadTask.cancel(true);
		super.onDestroy();
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost: focus returns to the search box, the
		// keyboard is requested, and the manager used by onClick is cached.
		searchEdit.requestFocus();
		inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
		inputMethodManager.showSoftInput( searchEdit, 0 );
	}
	
	public void reloadRecipients(){
		// Sets loadMore before the load, so the task and its callback can see that this is a
		// follow-up load.
		loadMore = true;
		loadRecipients(true);
	}
	
	public void submitSelection(){
		// With nothing selected the user gets a toast and no task is started.
		if(selectedRecipients==null||selectedRecipients.size()==0) {
			ToastUtil.show( this, "暂未选择");
			return;
		}
		if(submitTask==null||submitTask.getStatus()!=AsyncTask.Status.RUNNING){
			submitTask = new RecipientSelectTask(this);
			submitTask.setListener(submitCallback);
			TaskParams params = new TaskParams();
			submitTask.execute(params);
		}
	}
	
}

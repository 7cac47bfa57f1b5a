/*
 * Shows the result list of a group search and grows it one batch at a time. refreshData2 reads the
 * search type from the intent extras, keeps a group id or a trimmed keyword, and starts a
 * SearchGroupTask whose listener is loadCallback. refreshList merges each new batch from results
 * into resultList, which backs a single SearchGroupAdapter. It shows a toast when nothing has been
 * found and closes the progress dialog. A scroll listener is attached to the list in
 * bindListeners. onDestroy cancels the open dialog and any running task.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.android.u.cloud.ui.adapter.SearchGroupAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索机构成员结果界面
 */
public class SearchGroupResultActivity extends HeaderActivity
{
	private final String TAG = "SearchUserResultActivity";
	SearchGroupAdapter adapter;
	/**
	 * Holds only the latest batch; refreshList copies it into resultList rather than handing it to
	 * the adapter, and a null batch adds nothing.
	 */
	List results;
	ListView listView = null;
	
	String keyword = null;
	String groupId = "";
	int offset = 0;
	private final int pageSize = 15;
	int pageNumber = 1;
	boolean needReload = true;
	private ProgressBar footerProgressBar;
	LinearLayout footerView;
	private int searchType;
	int lastItemIndex;
	
	/**
	 * 是否正在搜索
	 */
	boolean searching = false;
	private BaseTask searchTask;
	private ProgressDialog progressDialog16;
	/**
	 * Collects every batch across refreshList calls and is the list the adapter is built on; it
	 * starts empty and is never reassigned, so only its size matters in the empty check.
	 */
	private List resultList = new ArrayList();

	void showProgress( String text )
	{
		progressDialog16 = ProgressDialog.show( this, "", text, true );
		progressDialog16.setCancelable( true );
	}
	
	void showMessage( String text )
	{
		ToastUtil.show( this, text );
		
		if ( progressDialog16 != null )
		{
			progressDialog16.dismiss();
		}
	}

	/**
	 * The first call builds the adapter over resultList and attaches it to the list; later calls
	 * append to the same list and then call setItems and notifyDataSetChanged so the view redraws.
	 * For example, two batches of 15 leave 30 rows.
	 */
	final void refreshList() {
		if (adapter == null) {
			if ( results != null ) {
				this.resultList.addAll( results );
			}
			
			adapter = new SearchGroupAdapter( this, resultList );
			
			listView.setAdapter( adapter );
		} else {
			if ( results != null ) {
				this.resultList.addAll( results );
			}
			adapter.setItems(resultList);
			adapter.notifyDataSetChanged();
		}
		
		// This is checked after merging, so the toast appears only when no batch so far has held
		// anything, not merely when the latest one was empty.
		if ( resultList == null || resultList.size() == 0 ) {
			showMessage( "查找不到相关结果..." );
		}
		
		if ( progressDialog16 != null )
		{
			progressDialog16.dismiss();
		}
	}

	private TaskListener loadCallback = new SearchGroupQueryCallback(this);	
	
	public void searchGroups()
	{
		// A new task starts only when none is running, so a call made during a search is dropped
		// rather than queued.
		if ( searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING )
		{
			searchTask = new SearchGroupTask(this);
			searchTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			searchTask.execute(params);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		
		listView = (ListView) findViewById ( R.id.search_result_user_list );
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_more_list_foot, null);
		footerProgressBar = (ProgressBar)footerView.findViewById(R.id.head_progressBar);		
	}
	
	@Override
	protected boolean init(Bundle bundle)
	{
		if ( super.init( bundle ) )
		{
			// The layout must be in place before initViews looks up views, and bindListeners needs
			// the list view found there; true is returned whether or not the base init succeeded.
			setContentView( R.layout.search_user_result );		
			initViews();
			bindListeners();
			
			refreshData2();		
		}

		return true;
	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
		
		// getExtras returns null when the intent has no extras, so the launching intent must
		// supply at least the type.
		Bundle bundle = getIntent().getExtras();
		searchType = bundle.getInt( "type" );
		// Type 0 keeps a group id and type 1 a keyword, trimmed of outer spaces; any other value
		// leaves groupId as the empty string and keyword null before the search starts.
		switch(searchType)
		{
			case 0 :
				if(bundle.containsKey( "groupid" ))
				{
					groupId = bundle.getString( "groupid" );
				}
				break;
			case 1 :
				if(bundle.containsKey( "key" ))
				{
					keyword = bundle.getString( "key" );
					if ( keyword != null )
					{
						keyword = keyword.trim();
					}
				}
				break;
			default :
				break;
		}
		needReload = true;
		searchGroups();
		setHeaderTitle("查找结果");
		rightButton.setVisibility(View.GONE);		
	}

	@Override
	protected void bindListeners() 
	{
		super.bindListeners();
		listView.setOnScrollListener( new SearchGroupScrollListener(this) );
	}
	
	@Override
	protected void onDestroy()
	{
		if ( progressDialog16 != null )
		{
			progressDialog16.cancel();
		}
		
		// Only a task that is still running is cancelled, so a task that has already finished is
		// left alone.
		if ( searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING )
		{
			searchTask.cancel( true );
		}
		super.onDestroy();
	}
	
}

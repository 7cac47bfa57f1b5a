/*
 * Shows the paged result list of an organisation search for the keyword passed in the intent.
 * searchOrgs starts a SearchOrgResultLoadTask with loadCallback as its listener, provided no task
 * is already running. refreshList shows the first page in a new SearchOrgAdapter, appends later
 * pages to it, and updates the summary line and the footer. Clicking the footer calls loadMore,
 * which either requests the next page or ends paging. showMessage also closes the screen with
 * RESULT_OK.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.adapter.SearchOrgAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

/**
 * 搜索机构结果界面
 */
public class SearchOrgResultActivity extends HeaderActivity
{
	/**
	 * 机构数据
	 */
	List results;
	private ListView listView = null;
	private SearchOrgAdapter adapter;
	
	private TextView summaryText;
	private LinearLayout footerView;
	
	/**
	 * Total number of matches, compared with pageSize both for the footer and in loadMore.
	 */
	int totalCount = 0;
	/**
	 * Zero-based index of the last page requested; loadMore raises it before each further search.
	 */
	int pageIndex = 0;
	private int selectedPosition = 0;
	private final int pageSize = 20;
	
	private Intent intent;
	String keyword;
	
	private ProgressDialog progressDialog17;
	private BaseTask searchTask;
	
	void showProgress( String text )
	{
		progressDialog17 = ProgressDialog.show( this, "", text, true );
		progressDialog17.setCancelable( true );
	}
	
	/**
	 * Besides the toast, this returns RESULT_OK with the launching intent and finishes the
	 * activity, so every message ends the result screen.
	 */
	void showMessage( String text )
	{
		ToastUtil.show( this, text );
		if ( progressDialog17 != null )
		{
			progressDialog17.dismiss();
		}
		
		setResult( RESULT_OK, intent );
		finish();
	}
	
	final void refreshList()
	{
		// The first page becomes the adapter's list and the saved selection is restored; later
		// pages are appended to the adapter's own item list, so earlier rows stay in place.
		if ( adapter == null )
		{
			adapter = new SearchOrgAdapter( this, results );
			listView.setAdapter( adapter );
			listView.setSelection( selectedPosition );
		}
		else
		{
			adapter.getItems().addAll( results );
			adapter.notifyDataSetChanged();
		}

		// The footer only shows when there is more than one page: with 35 matches and a page size
		// of 20 it is visible, with 12 it is hidden.
		if ( totalCount > pageSize )
		{
			footerView.setVisibility( View.VISIBLE );
		}
		else
		{
			footerView.setVisibility( View.GONE );
		}
		
		summaryText.setText( "查找结果，共找到" + totalCount + "个单位" );
		
		if ( progressDialog17 != null )
		{
			progressDialog17.dismiss();
		}
	}

	private TaskListener loadCallback = new SearchOrgResultTaskListener(this);
	
	@Override
	public void initViews()
	{
		super.initViews();
		
		listView = (ListView)findViewById( R.id.search_result_org_list );
		listView.setCacheColorHint( 0 );
		listView.setDivider( null );
		
		summaryText = (TextView)findViewById(R.id.search_result_org_item_txt);
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_unit_list_foot, null);
		// The footer is added as a list footer before any adapter is set, and refreshList later
		// only toggles its visibility.
		listView.addFooterView(footerView);
		
		footerView.setOnClickListener(footerClickListener);
	}
	
	@Override
	protected boolean init( Bundle bundle )
	{
		if ( super.init( bundle ) )
		{
			setContentView( R.layout.search_org_result );
			initViews();		
			refreshData2();
		}

		return true;
	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
		// The header texts are set here, then the search starts, and the base listeners are bound
		// last.
		leftButton.setText( "返回" );
		titleView.setText( getString( R.string.searchresult ) );
		rightButton.setVisibility( View.GONE );
		intent = this.getIntent();
		keyword = intent.getStringExtra("keyword");
		searchOrgs();
		super.bindListeners();
	}
	
	@Override
	protected void onDestroy()
	{
		if ( progressDialog17 != null )
		{
			progressDialog17.cancel();
		}
		
		if ( searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING )
		{
			searchTask.cancel( true );
		}
		super.onDestroy();
	}
	
	View.OnClickListener footerClickListener = new SearchOrgResultClickListener(this);
	
	public void loadMore()
	{
		// Ends paging once the next page would start past the total. With 35 matches, page 0 gives
		// 0*20+20 = 20 < 35, so page 1 is loaded. At page 1, 1*20+20 = 40 >= 35, so the toast is
		// shown and the footer is removed.
		if ( (pageIndex * pageSize + pageSize) >= totalCount )
		{
			ToastUtil.show( this, "已获取全部的单位信息" );
			listView.removeFooterView(footerView);
			adapter.notifyDataSetChanged();
		}
		else
		{
			pageIndex ++;
			// Stores the current selection so that refreshList can restore it if it has to build
			// the adapter again.
			selectedPosition = (int)listView.getSelectedItemId();
			searchOrgs();
		}
	}
	
	public void searchOrgs()
	{
		// Only one search task runs at a time; a request made while one is running is ignored.
		if ( searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING )
		{
			searchTask = new SearchOrgResultLoadTask(this);
			searchTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			searchTask.execute(params);
		}
	}
}

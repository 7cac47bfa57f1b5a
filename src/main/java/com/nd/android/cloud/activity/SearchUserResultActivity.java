/*
 * Shows the results of a user search for the username passed in the intent extras. refreshData2
 * trims that name and calls searchUsers, which starts a SearchUserTask with loadCallback as
 * listener unless one is already running. refreshList shows the current results in a
 * SearchUserAdapter, builds it on the first call and replaces its items after that, and closes the
 * progress dialog. onDestroy cancels the dialog and any running task.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nd.android.u.cloud.ui.adapter.SearchUserAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

/**
 * 搜索用户结果界面
 */
public class SearchUserResultActivity extends HeaderActivity
{
	private final String TAG = "SearchUserResultActivity";
	private SearchUserAdapter adapter;
	List results;
	private ListView listView = null;
	
	String username;

	private ProgressDialog progressDialog18;
	private BaseTask searchTask;

	void showProgress( String text )
	{
		progressDialog18 = ProgressDialog.show( this, "", text, true );
		progressDialog18.setCancelable( true );
	}
	
	void showMessage( String text )
	{
		ToastUtil.show( this, text );
		
		if ( progressDialog18 != null )
		{
			progressDialog18.dismiss();
		}
	}

	/**
	 * Unlike the group search screen, later calls replace the adapter's items with results instead
	 * of appending, so only the latest batch is shown.
	 */
	final void refreshList()
	{
		if ( adapter == null )
		{
			adapter = new SearchUserAdapter( this, results );
			listView.setAdapter( adapter );
		}
		else
		{
			adapter.setItems( results );
			adapter.notifyDataSetChanged();
		}
		if ( progressDialog18 != null )
		{
			progressDialog18.dismiss();
		}
	}

	private TaskListener loadCallback = new SearchUserCallback(this);
	
	public void searchUsers()
	{
		// A new search starts only when no task is running; otherwise the call has no effect.
		if ( searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING )
		{
			searchTask = new SearchUserTask(this);
			searchTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			searchTask.execute(params);
		}
	}

	@Override
	public void initViews()
	{
		super.initViews();
		listView = (ListView) findViewById ( R.id.search_result_user_list );
		listView.setCacheColorHint(0);
		listView.setDivider(null);
	}
	
	@Override
	protected boolean init(Bundle bundle)
	{
		if ( super.init( bundle ) )
		{
			// The layout is set first so that initViews can find the list view. refreshData2 runs
			// last, after the views and listeners exist.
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
		// getExtras is null when the intent has no extras, so the caller must pass them; a missing
		// username stays null and is not trimmed.
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString( "username" );
		if ( username != null )
		{
			username = username.trim();
		}
		
		searchUsers();
		setHeaderTitle("查找结果");
		rightButton.setVisibility(View.GONE);		
	}

	@Override
	protected void onDestroy()
	{
		if ( progressDialog18 != null )
		{
			progressDialog18.cancel();
		}
		
		if ( searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING )
		{
			searchTask.cancel( true );
		}
		super.onDestroy();
	}
	
}

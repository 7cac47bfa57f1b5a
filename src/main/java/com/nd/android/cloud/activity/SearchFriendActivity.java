/*
 * Contact search screen. init loads the friend list through SearchFriendTask when friendList is
 * still null. Typing is handled by SearchFriendTextWatcher, scrolling by
 * SearchFriendScrollListener and results by SearchFriendResultHandler and
 * SearchFriendQueryCallback. These classes work with this activity's package-visible state: the
 * lists, the loadMore and paging fields, the footer views and the search flags. loadFriends runs
 * at most one task at a time, and onWindowFocusChanged focuses the search box and shows the
 * keyboard.
 */
package com.nd.android.cloud.activity;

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

import com.nd.android.u.cloud.ui.adapter.FriendAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友搜索页面
 */
public class SearchFriendActivity extends HeaderActivity implements View.OnClickListener,AdapterView.OnItemClickListener
	{
		EditText            searchEdit;
		ListView            resultList;
		/**
		 * Null until filled; init starts a load only while it is null.
		 */
		List         friendList;
		
		ArrayList  resultItems;
		FriendAdapter        resultAdapter;
		private ImageView    inputButton;
		private ImageView    clearButton;
		private LinearLayout inputLayout;
		private BaseTask      searchTask;
		/** 界面是否加载更多 */
		boolean                loadMore;
		/** LinearLayout foot view */
		LinearLayout           footView;
		/**
		 * Paging state shared with the listener classes; pageSize fixes 20 entries per page.
		 */
		int                    pageOffset = 0;
		int                    pageCount = 0;
		private final int      pageSize   = 20;
		/** ProgressBar foot view */
		private ProgressBar    footProgress;
		private InputMethodManager inputManager;
		boolean                isSearching  = false;
		boolean                searchRequested   = false;
		LinearLayout noUserFooter;
		
		Handler  handler = new SearchFriendResultHandler(this);

		TextWatcher searchWatcher = new SearchFriendTextWatcher(this);

		@Override
		public void initViews()
		{
			super.initViews();
			// 搜索信息
			leftButton.setText("返回");
			titleView.setText(getString(R.string.search_contact));
			searchEdit = (EditText) findViewById(R.id.local_search_edit);
			// The watcher is attached here rather than in bindListeners, so it is active as soon
			// as the views exist.
			searchEdit.addTextChangedListener(searchWatcher);
			resultList = (ListView) findViewById(R.id.local_search_result_list);
			clearButton = (ImageView) findViewById(R.id.local_search_bt_clear);
			inputButton = (ImageView) findViewById(R.id.local_search_bt_input);
			inputLayout = (LinearLayout)findViewById(R.id.local_search_bt_input_ly);

			footView = (LinearLayout) LayoutInflater.from(this).inflate(
			        R.layout.search_more_list_foot, null);
			footProgress = (ProgressBar) footView
			        .findViewById(R.id.head_progressBar);
			noUserFooter = (LinearLayout)findViewById(R.id.no_user_list_foot_layout);
		}
		
		public void loadFriends(boolean isMore)
		{
			// Set before the running check, so a call ignored by the guard still overwrites the
			// flag the running task may read.
			loadMore = isMore;
			if (searchTask == null
			        || (searchTask.getStatus() != AsyncTask.Status.RUNNING))
			{
				searchTask = new SearchFriendTask(this);
				searchTask.setListener(searchCallback);
				TaskParams params = new TaskParams();
				searchTask.execute(new TaskParams[] { params });
			}
		}
		
		/**
		 * 标记已请求搜索并加载更多
		 */
		public void requestLocalSearch()
		{
			searchRequested = true;
			loadFriends(true);
		}
		
		@Override
		public boolean init(Bundle b)
		{
			if (super.init(b))
			{
				setContentView(R.layout.search_contact);
				initViews();
				// Calls only the base refresh; this class does not override refreshData2.
				super.refreshData2();
				if(friendList == null)
					loadFriends(false);
				bindListeners();
			}
			return true;
		}
		
		@Override
		public void bindListeners()
		{
			super.bindListeners();
			resultList.setOnItemClickListener(this);
			resultList.setTextFilterEnabled(true);
			resultList.setDivider(null);
			inputButton.setOnClickListener(this);
			inputLayout.setOnClickListener(this);
			clearButton.setOnClickListener(this);
			resultList.setOnScrollListener(scrollListener);
		}
		
		@Override
		public void onClick(View v)
		{		
			switch (v.getId())
			{
				case R.id.local_search_bt_input_ly:
				case R.id.local_search_bt_input:
					// inputManager is assigned in onWindowFocusChanged, which must have run before
					// this click.
					inputManager.toggleSoftInput(0,
					        InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case R.id.local_search_bt_clear:
					searchEdit.setText("");
					break;
			}
		}
		
		/**
		 * 滚动条监听
		 */
		private AbsListView.OnScrollListener scrollListener = new SearchFriendScrollListener(this);
		
		@Override
		protected void onDestroy()
		{
			
			// A running search is cancelled with interruption before the base teardown.
			if (searchTask != null
			        && (searchTask.getStatus() == AsyncTask.Status.RUNNING))
				searchTask.cancel(true);
			super.onDestroy();
		}
		
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
		{
		}
		
		@Override
		public void onWindowFocusChanged(boolean hasFocus)
		{
			super.onWindowFocusChanged(hasFocus);
			// Runs on every window focus change, lost as well as gained, and each time refocuses
			// the search box and requests the keyboard.
			searchEdit.requestFocus();
			inputManager = (InputMethodManager) searchEdit.getContext()
			        .getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(searchEdit, 0);
		}
		
		private TaskListener searchCallback = new SearchFriendQueryCallback(this);
		
	}

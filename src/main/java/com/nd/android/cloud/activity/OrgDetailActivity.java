/*
 * Shows the details of one organizational unit, taken either from an OrgUnit passed in the
 * launching intent under "oapunit" or from the unit fields of the current conversation's
 * UserProfile. init picks the source. In the intent path the views are filled from orgUnit and a
 * LoadOrgUnitTask is started at once. In the local path the views are filled from the profile, and
 * the task starts only when the profile has no unit code. loadTask is shared by startLoadTask and
 * onDestroy, and the progress dialog is closed by showMessage or saveUnitChanges. saveUnitChanges
 * writes orgUnit back into the profile and the local database only in local mode, then redraws the
 * views.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.action.OrgDialogClickListener;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class OrgDetailActivity extends HeaderActivity
	{
		private final String logTag     = "OrgDetailActivity";
		OrgUnit              orgUnit;
		int                  unitId;
		private TextView     unitIdText;
		private TextView     unitNameText;
		private ImageView    unitImage;
		private ImageButton  addButton;
		private TextView     shortNameText;
		private TextView     styleText;
		private ImageView    refreshImage;
		private LinearLayout addLayout;
		
		/** 异步加载任务 */
		private BaseTask      loadTask;
		/**
		 * Set to true only when the screen was opened without the "oapunit" extra; in that mode
		 * the add controls are hidden and saveUnitChanges writes back to the profile.
		 */
		private boolean       isLocalOrg   = false;
		private ProgressDialog progressDialog;
		
		/**
		 * Shows the toast and also closes any open progress dialog, so it can end a progress phase
		 * started by showProgress.
		 */
		void showMessage(String msg)
		{
			ToastUtil.show(this, msg);
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
		void showProgress(String msg)
		{
			// Indeterminate and cancelable by the user; the field holds only the most recent
			// dialog, so a second call replaces the reference without dismissing the first.
			progressDialog = ProgressDialog.show(this, "", msg, true);
			progressDialog.setCancelable(true);
		}
		
		/**
		 * 保存修改
		 */
		final void saveUnitChanges()
		{
			// Only the local unit is persisted; for a unit passed in the intent this method just
			// redraws the views.
			if (isLocalOrg)
			{
				// 修改本地单位,更新缓存
				UserProfile profile = ChatSessionManager.getInstance()
				        .getCurrentConversation();
				if (profile != null)
				{
					// Requires orgUnit to be set before this call; loadLocalOrg fills only the
					// views and unitId, not orgUnit.
					profile.setUnitCode(orgUnit.getUnitCode());
					profile.setUnitType(orgUnit.getUnitType());
					profile.setUnitShortName(orgUnit.getShortName());
					profile.setUnitName(orgUnit.getDisplayName());
					// 修改本地数据库中保存的单位
					CloudServiceLocator.getInstance().getSearchService().updateProfile(profile);
				}
			}
			refreshData2();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		
		public void startLoadTask()
		{
			// Starts a new task only if none exists or the previous one is not RUNNING; a call
			// made while a task runs is ignored, not queued. A fresh instance is needed because an
			// AsyncTask can execute only once.
			if (loadTask == null
			        || (loadTask.getStatus() != AsyncTask.Status.RUNNING))
			{
				loadTask = new LoadOrgUnitTask(this);
				loadTask.setListener(loadCallback);
				TaskParams params = new TaskParams();
				loadTask.execute(new TaskParams[] { params });
			}
			
		}
		
		@Override
		public void initViews()
		{
			// Must run first, because leftButton, titleView and rightButton used below belong to
			// the header set up by the base class.
			super.initViews();
			unitIdText = (TextView) findViewById(R.id.search_org_list_item_unitid);
			unitNameText = (TextView) findViewById(R.id.search_org_list_item_unitname);
			unitImage = (ImageView) findViewById(R.id.search_org_list_item_img);
			addButton = (ImageButton) findViewById(R.id.search_org_list_item_btn_add);
			addLayout = (LinearLayout) findViewById(R.id.search_org_list_item_ly_add);
			
			refreshImage = (ImageView) findViewById(R.id.identity_bt_refresh);
			shortNameText = (TextView) findViewById(R.id.org_short);
			styleText = (TextView) findViewById(R.id.org_stytle);
			leftButton.setText("返回");
			titleView.setText(getString(R.string.orgdetail_title));
			refreshImage.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
		
		@Override
		protected boolean init(Bundle b)
		{
			// If the base init fails, nothing is built, yet the method still returns true.
			if (super.init(b))
			{
				setContentView(R.layout.orgdetail_layout);
				initViews();
				// 传递Serializable对象
				Intent i = getIntent();
				if (i != null && i.hasExtra("oapunit"))
				{
					// The extra must deserialize to an OrgUnit, or the cast throws.
					orgUnit = (OrgUnit) i.getSerializableExtra("oapunit");
					unitId = orgUnit.getUnitId();
					// Shows the passed-in data immediately, then starts the background load.
					refreshData2();
					startLoadTask();
				}
				else
				{
					isLocalOrg = true;
					loadLocalOrg();
					// Adding the unit is only offered for units opened from an intent.
					addLayout.setVisibility(View.GONE);
				}
				// Runs after orgUnit is settled; each OrgDialogClickListener gets the reference
				// held now, so a later reassignment of the field is not seen by them.
				bindListeners();
			}
			return true;
		}
		
		@Override
		public void refreshData2()
		{
			super.refreshData2();
			if (orgUnit != null)
			{
				// An empty code leaves whatever unitIdText already shows.
				if (!StringUtil.isEmpty(orgUnit.getUnitCode()))
				{
					unitIdText.setText(orgUnit.getUnitCode());
				}
				unitNameText.setText(orgUnit.getDisplayName());
				styleText.setText(ProfileLabels.getUnitTypeName(orgUnit
				        .getUnitType()));
				shortNameText.setText(orgUnit.getShortName());
			}
		}
		
		@Override
		public void bindListeners()
		{
			super.bindListeners();
			addLayout.setOnClickListener(new OrgDialogClickListener(this,
			        orgUnit));
			addButton.setOnClickListener(new OrgDialogClickListener(this,
			        orgUnit));
			refreshImage.setOnClickListener(new OrgDetailClickListener(this));
		}
		
		/**
		 * Field initializers run at construction, before init, so this listener exists by the time
		 * startLoadTask attaches it.
		 */
		private TaskListener loadCallback = new OrgDetailLoadListener(this);
		
		@Override
		protected void onDestroy()
		{
			// The dialog and any running task are cancelled before the base teardown; cancel(true)
			// also interrupts the task's worker thread.
			if (progressDialog != null)
				progressDialog.cancel();
			if (loadTask != null
			        && (loadTask.getStatus() == AsyncTask.Status.RUNNING))
				loadTask.cancel(true);
			super.onDestroy();
		}
		
		/**
		 * 装载本地数据
		 */
		public void loadLocalOrg()
		{
			// Calls the base refresh directly, skipping this class's override, which reads
			// orgUnit.
			super.refreshData2();
			UserProfile profile = ChatSessionManager.getInstance()
			        .getCurrentConversation();
			if (profile != null)
			{
				unitId = profile.getUnitId();
				unitNameText.setText(profile.getUnitName());
				styleText.setText(ProfileLabels.getUnitTypeName(profile.getUnitType()));
				shortNameText.setText(profile.getUnitShortName());
				// With a unit code the profile data is complete; without one the unit is fetched
				// online by the load task.
				if (!StringUtil.isEmpty(profile.getUnitCode()))
					unitIdText.setText(profile.getUnitCode());
				else
				{
					// 在线获取单位信息
					startLoadTask();
				}
				
			}
		}
	}

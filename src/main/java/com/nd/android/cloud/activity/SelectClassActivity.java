/*
 * Lets the user pick classes from the contact list held by ChatSessionManager and passes the picks
 * on to ClassMessageActivity. init takes the class list and starts a background load when that
 * list is empty and the session is not read-only. It then takes any preselected classes from the
 * incoming intent, and only after that builds the views, header and listeners, in that order. The
 * adapter shares the selectedClasses list and the handler, so row selections change the same list
 * that openClassMessage later puts into the intent. Only one load task runs at a time, and
 * onDestroy cancels it along with the progress dialog.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.ClassSelectAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class SelectClassActivity extends HeaderActivity {

	ListView classList;
	List classes;
	ClassSelectAdapter classAdapter;
	ProgressDialog progressDialog;
	ArrayList selectedClasses = new ArrayList();
	Handler handler = new ClassActivityHandler(this);

	private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

	/**
	 * Shows an indeterminate dialog that the user can dismiss with back; the instance is kept so
	 * onDestroy can cancel it.
	 */
	void showProgress(String paramString) {
		this.progressDialog = ProgressDialog.show(this, "", paramString, true);
		this.progressDialog.setCancelable(true);
	}
	
	final void openClassMessage() {
		Intent intent = new Intent();
		// The whole selected list goes out under "selectclasslist", and finish takes this screen
		// off the back stack so returning skips it.
		intent.putExtra("selectclasslist", selectedClasses);
		intent.setClass(this, ClassMessageActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void initViews() {
		super.initViews();
		classList = (ListView) findViewById(R.id.search_class_list);
		classList.setCacheColorHint(0);
		classList.setDivider(null);
	}

	@Override
	public boolean init(Bundle paramBundle) {
		if (super.init(paramBundle)) {
			setContentView(R.layout.selectclass);
			
			// With a null or empty list and a read-only session no load starts, and the adapter is
			// built from whatever came back here.
			classes = ChatSessionManager.getInstance()
					.getContactList();
			if ((classes == null || classes.size() == 0) && !ChatSessionManager
					.getInstance().isReadOnly()) {
				loadClasses();
			}
			// Only a non-empty extra replaces the field's initial empty list, so the adapter is
			// never handed a null selection.
			ArrayList localObject1 = (ArrayList) this.getIntent()
					.getSerializableExtra("classlist");
			if ((localObject1 != null) && (localObject1.size() > 0)) {
				selectedClasses = localObject1;
			}
			initViews();
			refreshData2();
			bindListeners();
		}
		return true;
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		leftButton.setText("返回");
		titleView.setText(getString(R.string.selectclass));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		// With nothing selected the confirm button gets the greyed background and is disabled; the
		// other branch only sets the normal background.
		if (selectedClasses == null || selectedClasses.size() <= 0) {
			rightButton
					.setBackgroundResource(R.drawable.bt_header_right_bg_over);
			rightButton.setEnabled(false);
		} else {
			rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		}
        // The adapter is built once with the live selection list and handler; later calls only
        // hand it the current classes and redraw.
        if (classAdapter == null) {
            classAdapter = new ClassSelectAdapter(this, this.classes, this.selectedClasses, this.handler);
            classList.setAdapter(classAdapter);
        } else {
            classAdapter.setItems(classes);
            classAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		rightButton.setOnClickListener(confirmClickListener);
	}

	@Override
	protected void onDestroy() {
		if ((loadTask != null)
				&& (loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING)) {
			loadTask.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}

	private BaseTask loadTask;

	public void loadClasses() {
		// A new task starts only when none exists or the last one is no longer running, so calls
		// made during a load do nothing.
		if ((this.loadTask == null)
				|| (this.loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
			loadTask = new SelectClassLoadTask(this);
			loadTask.setListener(this.loadListener);
			TaskParams localTaskParams = new TaskParams();
			this.loadTask.execute(new TaskParams[] { localTaskParams });
		}
	}

	private TaskListener loadListener = new ClassLoadCallback(this);

}

/*
 * Shows sections taken from ChatSessionManager's recent list so the user can tick some, starting
 * from any selection passed in the "sectionList" extra. init reads the recent list, starts a
 * background load only when that list is empty and the manager is not in show-all mode, restores
 * the prior selection, builds views, refreshes the header and adapter, then binds the confirm
 * listener. The adapter, confirm listener and handler share the selectedSections list and this
 * activity.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.UserListAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.List;

public class SelectSectionActivity extends HeaderActivity {
	ListView sectionList;
	List sections;
	UserListAdapter sectionAdapter;
	ArrayList selectedSections = new ArrayList();
	ProgressDialog progressDialog22;
	
	Handler handler = new SelectSectionHandler(this);
	private View.OnClickListener confirmListener = new SelectSectionConfirmListener(this);
	private TaskListener loadCallback = new SelectSectionQueryCallback(this);
	private BaseTask loadTask;
	/**
	 * The argument is used directly as the message text; the dialog is indeterminate, cancelable,
	 * and closed in onDestroy.
	 */
	void showProgress(String stringId) {
		progressDialog22 = ProgressDialog.show(this, "", stringId, true);
		progressDialog22.setCancelable(true);
	}
	@Override
	public void initViews() {
		super.initViews();
		sectionList = (ListView) findViewById(R.id.search_section_list);
		sectionList.setCacheColorHint(0);
		sectionList.setDivider(null);

		
	}

	@Override
	public boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.selectsection);
			
			sections = ChatSessionManager.getInstance().getRecentList();
			// A background load is started only when both hold: the list is null or empty and
			// show-all mode is off; for example an empty list with show-all on starts no load.
			if( (sections ==null|| sections.size() == 0) &&  !ChatSessionManager.getInstance().isShowAll()){
				loadSections();
			}
			
			selectedSections = (ArrayList)this.getIntent().getSerializableExtra("sectionList");
			// A missing or empty extra is replaced by a new list, so the adapter always receives a
			// non-null selection list.
			if(selectedSections==null||selectedSections.size()<=0){
				selectedSections = new ArrayList();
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
		titleView.setText( getString(R.string.selectsection));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");

		// An empty selection greys out the confirm button and disables it.
		if(selectedSections ==null ||selectedSections.size()<=0){
			rightButton.setBackgroundResource(R.drawable.bt_header_right_bg_over);
			rightButton.setEnabled(false);
		}else{
			rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
		}
		
		if(sectionAdapter==null){
			// The adapter is given selectedSections itself, so ticks made in the list land in the
			// same list the confirm listener reads.
			sectionAdapter = new UserListAdapter(SelectSectionActivity.this,sections,selectedSections,handler);
			sectionList.setAdapter(sectionAdapter);
		}else{
			// Later calls keep the adapter and swap in the current sections.
			sectionAdapter.setItems(sections);
			sectionAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		rightButton.setOnClickListener(confirmListener);
	}
	
	@Override
	protected void onDestroy() {
		if(loadTask!=null&&loadTask.getStatus()==AsyncTask.Status.RUNNING)loadTask.cancel(true);
		if( progressDialog22 != null ){
			progressDialog22.cancel();
		}
		super.onDestroy();
	}
	
	public void loadSections(){
		// A new task is started only when no load is running, since an AsyncTask executes once.
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING){
			loadTask = new LoadSectionsTask(this);
			loadTask.setListener(loadCallback);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}
}

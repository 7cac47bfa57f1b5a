/*
 * Shows a stranger's details, taking the name and unit from the inherited user field. Loading is
 * done by a StrangerDetailLoadTask whose results go to an UpdateProfileListener. init and
 * onBindViews each call loadContact, and onStart redraws the text fields from user. No load starts
 * when user is null or a load is already running, and onDestroy dismisses the info dialog and
 * cancels any running load.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.StrangerDetailHeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.cloud.update.text.StringUtil;

/**
 * 陌生人详细资料
 *
 */
public class StrangerDetailActivity extends StrangerDetailHeaderActivity {
    protected AlertDialog infoDialog;
    protected boolean loading = false;
    BaseTask loadTask;
    ProgressDialog progressDialog;
    protected TextView nameText;
    protected TextView unitText;
    
    /**
     * Created at construction with a reference to this activity.
     */
    protected Handler handler = new StrangerDetailHandler(this);
    
    private void loadContact(boolean forceUpdate) {// 读取联系人详细资料
        // Without a user there is nothing to load, so no task is created.
        if (user == null) return;
        
        // A running load blocks a new one, so the extra call from onBindViews while the first load
        // runs does nothing.
        if ((loadTask == null) || (loadTask.getStatus() != BaseTask.Status.RUNNING)) {
            loadTask = new StrangerDetailLoadTask(this);
            loadTask.setListener(loadCallback);
            
            TaskParams params = new TaskParams();
            loadTask.execute(params);
        }
    }
    
    /**
     * 任务回调接口
     */
    protected TaskListener loadCallback = new UpdateProfileListener(this);

    @Override
    protected void onDestroy() {
        if (infoDialog != null) infoDialog.dismiss();

        if ((loadTask != null) && (loadTask.getStatus() == BaseTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        nameText = (TextView) this.findViewById(R.id.stranger_contact_tx_91u_username);
        unitText = (TextView) this.findViewById(R.id.stranger_contact_tx_unitname);
    }

    
    protected void showProgress(String title,String message){
        progressDialog = ProgressDialog.show(this, title, message, true);
        // Cancelable lets the user close the dialog with Back.
        progressDialog.setCancelable(true);
    }
    
    @Override
    protected boolean init(Bundle savedInstanceState) {
        // When the superclass declines, no layout is set, no load starts and false is returned.
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.stranger_detail);
            initViews();
            bindListeners(); 
            
            loadContact(false);
            return true;
        }
        return false;
    }
    
    @Override
    protected void onBindViews() {
        //加载联系人详细资料
        super.onBindViews();
        loadContact(true);
    }

    @Override
    protected void refreshData2() {
        super.refreshData2();
        if (user != null) {
            // nullToEmpty makes a missing name or unit show as empty text.
            nameText.setText(StringUtil.nullToEmpty(user.getUsername()));
            unitText.setText(StringUtil.nullToEmpty(user.getUnitName()));
        }
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
    }
    
    @Override
    protected void onStart() {
        // Each time the screen becomes visible again, the fields are refreshed from the current
        // user.
        super.onStart();
        refreshData2();
    }
}

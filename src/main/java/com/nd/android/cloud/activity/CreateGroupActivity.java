/*
 * Form for creating a group from a name, an introduction and a type, with the header's right
 * button labelled "创建". `onBindViews` rejects an empty name, otherwise it calls `createGroup`.
 * `createGroup` starts a `CreateGroupTask` that reports to `CreateGroupListener`, and only one
 * such task runs at a time. Unlike the other screens, `init` sets the layout and views before
 * calling `super.init` and returns that result.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class CreateGroupActivity extends HeaderActivity
{
    EditText groupNameEdit;
    EditText introEdit;
    RadioGroup groupTypeRadio;
    GroupInfo groupInfo;
    int requestState = 0;
    private BaseTask createTask;

    public TaskListener taskCallback = new CreateGroupListener(this);

    @Override
    public void initViews()
    {
        super.initViews();
        groupNameEdit = ( (EditText) findViewById( R.id.create_group_edit_gname ) );
        introEdit = ( (EditText) findViewById( R.id.create_group_edit_introduction ) );
        groupTypeRadio = (RadioGroup) findViewById( R.id.create_group_radiogroup );
        setHeaderTitle( "创建群组" );
        rightButton.setText( "创建" );
    }

    /**
     * Shows an indeterminate, cancelable dialog titled "创建群" with the given message, stored in the
     * inherited `progressDialog`.
     */
    protected void showCreatingDialog( String title )
    {
        progressDialog = ProgressDialog.show( this, "创建群", title, true );
        progressDialog.setCancelable( true );
        progressDialog.show();
    }

    @Override
    protected boolean init( Bundle savedInstanceState )
    {
        setContentView( R.layout.create_group );

        initViews();
        bindListeners();

        return super.init( savedInstanceState );
    }

    @Override
    public void bindListeners()
    {
        super.bindListeners();
    }

    @Override
    protected void onBindViews()
    {
        // Only an exactly empty name is rejected. A name made only of spaces passes.
        if( ( "" ).equals( groupNameEdit.getText().toString() ) )
        {
            ToastUtil.show(this,"群名称不能为空");
            groupNameEdit.requestFocus();
        }
        else
        {
            createGroup();
        }
    }

    @Override
    public void refreshData2()
    {
        super.refreshData2();
    }

    /**
     * A running create task is cancelled before the activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if( null != createTask && createTask.getStatus() == AsyncTask.Status.RUNNING )
        {
            createTask.cancel( true );
        }
        super.onDestroy();
    }

    // 创建群
    public void createGroup()
    {
        // A call made while a create task is running is ignored. The params object is empty, and
        // the task receives this activity through its constructor.
        if( null == this.createTask || this.createTask.getStatus() != AsyncTask.Status.RUNNING )
        {
            this.createTask = new CreateGroupTask( this );
            this.createTask.setListener( taskCallback );

            TaskParams params = new TaskParams();
            this.createTask.execute( params );
        }
    }

}

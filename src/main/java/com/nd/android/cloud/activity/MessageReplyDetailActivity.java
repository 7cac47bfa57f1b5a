/*
 * Shows the details of one SMS reply, which arrives in the launching intent under "smsreplybean",
 * and then starts a background detail task. init runs in a fixed order: it sets the layout, reads
 * the extra, binds the views, fills them from the bean and finally calls loadDetail. onDestroy
 * cancels the task if it is still running and closes progressDialog.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.SmsInfo;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class MessageReplyDetailActivity extends HeaderActivity {

    /**
     * Stays null when the intent has no "smsreplybean" extra; refreshData2 then leaves the detail
     * views at their layout defaults.
     */
    SmsInfo               replyBean;
    private final String TAG = MessageReplyDetailActivity.class.getSimpleName();
    TextView              msgContentView;
    private TextView      replyPersonView;
    private TextView      replyNumberView;
    private TextView      serviceNumberView;
    private TextView      replyTimeView;
    private LinearLayout  msgLayout;
    private BaseTask      detailTask;
    private TaskListener   taskListener = new DetailListener(this);

    @Override
    public void initViews() {
        super.initViews();
        replyPersonView = (TextView)findViewById(R.id.reply_person);
        replyNumberView = (TextView)findViewById(R.id.reply_number);
        msgContentView = (TextView)findViewById(R.id.msg_content);
        serviceNumberView = (TextView)findViewById(R.id.service_number);
        replyTimeView = (TextView)findViewById(R.id.reply_time);
        msgLayout = (LinearLayout)findViewById(R.id.msg_layout);
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.reply_detail);
            // getSerializableExtra returns null for a missing key, so the cast cannot fail on
            // absence; only an extra of another type would throw.
            replyBean = (SmsInfo)getIntent().getSerializableExtra("smsreplybean");
            initViews();
            refreshData2();
            loadDetail();
        }
        // True is returned even when super.init fails, in which case no layout was set and no
        // views were bound.
        return true;
    }

    @Override
    public void refreshData2() {
        super.refreshData2();
        super.bindListeners();

        leftButton.setText("返回");
        titleView.setText(getString(R.string.replydetail_title));
        rightButton.setVisibility(View.GONE);

        // The reply-person and reply-number views both take getPhone1, and the service number
        // takes getPhone2.
        if (replyBean != null) {
            replyPersonView.setText(replyBean.getPhone1());
            replyNumberView.setText(replyBean.getPhone1());
            serviceNumberView.setText(replyBean.getPhone2());
            replyTimeView.setText(replyBean.getTime1());
            msgContentView.setText(replyBean.getSmsBody());
        }
    }

    @Override
    protected void onDestroy() {
        // Only a task in the RUNNING state is cancelled; a pending or finished task is left as it
        // is.
        if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
            detailTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    public void loadDetail() {
        // A running task makes this a no-op, so repeated calls never start two loads; a finished
        // task is replaced by a new one.
        if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        detailTask = new MessageReplyDetailTask(MessageReplyDetailActivity.this);
        detailTask.setListener(taskListener);
        TaskParams params = new TaskParams();
        detailTask.execute(params);
    }

}

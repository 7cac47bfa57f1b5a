/*
 * Lists the replies to one sent SMS below a header row that shows the total, success and fail
 * counts from the intent extras "total", "success" and "fail". init reads those extras before
 * initViews and refreshData2, because refreshData2 prints them into the header views. initViews
 * asks getReplyList for a list and, when it gets null, starts ReplyListLoadTask through
 * loadReplies. ReplyListListener is the callback for that task, and onDestroy cancels the task if
 * it is still running.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.adapter.ReplyListAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class MessageReplyListActivity extends HeaderActivity {

    ReplyListAdapter      replyAdapter;
    /**
     * Stays null until something assigns it; the adapter is built from this reference, even when
     * it is null.
     */
    List                  replyList;
    String                smsId;
    ListView              listView     = null;

    private LinearLayout  headerView;
    private TextView      totalCountView;
    private TextView      successCountView;
    private TextView      failCountView;
    private int           totalCount;
    private int           successCount;
    private int           failCount;

    private BaseTask      loadTask;
    ProgressDialog        loadingDialog;

    private TaskListener   taskListener = new ReplyListListener(MessageReplyListActivity.this);

    void showProgress(String msg) {
        // The dialog is indeterminate, and setCancelable(true) lets the back key dismiss it.
        loadingDialog = ProgressDialog.show(this, "", msg, true);
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = (LinearLayout)inflater.inflate(R.layout.message_list_head, null);

        listView = (ListView)findViewById(R.id.send_list);
        // The header is added before setAdapter, since ListView on older Android versions rejects
        // headers added after an adapter is set.
        listView.addHeaderView(headerView);

        // On the first call from init, nothing in this class has assigned replyList yet, so null
        // comes back and a load is started.
        replyList = getReplyList();
        if (replyList == null) {
            loadReplies();
        }

        replyAdapter = new ReplyListAdapter(this, replyList);
        listView.setAdapter(replyAdapter);
        // A cache colour hint of 0 is transparent, which keeps the list background from turning
        // solid while scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(null);

        totalCountView = (TextView)findViewById(R.id.message_report_totalnum);
        failCountView = (TextView)findViewById(R.id.send_fail_num);
        successCountView = (TextView)findViewById(R.id.message_report_sucnum);

    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.message_replylist_layout);
            Intent intent = getIntent();
            smsId = intent.getStringExtra("smsid");
            // Each count defaults to 0 when its extra is missing.
            totalCount = intent.getIntExtra("total", 0);
            successCount = intent.getIntExtra("success", 0);
            failCount = intent.getIntExtra("fail", 0);

            initViews();
            refreshData2();
            super.bindListeners();
        }
        return true;
    }

    @Override
    public void refreshData2() {
        super.refreshData2();

        leftButton.setText("返回");
        titleView.setText(getString(R.string.replylist_title));
        // Appending "" turns the int into a String; setText(int) would treat the number as a
        // resource id.
        totalCountView.setText(totalCount + "");
        successCountView.setText(successCount + "");
        failCountView.setText(failCount + "");
    }

    @Override
    protected void onDestroy() {

        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        super.onDestroy();
    }

    protected List getReplyList() {
        // The conversation returned here is discarded; the method only returns the current
        // replyList field.
        ChatSessionManager.getInstance().getCurrentConversation();
        return replyList;
    }

    public void loadReplies() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The new task replaces any finished one; a running task has already made this method
        // return above.
        loadTask = new ReplyListLoadTask(MessageReplyListActivity.this);
        loadTask.setListener(taskListener);
        TaskParams params = new TaskParams();
        loadTask.execute(params);
    }

}

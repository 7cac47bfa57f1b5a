/*
 * Shows a paged list of send records for one SMS, identified by the "smsid" extra, below a header
 * with total, success and fail counts. init reads the extras before initViews, because
 * querySendList needs smsId and the first-load and footer decisions use totalCount. Records stored
 * locally are read first. If none exist and totalCount is non-zero, SendListLoadTask starts. A
 * footer row, when visible, routes clicks through FooterClickListener to loadMore, which advances
 * pageIndex and loads the next page until the next page size would reach totalCount.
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

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.adapter.SendAdapter;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class MessageSendListActivity extends HeaderActivity {

    SendAdapter           sendAdapter;
    List                  sendList;
    /**
     * Set only by querySendList, to the number of records found locally.
     */
    int loadedCount = 0;
    /**
     * Set to -1 when local records exist and incremented by loadMore; it feeds the next-size
     * formula in loadMore.
     */
    int pageIndex = 0;
    String                smsId;
    int                   lastSelectedPos = 0;
    private final int     PAGE_SIZE       = 20;

    ListView              listView        = null;
    ProgressDialog        loadingDialog;

    private LinearLayout  headerView;
    private LinearLayout  footerView;

    private TextView      totalCountView;
    private TextView      successCountView;
    private TextView      failCountView;
    private int           totalCount;
    private int           successCount;
    private int           failCount;

    private boolean       loadingMore;

    private BaseTask      loadTask;

    void showProgress(String msg) {
        loadingDialog = ProgressDialog.show(this, "", msg, true);
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = (LinearLayout)inflater.inflate(R.layout.message_list_head, null);
        listView = (ListView)findViewById(R.id.send_list);

        listView.addHeaderView(headerView);

        sendList = querySendList();

        // A network load runs only when nothing is stored locally and the intent reported at least
        // one record.
        if ((sendList == null || sendList.size() == 0) && totalCount != 0) {
            loadPage(false);
        }

        sendAdapter = new SendAdapter(this, sendList);
        listView.setAdapter(sendAdapter);
        listView.setCacheColorHint(0);
        listView.setDivider(null);

        footerView = (LinearLayout)inflater.inflate(R.layout.search_unit_list_foot, null);
        listView.addFooterView(footerView);
        footerView.setOnClickListener(footerClickListener);

        // Example: total 45 with 20 loaded shows the footer; total 15 hides it, as does total 40
        // with all 40 loaded.
        if (totalCount > PAGE_SIZE && totalCount != loadedCount) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        totalCountView = (TextView)findViewById(R.id.message_report_totalnum);
        failCountView = (TextView)findViewById(R.id.send_fail_num);
        successCountView = (TextView)findViewById(R.id.message_report_sucnum);

    }

    public void loadPage(boolean waitDialog) {

        // The flag is recorded even when the call returns early because a task is running, so it
        // may describe a request that never starts.
        loadingMore = waitDialog;
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        loadTask = new SendListLoadTask(MessageSendListActivity.this);
        loadTask.setListener(taskListener);
        TaskParams params = new TaskParams();
        loadTask.execute(params);
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.message_sendlist_layout);
            Intent intent = getIntent();
            smsId = intent.getStringExtra("smsid");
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
        titleView.setText(getString(R.string.sendlist_title));
        rightButton.setVisibility(View.GONE);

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

    View.OnClickListener footerClickListener = new FooterClickListener(MessageSendListActivity.this);

    private TaskListener   taskListener   = new MessageSendListListener(MessageSendListActivity.this);

    public void loadMore() {
        // Trace with 20 local records and pageIndex -1, total 45: 20-20+20=20 loads pageIndex 0;
        // then 40 loads pageIndex 1; then 60≥45 ends. With no local records: 20, then 40, then 60
        // ends.
        int nextSize = loadedCount + pageIndex * PAGE_SIZE + PAGE_SIZE;
        if (nextSize >= totalCount) {
            ToastUtil.show(this, "已获取全部的信息");
            // The footer is removed from the list, not hidden, so it does not come back later in
            // this activity.
            listView.removeFooterView(footerView);
            sendAdapter.notifyDataSetChanged();
        } else {
            pageIndex++;
            // getSelectedItemId returns a long row id, which is cast to int here.
            lastSelectedPos = (int)listView.getSelectedItemId();
            loadPage(true);
        }
    }

    protected List querySendList() {
        // Without a current conversation or smsId, the field is returned unchanged, and initially
        // that is null.
        if (ChatSessionManager.getInstance().getCurrentConversation() != null && smsId != null) {
            sendList = CloudServiceLocator.getInstance().getContactService()
                .getSendList(ChatSessionManager.getInstance().getConversationId(),smsId);
            if (sendList != null) {
                loadedCount = sendList.size();
                if (loadedCount > 0) {
                    // The -1 offsets the locally loaded count in loadMore's formula, so the first
                    // extra page is sized from loadedCount alone.
                    pageIndex = -1;
                }
            }
        }
        return sendList;
    }
}

/*
 * Lets the user pick the scope of SMS recipients: unit, section, period, class or individual
 * person rows, shown according to permission values on the current conversation in
 * ChatSessionManager. init binds the views, attaches one shared click listener to all five rows,
 * and then calls updateLayoutVisibility. Where the conversation has group permission and class
 * permission but no unit permission, checkContacts decides visibility from the manager's group
 * index, the show-all flag and the read-only flag. When the needed data is absent, checkContacts
 * either loads classes from the file service into the manager or starts MessageSelectTask.
 * layoutMode, fetchNeeded and listEmpty record which case was taken.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class MessageSelectActivity extends HeaderActivity {

    private final String   TAG       = MessageSelectActivity.class.getSimpleName();
    private LinearLayout   unitLy;
    private LinearLayout   sectionLy;
    LinearLayout           periodLy;
    LinearLayout           classLy;
    /* 选择联系人 */
    private RelativeLayout unitLayout;
    private RelativeLayout sectionLayout;
    private RelativeLayout classLayout;
    private RelativeLayout personLayout;
    private RelativeLayout periodLayout;
    /**
     * Set to 3 when all four rows are shown through unit permission, 2 for unit and section only,
     * and 1 when checkContacts shows a period or class row; otherwise it keeps its default of 0.
     */
    int                    layoutMode;

    /**
     * True only when the group index is neither 3 nor 2 and isShowAll is false; together with
     * listEmpty it triggers MessageSelectTask.
     */
    boolean                fetchNeeded;
    /**
     * True only when the class list loaded from the file service is null or empty, and the group
     * index is not 1 and read-only is off.
     */
    boolean                listEmpty;

    private BaseTask       loadTask;

    ProgressDialog         loadingDialog;

    Handler                handler   = new MessageSelectHandler(MessageSelectActivity.this);
    private TaskListener   taskListener = new MessageSelectRequestCallback(MessageSelectActivity.this);

    void showProgress(String msg) {
        loadingDialog = ProgressDialog.show(this, "", msg, true);
        loadingDialog.setCancelable(true);
    }

    @Override
    public void initViews() {
        super.initViews();

        unitLayout = (RelativeLayout)findViewById(R.id.unit_layout);
        sectionLayout = (RelativeLayout)findViewById(R.id.section_layout);
        classLayout = (RelativeLayout)findViewById(R.id.class_layout);
        personLayout = (RelativeLayout)findViewById(R.id.person_layout);
        periodLayout = (RelativeLayout)findViewById(R.id.period_layout);

        unitLy = (LinearLayout)findViewById(R.id.unit_ly);
        sectionLy = (LinearLayout)findViewById(R.id.section_ly);
        periodLy = (LinearLayout)findViewById(R.id.period_ly);
        classLy = (LinearLayout)findViewById(R.id.class_ly);
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {

            setContentView(R.layout.messageselect);
            initViews();
            refreshData2();
            // This must run after initViews, because it toggles the LinearLayout rows bound there.
            updateLayoutVisibility();
        }
        return true;
    }

    @Override
    public void refreshData2() {
        super.refreshData2();

        leftButton.setText("返回");
        titleView.setText(getString(R.string.messageselect_title));
        rightButton.setVisibility(View.GONE);

        // The base listeners are bound first; all five selectable rows then share the single
        // clickListener instance.
        super.bindListeners();

        unitLayout.setOnClickListener(clickListener);
        sectionLayout.setOnClickListener(clickListener);
        classLayout.setOnClickListener(clickListener);
        personLayout.setOnClickListener(clickListener);
        periodLayout.setOnClickListener(clickListener);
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Instance field initializers run during construction, whatever their position in the file, so
     * this listener is non-null by the time refreshData2 attaches it.
     */
    private View.OnClickListener clickListener = new MessageSelectClickListener(MessageSelectActivity.this);

    public void updateLayoutVisibility() {

        final int groupIndex = ChatSessionManager.getInstance().getCurrentConversation().getSmsPermission();
        final int unitIndex = ChatSessionManager.getInstance().getCurrentConversation().getUnitSmsPermission();
        final int sectionIndex = ChatSessionManager.getInstance().getCurrentConversation().getClassSmsPermission();

        // Example: unit permission 1 with class permission 1 shows unit, section, period and class
        // rows (mode 3). Unit permission 1 with any other class permission shows unit and section
        // and leaves the period and class rows as the layout defines them (mode 2).
        if (unitIndex == 1) {
            if (sectionIndex == 1) {
                unitLy.setVisibility(View.VISIBLE);
                sectionLy.setVisibility(View.VISIBLE);
                periodLy.setVisibility(View.VISIBLE);
                classLy.setVisibility(View.VISIBLE);
                layoutMode = 3;
            } else {
                unitLy.setVisibility(View.VISIBLE);
                sectionLy.setVisibility(View.VISIBLE);
                layoutMode = 2;
            }
        } else {
            // Without unit permission, only group permission 1 together with class permission 1
            // reaches checkContacts; every other combination hides all four rows.
            if (groupIndex == 1) {
                if (sectionIndex == 1) {
                    unitLy.setVisibility(View.GONE);
                    sectionLy.setVisibility(View.GONE);
                    checkContacts();
                } else {
                    unitLy.setVisibility(View.GONE);
                    sectionLy.setVisibility(View.GONE);
                    periodLy.setVisibility(View.GONE);
                    classLy.setVisibility(View.GONE);
                }
            } else {
                unitLy.setVisibility(View.GONE);
                sectionLy.setVisibility(View.GONE);
                periodLy.setVisibility(View.GONE);
                classLy.setVisibility(View.GONE);
            }
        }

        // The person row is shown in every case.
        personLayout.setVisibility(View.VISIBLE);
    }

    public void checkContacts() {

        // 位 2 对应学段，位 1 对应班级
        if (ChatSessionManager.getInstance().getGroupIndex() == 3) {
            periodLy.setVisibility(View.VISIBLE);
            classLy.setVisibility(View.VISIBLE);
            fetchNeeded = false;
            listEmpty = false;
            layoutMode = 1;
        } else {
            if (ChatSessionManager.getInstance().getGroupIndex() == 2) {
                // 只有学段选择
                periodLy.setVisibility(View.VISIBLE);
                fetchNeeded = false;
                layoutMode = 1;
            } else if (ChatSessionManager.getInstance().isShowAll()) {
                periodLy.setVisibility(View.GONE);
                fetchNeeded = false;
            } else {
                // The period row's visibility is left unchanged here; the task started below is
                // expected to supply what is missing.
                fetchNeeded = true;
            }

            if (ChatSessionManager.getInstance().getGroupIndex() == 1) {
                // 只有班级选择
                classLy.setVisibility(View.VISIBLE);
                listEmpty = false;
                layoutMode = 1;
            } else if (ChatSessionManager.getInstance().isReadOnly()) {
                classLy.setVisibility(View.GONE);
                listEmpty = false;
            } else {

                long conversationId = ChatSessionManager.getInstance().getConversationId();
                // Classes are first looked up through the file service for the current
                // conversation id.
                List contacts = CloudServiceLocator.getInstance().getFileService().getClasses(conversationId);
                if (contacts != null && contacts.size() > 0) {
                    ChatSessionManager.getInstance().setContactList(contacts);
                    int groupIndex = ChatSessionManager.getInstance().getGroupIndex();
                    // Setting bit 1 marks class data as present, for example 2 becomes 3 and 0
                    // becomes 1. Together with setReadOnly(true), a later call takes the 383 or
                    // 402 branch without querying again.
                    groupIndex |= 1;
                    ChatSessionManager.getInstance().setGroupIndex(groupIndex);
                    ChatSessionManager.getInstance().setReadOnly(true);
                    classLy.setVisibility(View.VISIBLE);
                    listEmpty = false;
                    layoutMode = 1;
                } else {
                    listEmpty = true;
                }
            }

            // The task starts when either flag is set and no earlier task is still running; a
            // request made while one runs is dropped.
            if (( fetchNeeded || listEmpty )
                    && (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {

                loadTask = new MessageSelectTask(MessageSelectActivity.this);
                loadTask.setListener(taskListener);
                TaskParams params = new TaskParams();
                loadTask.execute(params);
            }
        }
    }

}

/*
 * Edits and refreshes the signed-in user's own profile on top of MyDetailBaseActivity. init builds
 * the screen and, unless the current conversation's ext-info flag is already 1, starts an
 * extra-info task. startUpload sets that flag, persists the profile through the search service and
 * refreshes the views. onFieldUpdated checks a few contact formats and then saves the value with
 * SaveFieldTask. refreshIdentity reloads base info with MyDetailLoadTask. Each task is guarded so
 * that only one instance runs at a time, and onDestroy cancels any that are still running.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.MyDetailBaseActivity;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class MyDetailActivity extends MyDetailBaseActivity {

    protected ProgressDialog loadingDialog;
    private BaseTask extraInfoTask;

    private TaskListener extraInfoListener = new MyDetailLoadCallback(MyDetailActivity.this);
    private TaskListener saveListener = new MyDetailUpdateCallback(MyDetailActivity.this);
    private TaskListener baseInfoListener = new MyDetailRefreshCallback(MyDetailActivity.this);
    /**
     * Holds this activity, which serves as the Context for toasts and dialogs.
     */
    protected Context context = MyDetailActivity.this;
    protected BaseTask saveTask = null;


    private void showProgress(String msg) {
        loadingDialog = ProgressDialog.show(this, "", msg, true);
        loadingDialog.setCancelable(true);
    }

    /**
     * 标记扩展资料已获取，保存并刷新界面
     */
    final void startUpload() {
        // Raising the flag to 1 makes init's check skip the extra-info load next time. user is
        // reassigned before refreshData2 so that the views show the saved profile.
        Log.v("MyDetailBaseActivity", "用户的资料.json: "
                + ChatSessionManager.getInstance().getCurrentConversation().toString());

        ChatSessionManager.getInstance().getCurrentConversation().setIsGetExtInfo(1);
        CloudServiceLocator.getInstance().getSearchService().updateProfile(ChatSessionManager.getInstance().getCurrentConversation());

        user = ChatSessionManager.getInstance().getCurrentConversation();
        refreshData2();
    }

    @Override
    public void refreshAndLoadForce() {
        super.refreshAndLoadForce();
        // An empty signature clears the status text and leaves signText as it was.
        if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getCurrentConversation().getSignature())) {
            signText.setText(ChatSessionManager.getInstance().getCurrentConversation().getSignature());
            statusView.setMainText(user.getSignature());
        } else {
            statusView.setMainText("");
        }
    }

    /**
     * 打开进度对话框
     */
    protected void showProgressDialog(String text) {
        // Here text becomes the dialog title and the message is fixed; this show overload creates
        // a dialog that cannot be cancelled.
        loadingDialog = ProgressDialog.show(context, text, "正在保存,请稍候..", true);
    }

    @Override
    protected void onFieldUpdated(String newValue, int viewId) {
        // The first failing check shows a toast and returns without saving. A fax passes if it is
        // all digits or matches the phone format, and other view ids are saved unchecked.
        if (viewId == R.id.my_contact_rl_mobilephone && !CommonUtil.isMobileNumber(newValue)) {
            ToastUtil.show(context, "手机号码输入格式有误");
            return;
        }else if (viewId == R.id.my_contact_rl_fax && !CommonUtil.isDigits(newValue) && !CommonUtil.isPhoneNumber(newValue)) {
            ToastUtil.show(context, "传真输入格式有误");
            return;
        }else if (viewId == R.id.my_contact_rl_email && !CommonUtil.isEmail(newValue)) {
            ToastUtil.show(context, "电子邮箱输入格式有误");
            return;
        }else if (viewId == R.id.my_contact_rl_postcode && !CommonUtil.isDigits(newValue)) {
            ToastUtil.show(context, "邮编输入格式有误");
            return;
        }

        // A value edited while an earlier save is running is dropped without notice.
        if (saveTask == null || saveTask.getStatus() != AsyncTask.Status.RUNNING) {
            saveTask = new SaveFieldTask(MyDetailActivity.this);
            saveTask.setListener(saveListener);
            TaskParams params = new TaskParams();
            // The task receives the new text under "value" and the edited row's view id under
            // "viewId".
            params.put("value", newValue);
            params.put("viewId", viewId);
            saveTask.execute(params);
        }
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.my_detail);

            initViews();
            refreshData2();
            bindListeners();

            // Any value other than 1, including 0, counts as not yet fetched.
            if (ChatSessionManager.getInstance().getCurrentConversation().getIsGetExtInfo() != 1) {
                loadExtendedInfo();
            }

        }
        return true;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The head image is drawn grayed when StatusUtils reports a logged-out state, with a face
        // URL built from the conversation id.
        ImageViewUtils.loadHeadImageWithGray(avatarView, ChatSessionManager.getInstance().getConversationId(), ChatSessionManager.getInstance().getCurrentConversation().getSysAvatar(),
                        FaceApi.buildFaceUrl(ChatSessionManager.getInstance().getConversationId()),
                		StatusUtils.isLoggedOut());
    }

    @Override
    protected void onDestroy() {
        if (extraInfoTask != null && extraInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            extraInfoTask.cancel(true);
        }
        if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveTask.cancel(true);
        }
        if (avatarLoader != null && avatarLoader.getStatus() == AsyncTask.Status.RUNNING) {
            avatarLoader.cancel(true);
        }
        if (loadingDialog != null) {
            // The dialog is dismissed here, whereas the list screens cancel theirs.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void loadExtendedInfo() {
        Log.v("MyDetailBaseActivity", "取用户的扩展资料");

        if (extraInfoTask != null && extraInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // 开启扩展信息检测
        extraInfoTask = new MyDetailSaveTask(MyDetailActivity.this);
        extraInfoTask.setListener(extraInfoListener);
        TaskParams params = new TaskParams();
        extraInfoTask.execute(params);
    }

    @Override
    public void refreshIdentity() {
        // avatarLoader is only replaced when it is absent or not running, so overlapping refreshes
        // share one load.
        if (avatarLoader == null || avatarLoader.getStatus() != AsyncTask.Status.RUNNING) {
            avatarLoader = new MyDetailLoadTask(MyDetailActivity.this);
            avatarLoader.setListener(baseInfoListener);
            TaskParams params = new TaskParams();
            avatarLoader.execute(params);
        }
    }

}

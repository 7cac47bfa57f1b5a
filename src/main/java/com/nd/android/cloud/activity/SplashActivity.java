/*
 * Start screen that decides where the app goes after launch. onCreate takes one of three routes.
 * If the shared ChatSessionManager already has a conversation, login info and both caches, it goes
 * straight to the main screen. If the session is connected, it rebuilds those from the current
 * account and then goes to the main screen. Otherwise it records the start time and tries an
 * auto-login from the stored account. While not logged in, onResume starts a SplashLoadTask, and
 * the callback methods restart it with resultFlag saying whether a usable conversation exists.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.session.Session;
import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.rj.common.login.model.UserAccount;

/**
 * 启动页面
 *
 */
public class SplashActivity extends BaseActivity {
    private final String logTag = "SplashActivity";
    /**
     * Set only by tryAutoLogin in the third onCreate route; onResume reads it to choose between
     * loading and going to the main screen.
     */
    private boolean loggedIn = false;
    private BaseTask loadTask;          // 保存的任务

    /**
     * Assigned only in the third onCreate route. If it was never set it stays 0, so the elapsed
     * time in waitMinDelay is huge and no wait happens.
     */
    private long startTime;
    /**
     * For example, if 400 ms have passed since startTime, waitMinDelay sleeps the remaining 1100
     * ms.
     */
    private final int SPLASH_DELAY_MS = 1500;   // 最小延迟时间，单位毫秒

    /**
     * 任务回调接口
     */
    private TaskListener loadCallback = new SplashStartCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        // Refreshing stays true while the splash is up and is cleared again in gotoMain and
        // onDestroy.
        ChatSessionManager.getInstance().setRefreshing(true);
        Session.getInstance().setPaused(false);
        
        // Fast path: every cached session piece exists, so no loading is needed.
        if(!isSessionIncomplete()){
            if(!Session.getInstance().isConnected() && !Session.getInstance().isDebug()){
                //发送在线状态上线
                MessageSender.getInstance().sendCustom("","",1,1);
            }
            gotoMain();
        } else if(Session.getInstance().isConnected()){
            ChatSessionManager.getInstance().setLoginInfo(LoginManager.getInstance().getCurrentAccount());
            // Assumes getCurrentAccount is non-null here. A null account makes
            // getLoginInfo().getOapUid() throw.
            ChatSessionManager.getInstance().setCurrentConversation(CloudServiceLocator.getInstance().getSearchService().findProfile(ChatSessionManager.getInstance().getLoginInfo().getOapUid()));
            
            // The conversation lookup above reads the login info stored just before it, so these
            // calls must keep this order before reload.
            ChatSessionManager.getInstance().reload();
            gotoMain();
        } else {
            // 等待闪图页显示充足的时间
            startTime = System.currentTimeMillis();
            loggedIn = tryAutoLogin();
        }
    }

    /**
     * Session相关内容不完整
     * 
     * @return true为不完整
     */
    private boolean isSessionIncomplete(){
        // Any single null among the four makes the session incomplete; the fast path needs all
        // four.
        return (ChatSessionManager.getInstance().getCurrentConversation() == null)
                || (ChatSessionManager.getInstance().getLoginInfo() == null)
                || (ChatSessionManager.getInstance().getListCache() == null)
                || (ChatSessionManager.getInstance().getCachedList() == null);
    }
    
    @Override
    protected void onDestroy() {
        // Only a running task is cancelled. The refreshing flag is cleared in every case, so it
        // does not stay set after the splash closes.
        if ((loadTask != null) && (loadTask.getStatus() == BaseTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        ChatSessionManager.getInstance().setRefreshing(false);
        super.onDestroy();
    }
    
    @Override
    public void onResume() {// 重新开始，先查看本地登录状态
        super.onResume();
        
        // Three cases: not logged in starts a load with resultFlag false; logged in with a paused
        // session repairs the session if needed and goes to the main screen; logged in and not
        // paused does nothing here.
        if(!loggedIn){
            resultFlag = false;
            startLoad();
        } else if(Session.getInstance().isPaused()) {
            if(isSessionIncomplete()){
                ChatSessionManager.getInstance().setLoginInfo(LoginManager.getInstance().getCurrentAccount());
                ChatSessionManager.getInstance().setCurrentConversation(CloudServiceLocator.getInstance().getSearchService().findProfile(ChatSessionManager.getInstance().getLoginInfo().getOapUid()));
                
                ChatSessionManager.getInstance().reload();
            }
            gotoMain();
        }
    }

    /**
     * 尝试自动登录。
     * 
     * @return true 可以进入主界面
     */
    protected boolean tryAutoLogin(){
        UserAccount user = LoginManager.getInstance().getCurrentAccount();
        // All four conditions must hold. For example, auto-login on but an empty password returns
        // false without touching the session.
        if (user != null && user.isAutoLogin() && !StringUtil.isEmpty(user.getUserName())
                && !StringUtil.isEmpty(user.getPassword())) {
            ChatSessionManager.getInstance().setLoginInfo(user);
            ChatSessionManager.getInstance().setCurrentConversation(CloudServiceLocator.getInstance().getSearchService().findProfile(user.getOapUid()));
            // Fails when findProfile found no stored profile for the account. Online status is
            // sent only on success.
            if ((ChatSessionManager.getInstance().getCurrentConversation() == null)){
                // Login info has already been stored at this point, even though the method reports
                // failure.
                return false;
            } else {
                //发送在线状态上线
                MessageSender.getInstance().sendCustom("","",1,1);
            }
            return true;
        }
        return false;
    }

    /**
     * 转到登录
     */
    protected void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish() closes the splash so Back does not return to it.
        finish();
    }
    
    /**
     * 转到身份选择页面
     */
    protected void gotoIdentitySelect() {
        Intent intent = new Intent();
        intent.putExtra("loginFrom", true);
        intent.setClass(this, IdentityselectActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void startLoad(){
        // Callers assign resultFlag before calling this, so the flag changes even when a running
        // task blocks a new start.
        if ((loadTask == null) || (loadTask.getStatus() != BaseTask.Status.RUNNING)) {
            loadTask = new SplashLoadTask(this);
            loadTask.setListener(loadCallback);
            
            TaskParams params = new TaskParams();
            loadTask.execute(params);
        }
    }
    @Override
    public void reload() {
        resultFlag = true;
        startLoad();
    }
    @Override
    public void refreshAndLoadAgain() {
        resultFlag = true;
        startLoad();
    }
    @Override
    public void onFinishedResult(Bundle arg0) {
        // The flag tells the load whether a conversation exists; only in that case is reload also
        // called.
        if (ChatSessionManager.getInstance().getCurrentConversation() != null){
        	resultFlag = true;
            startLoad();
            // The reload runs on this thread right after the load starts.
            ChatSessionManager.getInstance().reload();
        }else{
        	resultFlag = false;
            startLoad();
        }
    
    }
    
    boolean resultFlag;
    @Override
    public void onSaved(Bundle bundle) {
        // Result code 1 reloads with success, and code 3 waits out the minimum delay and then
        // opens identity selection. Any other code is ignored, and the bundle must not be null.
        switch (bundle.getInt("resultcode")) {
        case 1:
            resultFlag = true;
            startLoad();
            break;
        case 3:// 转到身份选择
            waitMinDelay();
            gotoIdentitySelect();
            break;
        }// end of switch

    }
    
    /**
     * 跳转到主界面
     */
    final void gotoMain(){
        //已经登录成功，防止后面的被踢
        ChatSessionManager.getInstance().setRefreshing(false);
        // 如果用户已经登录，则进入主界面。
        Intent intent = new Intent();
        intent.setClass(this, MainAppActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * 等待最小延迟时间
     */
    final void waitMinDelay(){
        long endtime = System.currentTimeMillis();
        long elapsedTime = endtime - startTime;
        
        // 等待一定的延时
        if (elapsedTime < SPLASH_DELAY_MS){
            try {
                // Thread.sleep blocks the calling thread. If it is interrupted, the stack trace is
                // printed and navigation continues at once.
                Thread.sleep((SPLASH_DELAY_MS - elapsedTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onRefreshRequested() {
        if (ChatSessionManager.getInstance().getCurrentConversation() != null){
            resultFlag = true;
            startLoad();
        }else{
            resultFlag = false;
            startLoad();
        }
    }
    
    @Override
    public void onSettingsChanged() {// 票据过期时提示并重新加载
        // A toast is shown first, then a load restarts with resultFlag false, and only then does
        // the superclass handle the change.
        ToastUtil.show(this, getString(R.string.ticket_expired));
        resultFlag = false;
        startLoad();
        super.onSettingsChanged();
    }
    
}

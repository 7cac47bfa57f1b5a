/*
 * Implements the ServiceCallback hooks by delegating to app-wide singletons. Heartbeat and
 * sync-readiness checks read and update Session and ChatSessionManager state. Lifecycle hooks send
 * numbered ChatBroadcaster commands. startSession launches ReceiveMessageService and reloads the
 * chat session for the current account. sendHeartbeat relies on isNetworkEnabled to decide how an
 * HTTP failure is reported, and clearChatData drops the cached network type in the TrafficStats
 * singleton.
 */
package com.nd.android.u.datadecoup;

import android.content.Intent;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.service.ReceiveMessageService;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.config.service.ServiceCallback;
import com.nd.android.http.HttpException;
import com.nd.android.u.session.Session;
import com.nd.android.u.logging.Log2;
import com.nd.rj.common.login.model.UserAccount;

import java.util.List;

import org.json.JSONException;

/**
 * Bridges the chat and session singletons behind the ServiceCallback interface; holds no state of
 * its own.
 */
public class CommDataDecoupImpl implements ServiceCallback {

    /**
     * Returns 0 when the user is logged in, after recording now as the last sync time and clearing
     * the reload flag. Otherwise it returns 1 with the reload flag set.
     */
    @Override
    public int sendHeartbeat(int switchNet) {

        int res;
        try {
            Log2.v("CommDataDecoupImpl", "send Oap heart");

            if (CloudFacade.getInstance().isLoggedInUser()) {
                Session.getInstance().setLastSyncTime(System.currentTimeMillis());

                Session.getInstance().setNeedReload(false);
                res = 0;
            } else {
                Session.getInstance().setNeedReload(true);

                res = 1;
            }

        } catch (HttpException e) {

            e.printStackTrace();
            // An HTTP failure returns 1 and forces a reload only when isNetworkEnabled reports
            // false. With the network up it returns 0 and leaves the reload flag as it was.
            if (!isNetworkEnabled()) {
                Session.getInstance().setNeedReload(true);
                res = 1;

            } else {
                res = 0;
            }

        } catch (JSONException e) {

            // A malformed response is handled like a logged-out user: the reload flag is set and 1
            // is returned.
            Session.getInstance().setNeedReload(true);
            res = 1;
        }

        return res;
    }

    /**
     * Returns false while a refresh or session run is in progress, in debug mode, or with no
     * network. Missing login info is rebuilt from the current account, so this check can write
     * state. An account or stored login whose getOapUid() is 0 is never ready.
     */
    @Override
    public boolean isSyncReady() {
        if (ChatSessionManager.getInstance().isRefreshing() || Session.getInstance().isRunning()
                || Session.getInstance().isDebug() || !CommonUtil.isNetworkAvailable()) {

            return false;
        }

        if (ChatSessionManager.getInstance().getLoginInfo() == null) {
            Log2.e("CommDataDecoupImpl", "sysconfig is clear");

            UserAccount user = LoginManager.getInstance().getCurrentAccount();
            if (user == null || user.getOapUid() == 0) {
                return false;
            }

            // Restores the cleared login info so the next readiness check takes the else-if branch
            // instead.
            ChatSessionManager.getInstance().setLoginInfo(user);
        } else if (ChatSessionManager.getInstance().getLoginInfo().getOapUid() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public void clearSession() {

        ChatBroadcaster.getInstance().sendCmd507();
        // Command 507 is sent before the session is reset and before the cache returned by
        // getCache() is emptied.
        Session.getInstance().reset();
        Session.getInstance().getCache().clear();
    }

    @Override
    public void clearChatData() {
        ChatBroadcaster.getInstance().sendCmd506();

        // With the type nulled, TrafficStats looks up the active network again on its next
        // recorded byte count.
        TrafficStats.getInstance().setNetworkType(null);
    }

    @Override
    public boolean isNetworkEnabled() {

        return CommonUtil.relogin();
    }

    /**
     * Does nothing when notifications are disabled. With an account, it starts
     * ReceiveMessageService and, unless a refresh is running, sets the login info and makes the
     * account's own profile the current conversation before reload(). With no account, it marks
     * sync to be skipped instead.
     */
    @Override
    public void startSession() {
        Intent intent;
        if (ChatSessionManager.getInstance().isEnableNotify()) {
            UserAccount user = LoginManager.getInstance().getCurrentAccount();
            if (user != null) {
                intent = new Intent(OapApplication.getAppContext(), ReceiveMessageService.class);
                OapApplication.getAppContext().startService(intent);

                if (!ChatSessionManager.getInstance().isRefreshing()) {

                    ChatSessionManager.getInstance().setLoginInfo(user);
                    ChatSessionManager.getInstance().setCurrentConversation(
                            CloudServiceLocator.getInstance().getSearchService()
                                    .findProfile(user.getOapUid()));

                    ChatSessionManager.getInstance().reload();
                }

                // Returning here keeps the skip-sync flag below for the no-account case only.
                return;
            }

            ChatSessionManager.getInstance().setSkipSync(true);
        }

    }

    @Override
    public void stopChatService() {

        ChatManager.getInstance().stopService();
    }

    @Override
    public void onChatPause() {
        ChatBroadcaster.getInstance().sendCmd403();

    }

    @Override
    public void removeLoginUsers() {

        // For each extra-list message, its key is removed from MessageCache, deleted from both the
        // chat and group record tables, and added to the keyword list, and command 405 is sent
        // once per message. The list is cleared only after the loop, and command 404 is sent once
        // at the end, even when the list was empty.
        for (ImsMessage imsmessage : (List<ImsMessage>) ChatSessionManager.getInstance().getExtraList()) {
            String uuid = imsmessage.getMessageKey();
            MessageCache.getInstance().remove(uuid);
            DataManager.getInstance().getChatRecordDao().deleteByMsgSeq(uuid);
            DataManager.getInstance().getGroupRecordDao().deleteByMsgSeq(uuid);
            ChatKeywordState.getInstance().getKeywordList().add(uuid);
            ChatBroadcaster.getInstance().sendCmd405();
        }

        ChatSessionManager.getInstance().getExtraList().clear();

        ChatBroadcaster.getInstance().sendCmd404();

    }

    @Override
    public void onChatResume() {
        ChatBroadcaster.getInstance().sendCmd505();

    }

    @Override
    public void onChatStart() {

        ChatBroadcaster.getInstance().sendCmd9();

    }
}

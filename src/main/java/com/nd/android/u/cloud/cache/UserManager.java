/*
 * Process-wide source of OapUser records. It checks the memory cache first, then the local
 * database, then a background UserInfoLoader fed through a bounded queue. Results come back
 * through UserInfoHandler, which caches the user and calls the callback kept for that id. A miss
 * returns null at once, so callers that need the user must pass a callback or ask again later.
 */
package com.nd.android.u.cloud.cache;

import android.os.Handler;

import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class UserManager {

    /**
     * The map is static and shared; putUser locks on it when writing.
     */
    static Map userCache = new HashMap();
    private static UserManager instance = new UserManager();
    /**
     * The queue holds at most 50 ids, and put blocks once it is full.
     */
    BlockingQueue pending = new ArrayBlockingQueue(50);
    /**
     * An id is present from its first queued fetch until UserInfoHandler removes it. While it is
     * present, no second fetch is queued.
     */
    HashMap callbacks = new HashMap();
    Set missingIds = new HashSet();
    private UserInfoLoader worker = new UserInfoLoader(this);
    Handler handler = new UserInfoHandler(this);

    private UserManager() {

    }

    public static UserManager getInstance() {
        return instance;
    }

    public OapUser getUser(long fid) {
        return loadUser(fid, null);
    }

    public OapUser loadUser(long fid, UserInfoCallback callback) {
        OapUser ui = null;

        // An entry mapped to null counts as a miss and falls through to the database.
        if (userCache.containsKey(fid)) {
            ui = (OapUser) userCache.get(fid);
            if (ui != null) {
                return ui;
            }
        }

        long currentUid = ChatSessionManager.getInstance().getConversationId();

        ui = CloudServiceLocator.getInstance().getPhotoService()
                .getUser(currentUid, fid);
        // A database row is accepted only if its uid matches fid; an accepted row is then cached.
        if (ui != null && ui.getUid() == fid) {
            userCache.put(fid, ui);
            return ui;
        }

        // Ids in missingIds or already waiting for a fetch return null without being queued. For
        // an id that is already pending, a second caller's callback is not stored.
        if (!isMissing(fid) && !callbacks.containsKey(fid)) {
            callbacks.put(fid, callback);
            startWorker(fid);
            // start thread
        }
        return null;
    }

    public void putUser(long uid, OapUser ui) {
        synchronized (userCache) {
            userCache.put(uid, ui);
        }
    }

    public void cacheUsers(List<OapUser> list) {
        if (list != null) {
            Iterator<OapUser> iterator = list.iterator();
            OapUser userInfo;
            while (iterator.hasNext()) {
                userInfo = iterator.next();
                putUser(userInfo.getUid(), userInfo);
            }
        }
    }

    public void clearCache() {
        // callbacks and pending are left as they are.
        userCache.clear();
        missingIds.clear();
    }

    public void prefetchUsers(List<MemberInfo> list) {
        if (list != null) {
            Iterator<MemberInfo> it = list.iterator();
            MemberInfo memMemberInfo;
            while (it.hasNext()) {
                memMemberInfo = it.next();

                // The returned user is discarded. The call only warms the cache or queues a fetch
                // for each member's session id.
                getUser(memMemberInfo.getSessionId());

            }
        }
    }

    private void enqueue(long val) throws InterruptedException {
        if (pending != null && !pending.contains(val)) {
            pending.put(val);
        }
    }

    private void startWorker(long val) {
        // -1 skips queuing and only makes sure a worker is running.
        if (val != -1) {
            try {
                enqueue(val);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Thread.State state = worker.getState();
        try {
            // A running worker is left alone. A terminated one is replaced, because a Thread
            // cannot be started twice.
            if (Thread.State.NEW == state) {
                worker.start();
            } else if (Thread.State.TERMINATED == state) {
                worker = new UserInfoLoader(this);
                worker.start();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public boolean isMissing(long val) {
        return missingIds.contains(Long.valueOf(val));
    }

}

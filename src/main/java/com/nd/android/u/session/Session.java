/*
 * Process-wide holder of connection and login state, reached through getInstance, which returns
 * the instance created when the class loads. Other code reads it for connectivity decisions.
 * isConnected treats states 0 and 6 as disconnected, the retry counter drives
 * NetworkUtils.retryLoginIfNeeded, and NetworkUtils.isNetworkAvailable uses the Context set here.
 * Setters write plain fields, and reset returns counters and flags to a fresh state.
 */
package com.nd.android.u.session;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class Session {
    private static Session instance = new Session();
    private Context context;
    /**
     * Any value other than 0 and 6 makes isConnected true; for example, 3 counts as connected.
     */
    private int connectionState;
    private long lastSyncTime;
    private boolean needReload;
    private int pendingCount = 0;
    private boolean paused;
    private boolean debug;
    /**
     * Read and advanced by NetworkUtils.retryLoginIfNeeded; only setRetryCount and reset change
     * it.
     */
    private int retryCount = 0;
    private boolean running = false;
    private boolean foreground;
    private int loginType;
    private long lastActiveTime;
    private long lastTimeMillis;
    /**
     * Created on the first getCache call as a synchronized sorted map, so its keys must be
     * mutually comparable.
     */
    private Map cache;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLastActiveTime(long time) {
        this.lastActiveTime = time;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setConnectionState(int state) {
        this.connectionState = state;
    }

    public void setLastTimeMillis(long time) {
        this.lastTimeMillis = time;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isRunning() {
        return running;
    }

    public Map getCache() {
        if (cache == null) {
            cache = Collections.synchronizedMap(new TreeMap());
        }
        return cache;
    }

    public void setLoginType(int type) {
        this.loginType = type;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public boolean isForeground() {
        return foreground;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public Context getContext() {
        return context;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isConnected() {
        return (connectionState != 0) && (connectionState != 6);
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean needsReload() {
        return needReload;
    }

    /**
     * Back to the state of a fresh start (disconnected, no counters); the context, the debug and
     * foreground flags and the cache are kept.
     */
    public void reset() {
        // Since 0 makes isConnected false, a reset session reports itself as disconnected.
        connectionState = 0;
        lastSyncTime = 0;
        needReload = false;
        pendingCount = 0;
        paused = false;
        // Zeroing this restarts retryLoginIfNeeded from the logout step.
        retryCount = 0;
        running = false;
        loginType = 0;
        lastActiveTime = 0;
        lastTimeMillis = 0;
    }
}

/*
 * Loads integer values for (mid, pty) pairs on a background AppMenuWorker and caches them in a
 * static map. Callers get the cached value, or 0 at once on a miss. A miss registers a callback
 * once per key and puts the key on a bounded queue that the worker drains, with AppMenuHandler on
 * the creating thread as the return path. startWorker creates a new worker whenever the old one
 * has ended, because a terminated Thread cannot be started again.
 */
package com.nd.android.u.cloud.cache;

import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ResultLoader {

    static HashMap resultCache = new HashMap();
    static HashMap nameCache = new HashMap();
    private static ResultLoader instance = new ResultLoader();
    /**
     * The queue holds at most 50 keys, and put blocks the caller once it is full.
     */
    BlockingQueue pending = new ArrayBlockingQueue(50);
    /**
     * A key stays in this map from its first request, so later requests for the same key neither
     * queue it again nor store their own callback.
     */
    HashMap callbacks = new HashMap();
    private AppMenuWorker worker = new AppMenuWorker(this);
    Handler handler = new AppMenuHandler(this);

    private ResultLoader() {

    }

    public static ResultLoader getInstance() {
        return instance;
    }

    private void enqueue(AppMenuKey key) throws InterruptedException {
        // Keys that are already waiting are not added twice.
        if (pending != null && !pending.contains(key)) {
            pending.put(key);
        }
    }

    private void startWorker(AppMenuKey key) {
        if (key != null) {
            try {
                enqueue(key);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A worker that is still running is left alone; the worker is expected to take the key
        // from the queue.
        Thread.State state = worker.getState();
        try {
            if (Thread.State.NEW == state) {
                worker.start();
            } else if (Thread.State.TERMINATED == state) {
                worker = new AppMenuWorker(this);
                worker.start();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public int requestValue(int mid, String pty, FinishCallback callback) {
        int val = 0;
        AppMenuKey key = new AppMenuKey(mid, pty);
        if (resultCache.containsKey(key)) {
            // A cache hit returns the value without registering the callback.
            val = (Integer) resultCache.get(key);
        } else {
            if (!callbacks.containsKey(key)) {
                callbacks.put(key, callback);
                // With an empty queue, the key is queued and the worker is started or restarted;
                // otherwise the key is only queued. For example, a first miss on K1 starts the
                // worker, and a second miss on K2 while K1 is still waiting only joins the queue.
                if (pending.size() == 0) {
                    startWorker(key);
                    // start thread
                } else {
                    // add to queue
                    try {
                        enqueue(key);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }

        return val;
    }

    public void prefetch(int mid, String key) {
        if (mid != 0 && key != null) {
            AppMenuKey mkey = new AppMenuKey(mid, key);
            if (!callbacks.containsKey(mkey)) {
                // A null callback marks the key as requested, so later calls skip it.
                callbacks.put(mkey, null);
                if (pending.size() == 0) {
                    startWorker(mkey);
                    // start thread
                } else {
                    // add to queue
                    try {
                        enqueue(mkey);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void clearCache() {
        // Only the two caches are emptied. Keys left in callbacks are still skipped by
        // requestValue and prefetch, so they are not fetched again.
        if (resultCache != null) {
            resultCache.clear();
        }
        if (nameCache != null) {
            nameCache.clear();
        }
    }

}

/*
 * Singleton hand-off queue between threads: addMessage queues a non-null object and signals
 * messageNotifier, and takeMessage waits on it only when the queue is empty, then polls.
 */
package com.nd.android.ims.service;

import com.nd.android.u.ims.codec.SyncWaiter;
import com.nd.android.u.logging.Log2;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Communication between threads class
 */

public class OapSendMessagePool {
    // Singleton instance
    private static OapSendMessagePool instance = null;

    // A thread-safe FIFO queue the size can expand auto
    private static Queue messageQueue = null;

    /**
     * Signalled once per added message; takeMessage awaits it.
     */
    private static SyncWaiter messageNotifier = null;

    private int messageCount = 0;


    OapSendMessagePool() {
        messageQueue = new ConcurrentLinkedQueue();
        messageNotifier = new SyncWaiter();
    }

    public static OapSendMessagePool getInstance() {
        // Double-checked creation; the constructor also sets the static queue and notifier.
        if (null == instance) {
            synchronized (OapSendMessagePool.class) {
                if (null == instance) {
                    instance = new OapSendMessagePool();
                }
            }
        }
        return instance;
    }

    public synchronized void addMessage(Object message){
        if(null == message){
            Log2.verbose("OapSendMessagePool", "setMessage is null");
        }else{
            messageQueue.add(message);
            messageNotifier.signal();
        }
    }


    public Object takeMessage(){
        if(messageQueue.isEmpty()){
            try {
                // The queue is polled once after a single await, so poll returns null if it is
                // still empty, as after an interrupt.
                messageNotifier.await();
            } catch (InterruptedException e) {
                Log2.error("OapSendMessagePool", "*****waitForNotify ");
            }
        }
       return messageQueue.poll();

    }


}

/*
 * Runs expired-log deletion for a LogWriter off the calling thread.
 */
package com.nd.android.u.logging;

class LogCleanupThread extends Thread {

    final LogWriter writer;

    LogCleanupThread(LogWriter writer) {

        this.writer = writer;

    }

    @Override
    public void run() {
        writer.cleanExpiredLogs();
    }
}

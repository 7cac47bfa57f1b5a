/*
 * Callback carrying a single no-argument completion notice.
 */
package com.nd.android.u.cloud.cache;

public interface FinishCallback {

    public void onFinished();
}

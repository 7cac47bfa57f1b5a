/*
 * Callback interface with one no-argument method, onComplete.
 */
package com.nd.android.u.chat.ui.widge;

public interface RecordCallback {
    
    void onComplete();
}

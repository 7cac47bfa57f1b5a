/*
 * Callback interface with a single argument-free method, notifyChanged().
 */
package com.nd.android.u.cloud.view.widge;

public interface SelectCallback
{  
    public void notifyChanged();
}

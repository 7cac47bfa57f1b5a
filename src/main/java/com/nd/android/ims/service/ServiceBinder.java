/*
 * Binder returned by the service's onBind, keeping the service in its final field so a caller
 * holding the binder can reach it.
 */
package com.nd.android.ims.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final ReceiveMessageServiceBase service;

    public ServiceBinder(ReceiveMessageServiceBase service) {
        this.service = service;
    }
    
}

/*
 * Receives a group once ContactResolver has loaded it.
 */
package com.nd.android.u.cloud.cache;

import com.nd.android.cloud.bean.GroupInfo;

public interface UserLoadCallback {

    public void onUserLoaded(GroupInfo group);
}

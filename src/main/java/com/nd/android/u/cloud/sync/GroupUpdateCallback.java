/*
 * Hands a loaded group to the owning cache's addGroupToList, together with the group and user ids
 * captured when the callback was created.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.cache.UserLoadCallback;

class GroupUpdateCallback implements UserLoadCallback {

    final GroupCache manager;

    private final long groupId;

    private final long userId;

    GroupUpdateCallback(GroupCache manager, long groupId, long userId) {
        this.manager = manager;
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public void onUserLoaded(GroupInfo info) {
        this.manager.addGroupToList(info, this.groupId, this.userId);
    }
}

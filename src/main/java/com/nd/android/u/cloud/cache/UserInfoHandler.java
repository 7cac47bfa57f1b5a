/*
 * Receives users fetched for UserManager on the handler's thread. It stamps each user with the
 * current conversation id, caches it and fires the waiting callback once.
 */
package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class UserInfoHandler extends Handler {

    final UserManager owner;

    UserInfoHandler(UserManager um) {

        owner = um;
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        long userId = b.getLong("extra_user_fid");
        OapUser user = (OapUser) b.getSerializable("extra_user");
        // A null user changes nothing: the callbacks entry stays in place, and loadUser does not
        // queue an id that still has an entry.
        if (user != null) {

            user.setOapUid(ChatSessionManager.getInstance().getConversationId());
            UserManager.userCache.put(userId, user);
            UserInfoCallback callbacks = (UserInfoCallback) owner.callbacks
                    .get(userId);
            // The entry is removed before the call, so the callback runs at most once per fetch.
            owner.callbacks.remove(Long.valueOf(userId));
            if (callbacks != null) {

                callbacks.onUserInfo(user);
            }
        }
    }
}

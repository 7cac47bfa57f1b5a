/*
 * Delivers groups fetched by UserFetchThread, on the handler's thread, to the callback registered
 * in ContactResolver.
 */
package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.cloud.bean.GroupInfo;

class UserLoadHandler extends Handler {

    final ContactResolver owner;

    UserLoadHandler(ContactResolver cn) {

        owner = cn;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {

        Bundle b = msg.getData();
        long userId = b.getLong("extra_user_fid");
        GroupInfo user = (GroupInfo) b
                .getSerializable("extra_user");
        // A null group leaves the callback registered and calls nothing. A found group's callback
        // is removed before it runs, so it fires only once.
        if (user != null) {

            UserLoadCallback callBack = (UserLoadCallback) owner.callbacks
                    .get(userId);
            owner.callbacks.remove(Long.valueOf(userId));
            if (callBack != null) {

                callBack.onUserLoaded(user);
            }
        }
    }
}

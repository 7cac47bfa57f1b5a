/*
 * Background loop that drains ContactResolver's pendingUids. For each id it fetches the group
 * through the lesson API, saves it through the request service and posts the result to the
 * resolver's resultHandler. When the direct lookup is refused, it searches for the id and uses the
 * first hit. A message is posted for every id taken, with a null group when nothing was found, and
 * the thread ends once the queue is empty, so the resolver must start a new thread for later ids.
 */
package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.http.UnauthorizedException;
import com.nd.android.u.json.JsonUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class UserFetchThread extends Thread {

    /**
     * Only this thread sets the flag. Once it is true, the loop exits, and the flag is never
     * reset.
     */
    private volatile boolean stopped = false;
    long                     userId;
    GroupInfo                user    = null;
    final ContactResolver    owner;

    UserFetchThread(ContactResolver cn) {

        owner = cn;
    }

    @Override
    public void run() {

        while (!stopped) {

            try {
                // poll waits at most 5 ms. A timeout returns null, and unboxing that null throws a
                // NullPointerException, which the RuntimeException handler below catches.
                userId = (Long) owner.pendingUids.poll(5, TimeUnit.MILLISECONDS);
                // user is cleared every round so that a failed lookup posts null rather than the
                // previous group.
                user = null;

                try {

                    JSONObject userJson = DataAccessFactory.getInstance()
                            .getLessonApi().getGroupInfo(userId);
                    user = new GroupInfo(userJson);
                    // The group is marked with -1 before it is saved.
                    user.setCurrentUid(-1);
                    CloudServiceLocator.getInstance().getRequestService()
                            .saveGroup(user);
                } catch (UnauthorizedException ex) {

                    // fall back to a group search when the direct lookup is refused
                    try {
                        // The search passes the id as text along with fixed arguments, and only
                        // the first entry of the groups array is used. A null result or an empty
                        // or missing array leaves user null.
                        JSONObject resultJson = DataAccessFactory.getInstance()
                                .getLessonApi().searchGroups(Long
                                        .toString(userId), 0, null, 0, 1);
                        if (resultJson != null) {

                            JSONArray array = JsonUtils.getJSONArray(
                                    resultJson, "groups");
                            if (array != null && array.length() > 0) {
                                JSONObject userJson = JsonUtils
                                        .getJSONObjectAt(array, 0);
                                user = new GroupInfo(userJson);
                                user.setCurrentUid(-1);
                                CloudServiceLocator.getInstance()
                                        .getRequestService().saveGroup(user);
                            }
                        }

                    } catch (HttpException e) {

                        e.printStackTrace();
                    }

                } catch (HttpException ex) {

                    ex.printStackTrace();
                }
                // The message reaches the handler's thread with the id and the group in its data
                // bundle.
                Message msg = owner.resultHandler.obtainMessage();
                Bundle b = msg.getData();
                b.putLong("extra_user_fid", userId);
                b.putSerializable("extra_user", user);
                owner.resultHandler.sendMessage(msg);

            } catch (InterruptedException ie) {

                ie.printStackTrace();
            } catch (RuntimeException e) {

                e.printStackTrace();
            } finally {

                // The finally block runs after every round, including failed ones, so an empty
                // queue always ends the loop.
                if (owner.pendingUids.size() <= 0) {

                    stopped = true;
                }
            }

        }
    }
}

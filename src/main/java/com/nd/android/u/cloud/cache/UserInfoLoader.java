package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background thread that takes uids from UserManager's pending queue. For each uid it builds an
 * OapUser from the work info and the first extended-info record returned by the album API, saves
 * it through the photo service, and posts it with its uid to UserManager's handler. HTTP and JSON
 * failures are only logged, so the user is still saved and posted with whatever was parsed. The
 * thread stops after any pass that leaves the queue empty.
 */
class UserInfoLoader extends Thread {
	final UserManager owner;
	long uid;
	OapUser userInfo = null;

	private volatile boolean stopped = false;

	UserInfoLoader(UserManager userManager) {
		this.owner = userManager;
	}

	public void run() {
		while (!stopped) {
			try {
				// Waits at most 5 ms for a uid.
				uid = (Long) this.owner.pending.poll(5, TimeUnit.MILLISECONDS);
				// The uid is added to missingIds before any request is made.
				this.owner.missingIds.add(uid);
				
				userInfo = new OapUser();

				try {
					JSONObject info = DataAccessFactory.getInstance().getAlbumApi().getUserInfo(uid);
					if (userInfo != null) {
						// oapUid comes from the current conversation id, not from the response.
						userInfo.setOapUid(ChatSessionManager.getInstance().getConversationId().longValue());
						userInfo.parseWorkInfo(info);
					}
				} catch (HttpException e1) {
					e1.printStackTrace();
				}

				try {
					JSONArray extraArray = DataAccessFactory.getInstance().getAlbumApi().getUserInfoExt(uid);

					if (extraArray != null && extraArray.length() > 0) {
						// Only the first record of the extended-info array is used.
						JSONObject info = extraArray.getJSONObject(0);
						if (userInfo != null) {
							userInfo.parseExtraInfo(info);
						}
					}
				} catch (HttpException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The user is saved before the message is posted.
				CloudServiceLocator.getInstance().getPhotoService().saveUser(userInfo);

				Message msg = this.owner.handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putLong("extra_user_fid", uid);
				bundle.putSerializable("extra_user", userInfo);
				this.owner.handler.sendMessage(msg);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} catch (RuntimeException re) {
				re.printStackTrace();
			} finally {
				// Checked after every pass, including failed ones.
				if (this.owner.pending.size() <= 0) this.stopped = true;
			}
		}
	}
}

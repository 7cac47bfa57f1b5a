/*
 * Receives one loaded OapUser.
 */
package com.nd.android.u.cloud.cache;

import com.nd.android.cloud.bean.OapUser;

public interface UserInfoCallback {

	void onUserInfo(OapUser user);

}

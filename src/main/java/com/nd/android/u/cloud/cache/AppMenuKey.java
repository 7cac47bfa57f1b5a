/*
 * Identifies an app menu request by id and code for ResultLoader's maps and queue; it is
 * Serializable so it can travel inside a message Bundle.
 */
package com.nd.android.u.cloud.cache;

import java.io.Serializable;

class AppMenuKey implements Serializable {
	public int appId;
	public String appCode;
	
	public AppMenuKey() {};
	public AppMenuKey(int appId, String appCode) {
		this.appId = appId;
		this.appCode = appCode;
	}

	@Override
	public boolean equals (Object o) {
		if (o instanceof AppMenuKey) {
			AppMenuKey key = (AppMenuKey) o;
			if (appId == key.appId && 
					appCode!=null && appCode.equals(key.appCode)) return true;
		}
		return false;
	}

	@Override
	public int hashCode () {
		// Hashing on appId alone agrees with equals, which also requires matching appIds.
		return appId;
	}
}

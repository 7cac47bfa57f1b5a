/*
 * Holds the app version and base host read from the server reply, which RecommendUpdater passes to
 * SoftRecommendVersionDao.saveVersion.
 */
package com.nd.rj.common.recommend.model;

public class SyncConfig {

    public int appVersion = 1;
    
    public String baseHost =  ""; // 链接地址

	/**
	 * @return the appVersion
	 */
	public int getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @param baseHost the baseHost to set
	 */
	public void setBaseHost(String baseHost) {
		this.baseHost = baseHost;
	}
	
}

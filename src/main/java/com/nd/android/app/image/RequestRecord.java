/*
 * Per-uid request count and time of the latest request, updated by HeadImageFetchThread.
 */
package com.nd.android.app.image;

/**
 * 下载记录
 */
class RequestRecord {
	int count;
	long lastTime;
	final HeadImageManager loader;

	RequestRecord(HeadImageManager loader) {
		this.loader = loader;
	}
}

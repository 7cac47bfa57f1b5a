package com.nd.android.u.chat.upload;

import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.http.HttpException;
import com.nd.android.u.chat.ChatSdk;

import java.io.File;

import org.json.JSONObject;

/**
 * Image upload against the share file service; each request uses the current ChatSdk.uapSid.
 */
public class ImageAction {
	private static ImageAction instance = new ImageAction();
	private final String tag = "ImageAction";

	public ImageAction() {
	}

	public static ImageAction getInstance() {
		if (instance == null)
			instance = new ImageAction();
		return instance;
	}

	public String getDownloadUrl(long uid, String key) {
		return AppConfig.getShareFileServiceUrl() + "ops/down.php?k=" + key
				+ "&mUid=" + uid;
	}
	
	/**
	 * Same as the other overload with the arguments swapped; the id is sent as mUid whether it is
	 * a user id or a group id.
	 */
	public String getDownloadUrl(String key, long uidOrGid) {
			return getDownloadUrl(uidOrGid, key);		
	}
	/**
	 * 上传图片
	 * 
	 * @param file
	 * @return 服务器返回的 JSON，session 校验失败时为 null
	 */
	public JSONObject uploadImage(File file) throws HttpException {
		JSONObject json = null;
		if (this.checkSession()) {
			String requestUrl = AppConfig.getShareFileServiceUrl()
					+ "ops/upload_rest.php?s="
					+ ChatSdk.uapSid;
			// postFile's response is turned into JSON without a null check on its result.
			json = new UploadHttpClient(ChatSdk.uapSid).postFile(requestUrl, file, null).getJsonObject();
		}
		return json;
	}

	/**
	 * Sends a check request but always returns true, because the response is ignored.
	 */
	public boolean checkSession() throws HttpException {
		// the session id itself is not written to the log
		Log.d(tag, "ChatConfiguration.mUapSid=" + (ChatSdk.uapSid == null ? "null" : "***"));
		String requestUrl = AppConfig.getShareFileServiceUrl()
				+ "check.php?s=" + ChatSdk.uapSid;
		new UploadHttpClient(ChatSdk.uapSid).get(requestUrl);
		return true;
	}

}

/*
 * A singleton entry point whose methods forward each call to one of the API objects that
 * DataAccessFactory hands out. The factory lookup is repeated on every call instead of being
 * cached, except for userData, which is fetched once in the constructor. Some methods call
 * CommonUtil.needsReauth before forwarding and the others forward directly. Each method behaves as
 * the method it forwards to, whose name can differ from its own.
 */
package com.nd.android.u.cloud.facade;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.cloud.bean.SmsInfo;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.api.CurrentUserLoader;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFacade {
	/**
	 * Set once when the singleton is constructed and used only by isLoggedInUser, so later changes
	 * to what the factory returns do not reach it.
	 */
	private CurrentUserLoader userData;
	/**
	 * Created eagerly when the class initializes, so getInstance normally returns this object
	 * without building a new one.
	 */
	private static CloudFacade instance = new CloudFacade();

	private CloudFacade() {
		this.userData = DataAccessFactory.getInstance().getUserApi();
	}

	public static CloudFacade getInstance() {
		if (instance == null)
			instance = new CloudFacade();
		return instance;
	}

	public int getIdByName(String string) throws JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getSyncApi().getTagId(string);
	}

	public UserProfile getBindUser(long l) throws HttpException {
		return DataAccessFactory.getInstance().getAlbumApi().getBindUser(l);
	}

	public UserProfile fetchBindUser(long l, UserProfile userProfile)
			throws ResponseParseException, JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getAlbumApi()
				.fetchBindUser(l, userProfile);
	}

	/**
	 * Goes through the user API's fillAdminFlag rather than the album API.
	 */
	public UserProfile refreshBindUser(UserProfile userProfile) throws HttpException {
		return DataAccessFactory.getInstance().getUserApi()
				.fillAdminFlag(userProfile);
	}

	public SmsInfo findTag(SmsInfo smsInfo, String string) throws HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.fillReply(smsInfo, string);
	}

	public BatchTask findFriend(BatchTask batchTask, String string) throws HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.fillSms(batchTask, string);
	}

	public Object getData(String string, int i) throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getCacheApi()
				.getDataByType(string, i);
	}

	/**
	 * Arguments are passed through in order: the long array as the id list, then page and length
	 * as the last two parameters of sendSmsToIdsReturnId.
	 */
	public String getUserNames(int i, long[] longs, int page, String length)
			throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.sendSmsToIdsReturnId(i, longs, page, length);
	}

	/**
	 * Same call shape as getUserNames, but with a String array passed to sendSmsToNumbersReturnId.
	 */
	public String getUserNamesFromArray(int i, String[] longs, int page,
			String length) throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.sendSmsToNumbersReturnId(i, longs, page, length);
	}

	public ArrayList getBindUsers(int page) throws JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getAlbumApi()
				.getBindUsers(page);
	}

	public HashMap getUnitsWithTotal(String param, int page, int pagesize,
			int unitId) throws HttpException {
		return DataAccessFactory.getInstance().getUnitApi()
				.getUnitsWithTotal(param, page, pagesize, unitId);
	}

	public List getUsersPage(String param, int page, int pagesize)
			throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.listSmsDetails(param, page, pagesize);
	}

	public boolean checkPermission(int page, int page1,
			String metaKey, String metaValue,
			String operation) throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getCacheApi()
				.applyUserBind(page, page1, metaKey, metaValue, operation);
	}

	public boolean isBound(int page, String createTime) throws JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getSyncApi()
				.modifyFriendGroup(page, createTime);
	}

	public boolean verifyAccount(String param, String oapKey)
			throws JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getCourseApi()
				.modifyFace(param, oapKey);
	}

	public boolean handleBindUserJson(JSONObject param) throws HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getAlbumApi()
				.modifyUser(param);
	}

	public int getVersion(int tpye, String tree) throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getGroupApi()
				.getVersion(tpye, tree);
	}

	/**
	 * Uses the album API's refreshBindUser, unlike refreshBindUser above, which goes through the
	 * user API (the admin flag).
	 */
	public UserProfile mergeBindUser(UserProfile profile) throws HttpException {
		return DataAccessFactory.getInstance().getAlbumApi()
				.refreshBindUser(profile);
	}

	public String getBindUserName(int page) throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getAlbumApi()
				.getBindUserName(page);
	}

	public List getTagUsers(String param)
			throws JSONException, HttpException {
		return DataAccessFactory.getInstance().getSettingApi()
				.listSmsReplys(param);
	}

	/**
	 * Without login info, the passport check runs with the empty string; otherwise it runs with
	 * the current conversation id.
	 */
	public boolean isLoggedInUser() throws JSONException, HttpException {
		String tree="";
		if(ChatSessionManager.getInstance().getLoginInfo()!=null){
			tree=ChatSessionManager.getInstance().getLoginInfo().getConversationId();
		}
		return userData.checkPassport(tree);
	}

	public OapApp getAppInfo(int metaKey, String data) throws HttpException {
		return DataAccessFactory.getInstance().getGroupApi()
				.getAppInfo(metaKey, data);
	}
	public boolean removeUser(int unitId) throws JSONException, HttpException {
		CommonUtil.needsReauth();
		return DataAccessFactory.getInstance().getSyncApi().deleteFriendGroup(unitId);
	}

	/**
	 * unitId is passed as the only argument to the unit API's getUnits.
	 */
	public List getGroups(int unitId) throws HttpException {
		return DataAccessFactory.getInstance().getUnitApi().getUnits(unitId);
	}

	/**
	 * page is passed to the class API's loadClassGrades, and its list is returned as it is.
	 */
	public List getTags(int page) throws HttpException {
		return DataAccessFactory.getInstance().getClassApi().loadClassGrades(page);
	}

}

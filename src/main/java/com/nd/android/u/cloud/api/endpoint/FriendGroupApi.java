/*
 * Calls the friend and friend-group endpoints. Reads are GETs returning the response object, and
 * changes POST a small JSON body built from the arguments.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.http.HttpException;
import android.util.Log;

import com.nd.android.http.HttpResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupApi extends BaseApi
{
	/**
	 * 获取好友列表。
	 */
	public JSONObject getFriendList() throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/list";
		HttpResponseData cr = helper.get(url);
		return cr.getJsonObject();
	}

	/**
	 * 获取好友组好友列表。
	 */
	public JSONObject listFriendsInGroup(int tagId, int pos, int size, int updateTime) throws HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/listmember";
		StringBuffer appender = new StringBuffer(url);
		// flag records whether '?' has been written, so the first parameter sent gets '?' and each
		// later one gets '&'. A value of -1 leaves that parameter out. For example, tagId -1, pos
		// 0, size 20 and updateTime -1 give "/friend/listmember?pos=0&size=20".
		int flag = 0;
		if (tagId != -1) {
			if (flag == 0) {
				appender.append("?tagid=" + tagId);
				flag = 1;
			} else {
				appender.append("&tagid=" + tagId);
			}
		}
		if (pos != -1) {
			if (flag == 0) {
				appender.append("?pos=" + pos);
				flag = 1;
			} else {
				appender.append("&pos=" + pos);
			}
		}
		if (size != -1) {
			if (flag == 0) {
				appender.append("?size=" + size);
				flag = 1;
			} else {
				appender.append("&size=" + size);
			}
		}
		if (updateTime != -1) {
			if (flag == 0) {
				appender.append("?updatetime=" + updateTime);
				flag = 1;
			} else {
				appender.append("&updatetime=" + updateTime);
			}
		}

		HttpResponseData cr = helper.get(appender.toString());
		return cr.getJsonObject();
	}

	/**
	 *  添加好友分组
	 * @param tagTitle
	 * @throws JSONException 
	 */
	public JSONObject addFriendGroup (String tagTitle) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/add";
		JSONObject json = new JSONObject();
		json.put("tagtitle", tagTitle);
		// Unlike the other changes in this class, this one returns the server's response object
		// instead of true.
		HttpResponseData cr = helper.post(url, json);
		return cr.getJsonObject();
	}

	/**
	 * 删除好友分组
	 * @param tagId 待删除的分组id
	 * @throws JSONException
	 */
	public boolean deleteFriendGroup(int tagId) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/del";
		JSONObject json = new JSONObject();
		json.put("tagid", tagId);
		// tagId is an int, and String.format's %s prints it through its string form.
		Log.d("OapFriendGroupSupportCom", String.format("[删除分组]tagid=%s", tagId));
		// The response is ignored, and true comes back once post returns without throwing.
		helper.post(url, json);
		return true;
	}

	public boolean modifyFriendGroup(int tagId, String tagName) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/modi";
		JSONObject json = new JSONObject();
		json.put("tagid", tagId);
		// A null or empty name leaves tagname out, so only tagid is sent.
		if (tagName != null && !"".equals(tagName)) {
			json.put("tagname", tagName);
		}
		helper.post(url, json);
		return true;
	}

	/**
	 * 删除好友
	 * @param fid
	 * @throws JSONException
	 */
	public boolean deleteFriend(long fid) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/frienddel";
		JSONObject json = new JSONObject();
		json.put("fid", fid);
		helper.post(url, json);
		return true;
	}

	/**
	 * 同意添加好友
	 * @param fid 待审核的uid
	 * @param tagId 要加入的分组id
	 * @throws JSONException
	 */
	public boolean agreeFriendRequest(long fid, int tagId) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/friendagree";
		JSONObject json = new JSONObject();
		json.put("fid", fid);
		json.put("tagid", tagId);
		helper.post(url, json);
		return true;
	}

	/**
	 * 修改好友分组与备注信息
	 * @param fid 待修改的好友uid
	 * @param tagId 要放置的分组id
	 * @param comment 要设置的好友备注,为空则表示不修改
	 * @throws JSONException
	 */
	public boolean modifyFriendRemark(long fid, int tagId, String comment) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/friendmodi";
		JSONObject json = new JSONObject();
		json.put("fid", fid);
		// A tagId of -1 leaves the group unchanged in the request body.
		if (tagId != -1) {
			json.put("tagid", tagId);
		}
		// Only null leaves the comment out; an empty string is still sent.
		if (comment != null) {
			json.put("comment", comment);
		}
		// Logs the exact body before it is posted.
		Log.d("OapFriendGroupSupportCom", "[修改好友分组及备注]json=" + json.toString());
		helper.post(url, json);
		return true;
	}

	/**
	 * 申请添加好友
	 * @param fid 待申请的uid
	 * @param note 申请信息
	 * @throws JSONException
	 */
	public boolean applyFriend(long fid, String note) throws JSONException, HttpException
	{
		String url = ApiConfig.getBaseUrl() + "/friend/friendapply";
		JSONObject json = new JSONObject();
		json.put("fid", fid);
		// note is put exactly as passed; no length or empty check is made here.
		json.put("note", note);
		helper.post(url, json);
		return true;
	}
}

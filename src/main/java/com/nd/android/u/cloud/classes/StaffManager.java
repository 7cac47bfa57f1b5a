/*
 * Keeps the staff of one unit department in step across the server, the local stores and a
 * caller's user list. syncStaff counts the local staff. With none, it fetches every user of the
 * department, replaces the stored users for the conversation and unit, and saves each user's
 * department list. Otherwise it pages through an update feed: entries of type 1 go to removeStaff,
 * and every other entry is saved as a membership record, after which that user's profile is
 * fetched, stored and cached. An HTTP 405 error falls back to the full fetch without the prior
 * delete, and any other HTTP error is rethrown.
 */
package com.nd.android.u.cloud.classes;

import android.util.Log;

import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.u.json.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffManager {
	private static StaffManager instance = new StaffManager();
	
	private StaffManager() {
	}
	
	public static StaffManager getInstance() {
		return instance;
	}
	
	/**
	 * The membership row is removed from the store even when the list is null or the user is not
	 * in it. A user found in the list is taken out, given unit id -1 and the new update time, and
	 * written back.
	 */
	private void removeStaff(List<OapUser> staffs, String strUpdateTime, long deptID, long removeUserUid, int unitID, int position) {
		Log.d("OapUserManager", "\u5220\u9664\u804c\u5458");
		CloudServiceLocator.getInstance().getStatisticsService().removeMember(deptID, removeUserUid, unitID, position);
		
		if (staffs == null)
			return;
		
		for(OapUser user : staffs){
			if(user.getUid() == removeUserUid)
			{
				staffs.remove(user);
				user.setUnitId(-1);
				user.setUpdateTime(strUpdateTime);
				CloudServiceLocator.getInstance().getPhotoService().updateUser(user);
				
				Log.d("OapUserManager", "\u5220\u9664\u804c\u5458fid=" + removeUserUid);
				// The break after List.remove keeps the for-each from throwing
				// ConcurrentModificationException.
				break;
			}
		}
	}
	
	public void syncStaff(List<OapUser> userList, int unit, int type, long deptId) throws HttpException {
		try {
			int staffCount = CloudServiceLocator.getInstance().getStatisticsService().countStaff(deptId, unit);
			if (staffCount == 0)
			{
				List<OapUser> jsonUsers = DataAccessFactory.getInstance().getUnitApi().getUnitsByDept(unit, deptId); 
				// Stored users for this conversation and unit are deleted before the fetched ones
				// are saved, so the store holds only the fresh list.
				CloudServiceLocator.getInstance().getPhotoService().deleteByUnit(ChatSessionManager.getInstance().getConversationId(), unit);				
				CloudServiceLocator.getInstance().getPhotoService().saveAll(jsonUsers);
				if (jsonUsers != null) {
					for (OapUser oapUser : jsonUsers) {
						CloudServiceLocator.getInstance().getStatisticsService().saveAll(oapUser.getDeptList());
					}
					return;
				}
			}
			else
			{
				boolean succeed = true;
				int currentCount = 0;
				// totalCount starts at 1 to force the first request; each page then replaces it
				// with the server's "total".
				int totalCount = 1;
				
				while (currentCount < totalCount && succeed) {
					JSONObject jsObj = DataAccessFactory.getInstance().getUnitApi().getUserListUpdate(staffCount, currentCount, -1, unit);
					
					if (jsObj == null) {
						succeed = false;
					}
					else {
						totalCount = JsonUtils.getInt(jsObj, "total");
						
						JSONArray jsArray = JsonUtils.getJSONArray(jsObj, "users");
						
						// A page with no "users" array, or an empty one, ends the paging.
						if (jsArray == null || jsArray.length() == 0)
							break;
						
						for (int i = 0; i < jsArray.length(); i++) {
							jsObj = JsonUtils.getJSONObjectAt(jsArray, i);
							
							if (jsObj == null)
								continue;
							
							int statusCode = JsonUtils.getInt(jsObj, "type");
							// The id is read as an int and widened to long.
							long removeUserUid = JsonUtils.getInt(jsObj, "id");
							int position = JsonUtils.getInt(jsObj, "deptid");
							String strUpdateTime = JsonUtils.getString(jsObj, "updatetime");
							
							if (statusCode == 1) {
								removeStaff(userList, strUpdateTime, deptId, removeUserUid, unit, position);
								continue;
							}
							
							// These reads return the same values as the three lines above, since
							// they use the same keys on the same entry.
							long addUserUid = JsonUtils.getInt(jsObj, "id");
							int addPosition = JsonUtils.getInt(jsObj, "deptid");
							String addUpdateTime = JsonUtils.getString(jsObj, "updatetime");
							
							// The membership record carries the conversation id as user id, the
							// member uid as session id, the unit as status, the entry's deptid as
							// role and the update time as name.
							MemberInfo member =  new MemberInfo();
							member.setUserId(ChatSessionManager.getInstance().getConversationId());
							member.setSessionId(addUserUid);
							member.setStatus(unit);
							member.setRole(addPosition);
							member.setName(addUpdateTime);
							
							// Any stored membership for this department, uid and unit is deleted
							// before the new record is saved.
							CloudServiceLocator.getInstance().getStatisticsService().deleteMember(deptId, addUserUid, unit);
							CloudServiceLocator.getInstance().getStatisticsService().saveMember(member);
							
							// A failed profile fetch is only printed, so the remaining entries and
							// pages still get processed.
							try {
								OapUser user = DataAccessFactory.getInstance().getAlbumApi().getOapUser(addUserUid, ChatSessionManager.getInstance().getConversationId());
								user.setOapUid(ChatSessionManager.getInstance().getConversationId());
								CloudServiceLocator.getInstance().getPhotoService().saveUser(user);
								
								UserManager.getInstance().putUser(user.getUid(), user);							
							} catch (HttpException e) {
								e.printStackTrace();
							}
							
						}
						
						// The offset advances by the page size. For example, with a total of 120
						// and pages of 50, requests start at 0, 50 and 100.
						currentCount += jsArray.length();
					}
				}
			}
		} catch (HttpException e) {
			// Status 405 triggers a full refetch that saves users and department lists without
			// deleting stored users first; other HTTP errors are printed and rethrown.
			if (e.getStatusCode() != 405) {
				e.printStackTrace();
				throw e;
			}
			
			List<OapUser> jsonUsers = DataAccessFactory.getInstance().getUnitApi().getUnitsByDept(unit, deptId); 
			CloudServiceLocator.getInstance().getPhotoService().saveAll(jsonUsers);
			if (jsonUsers != null) {
				for (OapUser oapUser : jsonUsers) {
					CloudServiceLocator.getInstance().getStatisticsService().saveAll(oapUser.getDeptList());
				}
			}
		}
	}
}

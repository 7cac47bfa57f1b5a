/*
 * Keeps a caller's in-memory department list and the local department store in step with the
 * server for one user and unit. syncDepts counts the departments stored locally. With none, it
 * loads the full list and saves it. Otherwise it pages through an update feed: entries of type 1
 * are removed through removeDept, and the ids of all other entries are collected, fetched in one
 * request and merged into the list by updateDepts. An HTTP 405 error falls back to the full load,
 * and any other HTTP error is rethrown.
 */
package com.nd.android.u.cloud.classes;

import com.nd.android.cloud.bean.Department;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.dao.MessageDao;
import com.nd.android.u.cloud.dao2.DepartmentDao;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptManager {
	private static DeptManager instance = new DeptManager();
	
	private MessageDao deptRepository;
	
	private DeptManager() {
		deptRepository = new DepartmentDao();
	}
	
	public static DeptManager getInstance() {
		return instance;
	}
	
	/**
	 * Removes the first department whose id matches from the list and deletes it from the local
	 * store under that department's user and unit. With a null list, or no match, the store is
	 * left untouched.
	 */
	private void removeDept(List<Department> depts, int removeDeptId) {
		if (depts == null)
			return;
		
		for (Department dept : depts) {
			if (dept.getDeptId() == removeDeptId) {
				depts.remove(dept);
				
				CloudServiceLocator.getInstance().getLocationService().deleteDept(dept.getUserId(), dept.getUnitId(), removeDeptId);
				// Breaking right after List.remove is required, because continuing a for-each over
				// a list it has just changed would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	/**
	 * Each updated department is stamped with the current conversation id and saved, then replaces
	 * the entry with the same id in place, keeping its position, or is appended. For example,
	 * current [A(1), B(2)] and updated [B'(2), C(3)] give [A, B', C].
	 */
	private void updateDepts(List<Department> currDepts, List<Department> updatedDepts) {
		if (currDepts == null || updatedDepts == null)
			return;
		
		for (Department dept : updatedDepts) {
			dept.setUserId(ChatSessionManager.getInstance().getConversationId());
			CloudServiceLocator.getInstance().getLocationService().saveDept(dept);
			boolean replaced = false;
			for (int i = 0; i < currDepts.size(); i++) {
				
				Department temp = currDepts.get(i);
				
				if (temp.getDeptId() == dept.getDeptId())
				{
					currDepts.remove(i);
					currDepts.add(i, dept);
					replaced = true;
					break;
				}
			}
			if (!replaced)
				currDepts.add(dept);
		}
	}
	
	public List getDepts(long uid, int page, int offset) {
		return deptRepository.queryPage(uid, page, offset);
	}
	
	public void syncDepts(List<Department> depts, long uid, int unitID) throws HttpException {
		List<Integer> changedDeptIDs = new ArrayList<Integer>();
		
		try {
			// The local count picks the path: zero means a full load; any other value means an
			// incremental update.
			long deptCount = CloudServiceLocator.getInstance().getLocationService().countDepts(uid, unitID);
			// 拉取所有部门
			 
			if (deptCount == 0)
			{
				List<Department> jsonDepts = new ArrayList<Department>();
				// On this path the caller's list is not changed; only the store receives the
				// loaded departments.
				DataAccessFactory.getInstance().getTeacherApi().loadDepts(jsonDepts, unitID, -1, 1, uid, 0);
				CloudServiceLocator.getInstance().getLocationService().saveDepts(jsonDepts);
			}
			else
			{
				boolean succeed = true;
				// totalCount starts at 1 so the loop makes at least one request; after each page
				// it holds the server's "total".
				int totalCount = 1;
				int currentCount = 0;
				
				while (currentCount < totalCount && succeed) {
					JSONObject jsObj = DataAccessFactory.getInstance().getTeacherApi().getDeptListUpdate(deptCount, currentCount, -1, unitID, -1);
					
					if (jsObj == null) {
						succeed = false;
					}
					else {
						totalCount = JsonUtils.getInt(jsObj, "total");
						
						JSONArray jsArray = JsonUtils.getJSONArray(jsObj, "depts");
						// A page with no "depts" array, or an empty one, ends the paging.
						if (jsArray == null || jsArray.length() == 0)
							break;
						
						for (int i = 0; i < jsArray.length(); i++) {
							jsObj = JsonUtils.getJSONObjectAt(jsArray, i);
							
							if (jsObj == null)
								continue;
							
							int statusCode = JsonUtils.getInt(jsObj, "type");
							int deptid = JsonUtils.getInt(jsObj, "id");
							
							// Type 1 marks a removed department; every other type is treated as
							// changed and its id is kept for the batch fetch.
							if (statusCode == 1)
								removeDept(depts, deptid);
							else
								changedDeptIDs.add(JsonUtils.getInt(jsObj, "id"));
						}
						
						// The offset advances by the page size. For example, with a total of 250
						// and pages of 100, requests start at 0, 100 and 200, and the loop stops
						// at 300.
						currentCount += jsArray.length();
					}
				}
				
				// With no changed ids, the method returns without making the batch request.
				if (changedDeptIDs == null || changedDeptIDs.size() == 0)
					return;
				
				StringBuffer sb = new StringBuffer();
				int count = 0;
		 		// Joins the ids with commas and no trailing comma, so [4, 7, 9] becomes "4,7,9".
		 		for (Integer changedDeptID : changedDeptIDs){
		 			if(count < changedDeptIDs.size() - 1)
		 				sb.append(changedDeptID+",");
		 			else
		 				sb.append(changedDeptID);
		 			
		 			count ++;
		 		}
		 		
				List<Department> updatedDepts = DataAccessFactory.getInstance().getTeacherApi().getDeptList(sb.toString()); 
				updateDepts(depts, updatedDepts);
			}
		} catch (HttpException e) {
			// Only status 405 is handled here, by the same full load as an empty store; every
			// other HTTP error is printed and rethrown to the caller.
			if (e.getStatusCode() != 405) {
				e.printStackTrace();
				throw e;
			}
			
			List<Department> jsonDepts = new ArrayList<Department>();
			DataAccessFactory.getInstance().getTeacherApi().loadDepts(jsonDepts, unitID, -1, 1, uid, 0);
			CloudServiceLocator.getInstance().getLocationService().saveDepts(jsonDepts);
		}
	}
}

/*
 * Keeps the cached organisation-unit list and its per-unit department and staff data in step with
 * the server. fetchAndSync and refreshList replace the cached unit list from the network.
 * fetchAndSync also refetches departments and staff for the unit of the current conversation.
 * syncTree instead passes cached rows to UnitManager, DeptManager and StaffManager. loadList picks
 * between the two paths by whether a cached list exists. In fetchAndSync and syncTree, per-unit
 * work is done only for the unit whose id matches the current conversation's unit id.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.classes.DeptManager;
import com.nd.android.u.cloud.classes.StaffManager;
import com.nd.android.u.cloud.classes.UnitManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

public class CloudTreeSync {

    public List fetchAndSync() {
    	List items = null;
		try {
			items =  DataAccessFactory.getInstance().getUnitApi().getUnitsByUid (1, -1L);
			if (items != null)
			{
				// Only the current conversation's unit gets its departments and staff refreshed.
				// Other units are saved in the unit list below without them.
				for (OrgUnit unit : (List<OrgUnit>)items)
				{
					if (unit.getUnitId() == ChatSessionManager.getInstance().getCurrentConversation().getUnitId())
					{
						ArrayList students = new ArrayList();
					
						// loadDepts fills the list passed in rather than returning one, so the
						// list must be created empty just before the call.
						DataAccessFactory.getInstance().getTeacherApi().loadDepts (students, unit.getUnitId(), -1, 1, ChatSessionManager.getInstance().getConversationId(), 0);
					
						// The conversation's location rows for this unit go through deleteByUnit
						// before the freshly loaded departments are saved.
						CloudServiceLocator.getInstance().getLocationService().deleteByUnit(ChatSessionManager.getInstance().getConversationId(), unit.getUnitId());
						CloudServiceLocator.getInstance().getLocationService().saveDepts(students);
						
						unit.setUsers(students);
						
						List<OapUser> depts = DataAccessFactory.getInstance().getUnitApi().getUnitsByDept(unit.getUnitId(), unit.getUid());
						
						// The unit's old staff rows are marked as left first; saving the fetched
						// staff then puts those still in the unit back.
						CloudServiceLocator.getInstance().getPhotoService().deleteByUnit(ChatSessionManager.getInstance().getConversationId(), unit.getUnitId());
						CloudServiceLocator.getInstance().getPhotoService().saveAll(depts);
						
						if (depts != null)
						{
							// Each fetched user's department list is saved to the statistics
							// service. A null depts list skips this loop, and the unit's staff is
							// then set to null.
							for (OapUser dept : depts)
							{
								CloudServiceLocator.getInstance().getStatisticsService().saveAll(dept.getDeptList());
							}                    
						}
						
						unit.setStaff(depts);
					}
				}
			}
			
			// Replaces the cached units for the conversation's user with the fetched list. An
			// HttpException anywhere above skips this step. The method then returns whatever items
			// holds: null if the first request failed, otherwise the fetched list with only part
			// of its data stored.
			CloudServiceLocator.getInstance().getAvatarService().deleteByUser(ChatSessionManager.getInstance().getConversationId());
			CloudServiceLocator.getInstance().getAvatarService().saveAll(items);
		} catch (HttpException e) {
			e.printStackTrace();
		}
    	
    	return items;
    }
    
    
    public List loadList(long uid) {
    	List items = CloudServiceLocator.getInstance().getAvatarService().queryByUser(uid);
    	// An empty cached list is treated like a missing one, and the tree is fetched from the
    	// network. Otherwise the cached list is synced and returned unchanged.
    	if (items == null || items.size() == 0)
    	{
    		items = fetchAndSync();
    	}else{
    		syncTree(items, uid);
    	}
    	
    	return items;
    }
    
    public List syncTree(List items, long currUid)
    {
    	if (items ==  null)
    	{
    		return null;
    	}
    	
    	try {
        	syncWithRetry (items, currUid);
        	
			if (items != null)
			{
				for (OrgUnit unit : (List<OrgUnit>)items)
				{
					if (unit.getUnitId() ==  ChatSessionManager.getInstance().getCurrentConversation().getUnitId())
					{
						// For the current unit, departments are synced before staff. An
						// HttpException that either call rethrows is swallowed below, and the list
						// is still returned.
						syncMessages(unit.getUnitId(), currUid);
						syncChildren (unit.getUnitId(), currUid);
					}
				}
			}
		} catch (HttpException e) {
			
		}
		
		
    	return items;
    }
    
    
    public  void syncChildren (int unitid, long currUid) throws HttpException {
    	try
    	{
    		// Staff rows come from the local photo service cache. Status 405 is ignored, and any
    		// other status is rethrown to the caller.
    		List staffs = CloudServiceLocator.getInstance().getPhotoService().queryByUnit(currUid, unitid);
    		StaffManager.getInstance().syncStaff(staffs, unitid, -1, currUid);
    	} catch (HttpException e) {
    		switch (e.getStatusCode())
    		{
    		case 405:
    			 break;
    		default:
    			 throw e;
    		}
    	}
    }
    
   public  void syncMessages (int unitid, long currUid) throws HttpException {
    	try
    	{
    		List messages = CloudServiceLocator.getInstance().getLocationService().queryByUnit(currUid, unitid);
    		DeptManager.getInstance().syncDepts(messages, currUid, unitid);
    	} catch (HttpException e) {
    		// Unlike syncChildren, this method ignores both 405 and 404.
    		switch (e.getStatusCode())
    		{
    		case 405:
    		case 404:
    			 break;
    		default:
    			 throw e;
    		}
    		
    	}
    }
    
    
    public List refreshList() {
		List items = null;
		try {
			items =  DataAccessFactory.getInstance().getUnitApi().getUnitsByUid (1, -1L);
			CloudServiceLocator.getInstance().getAvatarService().deleteByUser(ChatSessionManager.getInstance().getConversationId());
			CloudServiceLocator.getInstance().getAvatarService().saveAll(items);

		} catch (HttpException e) {
			e.printStackTrace();
		}
    	
    	return items;
    }
    
    /**
     * 将获取的APP对应Unit列表同步到LOGIC数据库中
     */
    public void syncWithRetry (final List items, final long uid)
    {
        try
        {
           UnitManager.getInstance().syncUnits (items, uid);
        } catch (HttpException e) {
			// On status 405, refreshList replaces the cached unit list from the network, and
			// syncUnits is not called again. Any other failure is only printed.
			switch (e.getStatusCode())
			{
			case 405:    
				refreshList();
				 break;
			default:
				 e.printStackTrace();
			}
        }
    }
}

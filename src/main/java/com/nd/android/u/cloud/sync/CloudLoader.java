/*
 * Downloads group data from the lesson API and writes it to local storage through the service
 * locator. loadItems fetches every group and calls loadRecords for each one, so a single call
 * refreshes both the group rows and the cached member rows. loadItem fetches one group and does
 * not store it. loadRecords keys its cache by the current conversation id, not by a user id the
 * caller passes in.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;

import java.util.List;

public class CloudLoader
{
	//安全Singletion模式声明。
    static private CloudLoader instance = new CloudLoader();

    //防止用户从外部得到初始化。
    private CloudLoader(){
    }

    //提供外部调用实例方法。    
    static public CloudLoader getInstance()
    {
        return instance;
    }

    public List loadItems(long currUId) throws HttpException {
    	List items = DataAccessFactory.getInstance().getLessonApi().getAllGroups();
    	// clearUserData runs after the group fetch returns but before the null check, so it also
    	// runs when the fetched list is null.
    	CloudServiceLocator.getInstance().getRequestService().clearUserData(currUId);
		//同步数据入库
		if (items != null)
		{
			for (GroupInfo group : (List<GroupInfo>)items)
			{
				List<FriendInfo> members = DataAccessFactory.getInstance().getLessonApi().getMemberList(group.getGroupId(), currUId);
				group.setMembers(members);
				// The members kept on the group are the list returned by loadRecords, which has
				// just been written to the member cache.
				group.setMembers(getInstance().loadRecords(group.getGroupId()));
				CloudServiceLocator.getInstance().getRequestService().saveGroup(group);
			}
		}
		
		return items;
    	
    }
    
    public GroupInfo loadItem(long gid) {
    	GroupInfo group = null;
    	try {
			group = DataAccessFactory.getInstance().getLessonApi().getGroup(gid);
			if (group != null) {
				group.setCurrentUid(ChatSessionManager.getInstance().getConversationId());
			}
		} catch (HttpException e) {
			// An HttpException is printed and null is returned, the same result as a group the API
			// does not return.
			e.printStackTrace();
		}
		return group;
    }
    
    
    public List loadRecords(long gid) throws HttpException {
    	List members = DataAccessFactory.getInstance().getLessonApi().getMemberList(gid, ChatSessionManager.getInstance().getConversationId()); 
    	// The delete runs only after getMemberList has returned, so a failed request throws before
    	// the cache is touched. A null list leaves nothing saved after the delete.
    	CloudServiceLocator.getInstance().getCacheService().deleteMember(ChatSessionManager.getInstance().getConversationId(), gid);
    	if (members != null)
    	{
	        for (FriendInfo member : (List<FriendInfo>)members)
	        {
	            CloudServiceLocator.getInstance().getCacheService().saveMember(member);
	        }
    	}
    	
		return members;
    }
}

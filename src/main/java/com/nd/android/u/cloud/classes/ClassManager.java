/*
 * Keeps the locally stored class list and each class's member rows in step with the server for the
 * current conversation. syncClasses chooses between two paths. It does a full reload through
 * loadClasses when nothing is stored yet or the server answers 405. Otherwise it runs an
 * incremental pass through syncClassPage, which pages through changes since the stored version,
 * drops deleted classes and refetches changed ones through updateClasses. Both paths end by
 * syncing teachers, parents and students for each class in the list, in that order.
 * getTeacherNames reads the stored member rows back into one display string.
 */
package com.nd.android.u.cloud.classes;

import android.util.Log;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.http.HttpException;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassManager {
	
	private static ClassManager instance = new ClassManager();

	public static ClassManager getInstance() {
		return instance;
	}
	
	/**
	 * Removes the first class whose unit id equals classId from the given list and deletes its
	 * stored copy, keyed by that item's id and class id; a null list or no match does nothing.
	 */
	private static void removeClass(List classes, int classId) {
		if (classes != null) 
		{
			Iterator iterator = classes.iterator();
			while (iterator.hasNext())
	        {
				ClassInfo c = (ClassInfo) iterator.next();
	            if (c.getUnitId() == classId) 
	            {
	            	classes.remove(c);
	                CloudServiceLocator.getInstance().getFileService().deleteClass(c.getId(), c.getClassId());
	                // Leaving the loop right after removing through the list, not the iterator,
	                // keeps the iterator from advancing over a modified list, which fail-fast
	                // lists such as ArrayList reject with ConcurrentModificationException.
	                break;
	            }
	        }
		}
	}

    /**
     * Refetches each changed class by id, stamps it with appuin, swaps it into the slot whose
     * class id matches its unit id and saves it. A fetched class with no matching slot is neither
     * added nor saved. When the list is null or no ids changed, nothing runs, not even member
     * sync.
     */
    private void updateClasses(List classes, List newClassIds, long appuin) 
    {
    	if (classes != null && newClassIds != null && newClassIds.size() != 0) 
    	{
    		for (Iterator iterator = newClassIds.iterator(); iterator.hasNext();) 
	    	{
	    		int classId = ((Integer) iterator.next()).intValue();
	    		try {
	    			ClassInfo c = DataAccessFactory.getInstance().getClassApi().getClassInfo(classId);
	    			c.setId(appuin);
	    			for(int i = 0; i < classes.size(); i++) 
	    			{
	    				ClassInfo newc = (ClassInfo) classes.get(i);
		    			if (newc.getClassId() == c.getUnitId()) 
		    			{
		    				// Removing and then adding at the same index keeps the class in its
		    				// old position in the list.
		    				classes.remove(i);
		    				classes.add(i, c);
		    				// 写入数据库
		    				CloudServiceLocator.getInstance().getFileService().saveClass(c);
		    				break;
		    			}	    			
		            }
	    		} 
	    		catch (HttpException e) 
	    		{
	    			// A 403 or 404 for one class is skipped quietly and the loop goes on with the
	    			// next id; other statuses are only printed.
	    			switch (e.getStatusCode()) {
	    			case 403:
	    			case 404:
	    				break;
	    			default:
	    				e.printStackTrace();
					}
	    		}
	    			
	    	}
	    	// Members are resynced for every class in the list, not only the refetched ones.
	    	for (Iterator iterator = classes.iterator(); iterator.hasNext();) 
	        {
	    		ClassInfo item = (ClassInfo) iterator.next();
	    		syncClassTeachers(item.getClassId(), appuin);
	    		syncClassParents(item.getClassId(), appuin);
	    		syncClassStudents(item.getClassId(), appuin);
	        }
    	}	
    }
    /**
     * Does nothing when no conversation is open.
     */
    public void syncClasses(int unitId, long appuin) 
    {
        try {
        	    if(ChatSessionManager.getInstance().getCurrentConversation() == null)
        	    {
        	    	return;
        	    }
                // 群组列表
                List needsSyncClasses = CloudServiceLocator.getInstance().getFileService().getClasses(appuin);
                // An empty or missing local list leaves nothing to diff against, so the full load
                // is used.
                if (needsSyncClasses == null || needsSyncClasses.size() == 0) 
                {
                	getInstance().loadClasses(appuin);
                }
                else
                {
                	getInstance().syncClassPage(needsSyncClasses, unitId, appuin);
                }
            }
            catch(HttpException e) 
            {
                e.printStackTrace();
                // loadClasses handles its own HTTP errors, so only syncClassPage reaches here; 405
                // is the one status it rethrows, and it leads to a full reload.
                switch (e.getStatusCode()) {                
                case 405:
                	getInstance().loadClasses(appuin);
                    break;         
                }
            }
    }
    /**
     * Full reload: makes up to three tries to fetch the class list for the conversation id. On a
     * successful fetch, the stored classes and member rows for appuin are cleared and replaced. A
     * fetch that throws skips the clearing, so the old data stays.
     */
    public void loadClasses(long appuin){
    	List classes = null;
    	// Also returns when the conversation id is 0.
    	if (ChatSessionManager.getInstance().getCurrentConversation() == null || 
				ChatSessionManager.getInstance().getCurrentConversation().getId()==0) {
			return;
		}
    	int retry = 0;
    	boolean success = false;
    	while (retry < 3 && !success) 
        {
        	retry++;
        	try {
	 	 		// 获取群组列表
        		int status = -1;
	 	 		classes = DataAccessFactory.getInstance().getClassApi().loadClasses(ChatSessionManager.getInstance().getCurrentConversation().getId(), status, appuin);           	
 	           	// 删除所有群组信息
 	 	 		CloudServiceLocator.getInstance().getFileService().clearUserData(appuin);
 	 	 		// 删除所有群组中包含老师信息
 	 	 		CloudServiceLocator.getInstance().getRowMapper().clearUserData(appuin);
 	           	// 本地存储群组记录
 	           	CloudServiceLocator.getInstance().getFileService().saveClasses(classes);
 	           	
 	           	success = true;
 	           		
 	        } 
 	        catch(HttpException e) 
 	        {
 	            success = false; 
 	            e.printStackTrace(); 
 	        }  
    	}
    	
    	// After three failed tries classes is still null and no member sync runs.
    	if (classes != null) {
    		for (int j = 0; j < classes.size(); j++) {
        		ClassInfo item = (ClassInfo) classes.get(j);
        		// Teachers must run before parents, because the teacher sync also deletes kind-3
        		// rows, which the parent sync then rewrites.
        		syncClassTeachers(item.getClassId(), appuin);
        		syncClassParents(item.getClassId(), appuin);
        		syncClassStudents(item.getClassId(), appuin);
        	}
		}
    }
    /**
     * Incremental sync from the stored version: pages through the server change list with count as
     * the offset. It removes classes typed 1 from needSyncClasses, collects the other ids and
     * hands them to updateClasses. With a total of 25 and pages of 10, count goes 0, 10, 20, 25,
     * and the loop stops because 25 is not below 25.
     */
    public void syncClassPage(List needSyncClasses, int unitId, long appuin) throws HttpException 
    {
    	List classIds = new ArrayList();
        try {
        	// 群组版本
            int version = CloudServiceLocator.getInstance().getFileService().getVersion(appuin);
            // 需要同步的群组
            Log.i("OapClassManager", "同步班级列表");
            // Starting total at 1 makes the first request run; each page then replaces it with the
            // server's total.
            int total = 1;
            int count = 0;
            boolean success = true;            
            while(count < total && success) 
            {
            	JSONObject json = DataAccessFactory.getInstance().getClassApi().getClassListUpdate(unitId, version, count, -1);
            	if(null != json)
            	{
            		total = JsonUtils.getInt(json, "total");
            		JSONArray jClasses = JsonUtils.getJSONArray(json, "classes");
            		if(null != jClasses && jClasses.length() > 0) 
            		{
    	            	for (int i = 0; i < jClasses.length(); i++) 
    	            	{
    	            		JSONObject jClass = JsonUtils.getJSONObjectAt(jClasses, i);
    						if(null != jClass) 
    						{
    							int status = JsonUtils.getInt(jClass, "type");
    							int classId = JsonUtils.getInt(jClass, "id");
    							if (status == 1) 
    							{
    								//客户端本地删除群组及记录
    								removeClass(needSyncClasses, classId);
    							} 
    							else 
    							{				
    								classIds.add(JsonUtils.getInt(jClass, "id"));
    							}
    						}
    					}
    	            	// The offset advances by the page size. A page with no classes array, or
    	            	// an empty one, ends paging.
    	            	count += jClasses.length();
            		}
            		else
            		{
            			success = false;
            		}
            	} 
            	else 
	   	        {
                	success = false;
           	    }    	
            }
        }
        catch (HttpException e)
        {
            // Only 405 is rethrown, which skips updateClasses and makes syncClasses fall back to a
            // full load; other errors end paging, but the ids collected so far are still updated.
            switch (e.getStatusCode())
            {	
            case 405:
               throw e;
           default:
        	   e.printStackTrace();
            }
        }
        updateClasses(needSyncClasses, classIds, appuin);
    }
    
    //取得老师名单
    public String getTeacherNames(long classId){
    	StringBuffer buf = new StringBuffer();
    	List<ChatMessage> list = CloudServiceLocator.getInstance().getRowMapper().getMembers(ChatSessionManager.getInstance().getConversationId(), (int) classId);
    	String className;
    	String teacherName;
    	if(list!=null && list.size()>0){
        	for(ChatMessage item :list){
	    		// Each row's msgType holds the class id it was saved with, so the class is looked
	    		// up from the row.
	    		ClassInfo cls = CloudServiceLocator.getInstance().getFileService().findClass(ChatSessionManager.getInstance().getConversationId(), item.getMsgType());
	    		if(null != cls && null != cls.getClassName()) {
	    			className = cls.getClassName();
	    			if(null != item.getContent() && !"".equals(item.getContent())&& !"null".equals(item.getContent())){
	    				teacherName = item.getContent();
	    				buf.append(className);
	    				buf.append("-"+teacherName+"老师");
	    				buf.append(";");
	    			}
	    		}
        		
        	}
    		return buf.toString();
    	}
		return "";		
    }
    
    /**
     * Retries the mates fetch up to three times. Kinds 1 and 3 are deleted only when a fetch
     * returned, so a failing network keeps the old rows.
     */
    public List syncClassTeachers(int classId,  long appuin) 
    {
    	List teachers = null;
    	//先从server端获取群组信息
        int retry = 0;
    	boolean success = false;
    	List<OapUser> oapusers = new ArrayList<OapUser>();
        while (retry < 3 && !success) 
        {
        	retry++;
        	try {
        	    	teachers = DataAccessFactory.getInstance().getClassApi().loadMates(classId,appuin);
        	    	success = true;
 	        } 
 	        catch(HttpException e) 
 	        {
 	            success = false;
 	            e.printStackTrace(); 
 	        }  
    	}
    	//先删除对应群组的所有记录
    	if(success)
    	{
    	CloudServiceLocator.getInstance().getRowMapper().deleteMembers(appuin, classId,1);
    	CloudServiceLocator.getInstance().getRowMapper().deleteMembers(appuin, classId,3);
    	}
        if(teachers != null) 
		{ 
            // One ChatMessage carries appuin and the class id for every row; only the user id and
            // kind are set per user before each save.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(appuin);
            chatMessage.setMsgType(classId);
            for(OapUser item: (List<OapUser>) teachers) 
            {
            	CloudServiceLocator.getInstance().getPhotoService().saveUser(item);
            	chatMessage.setReadTime(item.getUid());
            	chatMessage.setStatus(1);
                // 写入数据库
            	CloudServiceLocator.getInstance().getRowMapper().saveMember(chatMessage);
             }
		}
        return oapusers;        
    }

    /**
     * Replaces the kind-2 member rows of a class with the fetched list, retrying the fetch up to
     * three times; the old rows are deleted only after a fetch returned. Each user gets the
     * current conversation id as its oap uid before being saved, and its extra info and source
     * flag go into the row.
     */
    public void syncClassStudents(int classId,  long appuin) 
    {
    	List students = null;
    	//先从server端获取学生信息
        int retry = 0;
    	boolean success = false;
        while (retry < 3 && !success) 
        {
        	retry++;
        	try {
	        		students  = DataAccessFactory.getInstance().getClassApi().loadCourseTeachers(classId,appuin);
	        		 success = true;
	 	       } 
	 	       catch(HttpException e) 
	 	       {
	 	            success = false; 
	 	            e.printStackTrace(); 
	 	       }  
        }
        //先删除对应群组的所有记录
    	if(success)
    		CloudServiceLocator.getInstance().getRowMapper().deleteMembers(appuin, classId,2);
        if(students != null)
		{ 
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(appuin);
            chatMessage.setMsgType(classId);
            for(Iterator iterator = students.iterator(); iterator.hasNext();) 
            {
            	OapUser item = (OapUser) iterator.next();
            	item.setOapUid(ChatSessionManager.getInstance().getConversationId());
            	CloudServiceLocator.getInstance().getPhotoService().saveUser(item);
            	chatMessage.setContent(item.getExtraInfo());
            	chatMessage.setFlag(item.getSourceFlag());
            	chatMessage.setContent(item.getExtraInfo());
            	chatMessage.setReadTime(item.getUid());
            	chatMessage.setFlag(item.getSourceFlag());
            	chatMessage.setStatus(2);
                // 写入数据库
             	CloudServiceLocator.getInstance().getRowMapper().saveMember(chatMessage);
            }
		}
        
    }
    
    /**
     * Same flow as syncClassStudents, for kind-3 rows fetched as guardians. Because
     * syncClassTeachers also clears kind 3, this must run after it for the guardian rows to
     * remain.
     */
    public void syncClassParents(int classId, long appuin) 
    {
    	List parents = null;
    	//先从server端获取家长信息
        int retry = 0;
    	boolean success = false;
        while (retry < 3 && !success) 
        {
        	retry++;
        	try {
	        	  parents =  DataAccessFactory.getInstance().getClassApi().loadGuardians(classId,appuin);  
	      	  	  success = true;
	 	    } 
	 	    catch(HttpException e) 
	 	    {
	 	         success = false; 
	 	         e.printStackTrace(); 
	 	    }  
        }
        //先删除对应群组的所有记录
    	if(success)
    		CloudServiceLocator.getInstance().getRowMapper().deleteMembers(appuin, classId,3);
        if(parents != null)
		{ 
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(appuin);
            chatMessage.setMsgType(classId);
            for(Iterator iterator = parents.iterator(); iterator.hasNext();) 
            {
            	OapUser item = (OapUser) iterator.next();
            	item.setOapUid(ChatSessionManager.getInstance().getConversationId());
            	CloudServiceLocator.getInstance().getPhotoService().saveUser(item);
            	chatMessage.setContent(item.getExtraInfo());
            	chatMessage.setFlag(item.getSourceFlag());
            	chatMessage.setContent(item.getExtraInfo());
            	chatMessage.setReadTime(item.getUid());
            	chatMessage.setStatus(3);
                // 写入数据库
              	CloudServiceLocator.getInstance().getRowMapper().saveMember(chatMessage);
            }
		}
    }

    

}

/*
 * Brings a caller-supplied list of organisation units up to date with the server. syncUnits pages
 * through the unit changes since the stored version and removes units marked deleted from both the
 * list and the store. It collects the other ids, fetches those units in one request, and lets
 * updateUnits swap them into the list and save them. The list is edited in place, and HTTP errors
 * go back to the caller.
 */
package com.nd.android.u.cloud.classes;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.dao.UnitDao;
import com.nd.android.u.cloud.dao2.UnitDaoImpl;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitManager 
{
	private static UnitManager instance = new UnitManager();
	private UnitDao unitDao;
	private UnitManager()
	{
		unitDao = new UnitDaoImpl();
	} 
	public static UnitManager getInstance() {
		return instance;
	}
	
	/**
	 * Removes the first unit with the given id from the list and deletes its stored copy; the
	 * break right after the direct list remove keeps the iterator from stepping over the changed
	 * list.
	 */
	private static void removeUnit(List orgUnits, int unitId) 
	{
			if (orgUnits != null) 
			{
				Iterator iterator = orgUnits.iterator();
				while (iterator.hasNext())
		        {
					OrgUnit u = (OrgUnit) iterator.next();
		            if (u.getUnitId() == unitId) 
		            {
		            	orgUnits.remove(u);
		                CloudServiceLocator.getInstance().getAvatarService().deleteUnit(u.getUid(), unitId);
		                break;
		            }
		        }
			}
	}

    /**
     * Each fetched unit replaces the listed unit with the same id at the same index and is given
     * that unit's level before saving; fetched units with no match are dropped.
     */
    private static void updateUnits(List orgUnits, List newUnitIds) 
    {
    	if (orgUnits != null && newUnitIds != null) 
    	{
    		for (Iterator iterator = newUnitIds.iterator(); iterator.hasNext();) 
	    	{
    			
	    			OrgUnit unit = (OrgUnit) iterator.next();
	    			for(int i = 0; i < orgUnits.size(); i++) 
	    			{
	    				OrgUnit orgUnit = (OrgUnit) orgUnits.get(i);
		    			if (orgUnit.getUnitId() == unit.getUnitId()) 
		    			{
		    				orgUnits.remove(i);
		    				unit.setLevel(orgUnit.getLevel());
		    				orgUnits.add(i, unit);
		    				// 写入数据库
		    				CloudServiceLocator.getInstance().getAvatarService().saveUnit(unit);
		    				break;
		    			}	    			
		            }
	    	}
       	}	
    }
    public void syncUnits(List orgUnits, long appuin) throws HttpException 
    {
	    // The stored version is sent as the first argument of each page request, while index
	    // serves as the paging offset.
	    int count = CloudServiceLocator.getInstance().getAvatarService().getVersion(appuin);
	    List unitIds=new ArrayList();
	    int total = 1;
        int index = 0;
        boolean success = true;            
        while(index < total && success) 
        {
	        	// 服务端群组分页列表
	        	JSONObject json = DataAccessFactory.getInstance().getUnitApi().getUnitUserListUpdate(count, index, -1);
	        	if(null != json) 
	        	{
	        		total = JsonUtils.getInt(json, "total");
	        		JSONArray jClasses = JsonUtils.getJSONArray(json, "units");
	        		if(null != jClasses) 
	        		{
		            	for (int i = 0; i < jClasses.length(); i++) 
		            	{
		            		JSONObject jClass = JsonUtils.getJSONObjectAt(jClasses, i);
							if(null != jClass) 
							{
								int status = JsonUtils.getInt(jClass, "type");
								int unitId = JsonUtils.getInt(jClass, "id");
								if (status == 1) 
								{
									//客户端本地删除群组及记录
									removeUnit(orgUnits, unitId);
								} 
								else 
								{				
									unitIds.add(JsonUtils.getInt(jClass, "id"));
								}
							}
						}
		            	// A page with no units array, or an empty one, does not advance the index,
		            	// so paging stops there.
		            	index += jClasses.length();
	        		}
	        		if (null == jClasses || jClasses.length() == 0) 
	        		{
	        			break;
	        		}
	        	} 
	        	else 
		   	    {
	        		success = false;
	   	        }        	
        }
        // Ids are joined with commas, so [4, 7, 9] becomes "4,7,9", and all are fetched in a
        // single call.
        if (unitIds!=null&&unitIds.size()>0) 
        {
        	StringBuffer buf=new StringBuffer();
        	for(int i=0;i<unitIds.size();i++)
        	{
        		Integer unitId = (Integer)unitIds.get(i);
        		if(i<unitIds.size()-1)
        			buf.append(unitId+",");
        		else
        			buf.append(unitId);
    		}
        	List units = DataAccessFactory.getInstance().getUnitApi().getUnitsByName(buf.toString());
        	updateUnits(orgUnits, units);
		}
        
    }
    
	
	

}

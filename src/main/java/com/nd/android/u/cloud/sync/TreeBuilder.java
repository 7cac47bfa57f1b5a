/*
 * Builds a contact tree of TreeNode objects from locally cached rows. The unit tree walks each
 * root unit depth-first through its departments and child units. The class tree has one folder
 * holding a node per class, with up to three folders of cached entries under each class. Each
 * child gets its parent's read count plus one, so the value acts as a depth, with roots at 0.
 * expandNode also appends each node it creates to a flat list in pre-order, while countNodes only
 * links nodes and stores staff totals as cached counts.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.RoleInfo;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.classes.DeptManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class TreeBuilder
{
	//安全Singletion模式声明。
    static private TreeBuilder instance = new TreeBuilder();

    //防止用户从外部得到初始化。
    private TreeBuilder(){
    }

    //提供外部调用实例方法。    
    static public TreeBuilder getInstance()
    {
        return instance;
    }
    
    
    /**
     * Builds the type-1 folder for one class: a folder node tagged with a RoleInfo of role type 1
     * and level classid, linked under parent, with one child per cached row. Returns the row
     * count, or 0 when the query returns null. An empty list still adds an empty folder and
     * returns 0.
     */
    public int addType1Nodes(List allItems, TreeNode parent,long uid,int classid,boolean refresh)
	{
		List items = CloudServiceLocator.getInstance().getRowMapper().queryByType(uid, classid, 1);
		
		if (items!=null)
		{
			TreeNode newFolderNode = new TreeNode();
			
            RoleInfo order = new RoleInfo();
            order.setRoleType(1);
            order.setLevel(classid);
  
            newFolderNode.setExtraInfo(order);
            
            // The folder goes into the flat list only when refresh is true. Otherwise it is
            // reachable only through the parent's linked nodes, and its ready flag stays false.
            if (refresh) {
            	allItems.add(newFolderNode);
            }
            
            newFolderNode.setReadCount(parent.getReadCount() + 1);
            newFolderNode.setParent(parent);
            
            parent.addLinkedNode(newFolderNode);
            newFolderNode.setReady(refresh);
    		newFolderNode.setOrder(1);
            newFolderNode.setLoaded(true);

            
            // The cached count is set from the query result before the children are linked, so it
            // equals the number of rows.
            newFolderNode.setCachedCount(items.size());
    		
			int index = 0;
			for (ChatMessage item: (List<ChatMessage>)items)
			{
				index++;
				
	       		TreeNode newNode = new TreeNode(item);
	       		newNode.setReadCount(newFolderNode.getReadCount() + 1);
	       		newNode.setParent(newFolderNode);
	       		// Each entry node records the class id it belongs to.
	       		newNode.setUserId(classid);
	       		
	       			
	       		newFolderNode.addLinkedNode(newNode);
	       		
	       		if (index == items.size() - 1 && refresh && !refresh)
	       		{
	       			allItems.addAll(newFolderNode.getLinkedNodes());	
	       		}
			}
			
			return items.size();
		}
		
		return 0;
	}
    
    
    /**
     * Recursively attaches the children of a unit (type 0) or department (type 1) node. Each new
     * node is appended to nodes in pre-order, before its own descendants. Example: unit U holds
     * department D, D holds sub-department S, and U has child unit V; nodes gains D, S, V in that
     * order. U itself is added by the caller. Nodes of any other type are only marked ready.
     */
    public void expandNode(TreeNode parent, List nodes) {
    	if (parent == null || nodes == null)
    	{
    		return;
    	}
    	
    	if (parent != null)
    		parent.setReady(true);
    	
    	switch (parent.getType())
    	{
			case 0:
				{
		    		// Department id 0 asks DeptManager for the unit's top-level departments.
		    		List<Department> children = DeptManager.getInstance().getDepts (parent.getUnitInfo().getUid(), parent.getUnitInfo().getUnitId(), 0);
		    		
		    		if (children !=  null)
		    		{
		    			TreeNode child;
		    			for (int i = 0; i < children.size(); i ++)
		    			{
		    				Department c = children.get(i);
		    				
		    				child = new TreeNode(c);
		    				
		    				child.setReadCount(parent.getReadCount() + 1);
		    				child.setParent(parent);
		    				
		    				parent.addLinkedNode(child);
		    				nodes.add(child);
		    				
		    				expandNode(child, nodes);
		    			}
		    		}
		    		
		    		// Child units are handled after departments, so in the flat list a unit's
		    		// departments come before its sub-units. Sub-unit nodes get order 0.
		    		List<OrgUnit> units = CloudServiceLocator.getInstance().getAvatarService().queryChildren(parent.getUnitInfo().getUid(), parent.getUnitInfo().getUnitId());
		    		
		    		if (units != null) {
		    			TreeNode child;
		    			for (int i = 0; i < units.size(); i ++)
		    			{
		    				OrgUnit unit = units.get(i);
		    				child = new TreeNode(unit);
		    				child.setParent(parent);
		    				child.setOrder(0);
		    				
		    				child.setReadCount(parent.getReadCount() + 1);
		    				parent.addLinkedNode(child);
		    				
		    				nodes.add(child);
		    				
		    				expandNode(child, nodes);
		    			}
		    		}
		    		
		    		break;
				}
			case 1:
				{
		    		// A department's sub-departments are looked up by its own dept id. Staff are
		    		// not added here, unlike in countNodes.
		    		List<Department> children = DeptManager.getInstance().getDepts (parent.getDepartment().getUid(), parent.getDepartment().getUnitId(), parent.getDepartment().getDeptId());
		    		
		    		if (children != null)
		    		{
		    			TreeNode child;
		    			for (int i = 0; i <children.size(); i ++)
		    			{
		    				Department c = children.get(i);
		    				child = new TreeNode(c);
		    				
			                child.setReadCount(parent.getReadCount() + 1);
			                child.setParent(parent);
			                nodes.add(child);
			                parent.addLinkedNode(child);
		    			
			                expandNode(child, nodes);
		    			}
		    		}

		    		break;
				}
    	}
    }
    
    
    /**
     * Same as addType1Nodes with role type 2, with two differences. The folder's ready flag always
     * ends false. Its cached count is read from the linked-node list after the loop, which equals
     * the row count because the folder starts empty.
     */
    public int addType2Nodes(List allItems, TreeNode parent,long uid,int classid,boolean refresh)
	{
    	List items = CloudServiceLocator.getInstance().getRowMapper().queryByType(uid, classid, 2);
    	
		if (items!=null)
		{
			TreeNode newFolderNode = new TreeNode();
            
            RoleInfo order = new RoleInfo();
            order.setRoleType(2);
            order.setLevel(classid);
  
            newFolderNode.setExtraInfo(order);
            
            if (refresh)
            {
	            allItems.add(newFolderNode);
            }
            
            newFolderNode.setReadCount(parent.getReadCount() + 1);
            newFolderNode.setParent(parent);
            
            parent.addLinkedNode(newFolderNode);
            newFolderNode.setReady(refresh);
            
            // Overrides the value set just above, so refresh has no effect on this folder's
            // readiness.
            newFolderNode.setReady(false);
            newFolderNode.setOrder(1);
            newFolderNode.setLoaded(true);
           
           
            
			int index = 0;

			for (ChatMessage item: (List<ChatMessage>)items)
			{
				index++;
				
	       		TreeNode newNode = new TreeNode(item);
	       		newNode.setReadCount(newFolderNode.getReadCount() + 1);
	       		newNode.setParent(newFolderNode);
	       		newNode.setUserId(classid);
	       		
	       		if (index == items.size() - 1 && refresh && !refresh)
	       		{
	       			allItems.addAll(newFolderNode.getLinkedNodes());	
	       		}

	       		newFolderNode.addLinkedNode(newNode);
        		
	    		UserManager.getInstance().getUser(item.getReadTime());
				
			}
			
			int count = newFolderNode.getLinkedNodes().size();
			newFolderNode.setCachedCount(count);
			
			return count;
		}
		
		return 0;
	}
  
    
    /**
     * Same as addType1Nodes with role type 3. The ready flag is again forced to false after being
     * set from refresh.
     */
    public int addType3Nodes(List allItems, TreeNode parent,long uid,int classid,boolean refresh)
	{
		List items = CloudServiceLocator.getInstance().getRowMapper().queryByType(uid, classid, 3);
		
		if (items!=null)
		{
			TreeNode newFolderNode = new TreeNode();
            
            RoleInfo order = new RoleInfo();
            order.setRoleType(3);
            order.setLevel(classid);
  
            newFolderNode.setExtraInfo(order);
            
            if (refresh) {
            	allItems.add(newFolderNode);
            }
            
            newFolderNode.setReadCount(parent.getReadCount() + 1);
            newFolderNode.setParent(parent);
            
            parent.addLinkedNode(newFolderNode);
            newFolderNode.setReady(refresh);
            
            newFolderNode.setOrder(1);
            newFolderNode.setLoaded(true);
            
            newFolderNode.setCachedCount(items.size());
            
            newFolderNode.setReady(false);
			int index = 0;
			for (ChatMessage item: (List<ChatMessage>)items)
			{
				index++;
				
				
				
	       		TreeNode newNode = new TreeNode(item);
	       		
	       		newNode.setReadCount(newFolderNode.getReadCount() + 1);
	       		newNode.setParent(newFolderNode);
	       		newNode.setUserId(classid);
	       		
	
	    		UserManager.getInstance().getUser(item.getReadTime());
				

				newFolderNode.addLinkedNode(newNode);
				
	       		if (index == items.size() - 1 && refresh && !refresh)
	       		{
	       			allItems.addAll(newFolderNode.getLinkedNodes());	
	       		}
	       		
	       		
			}
			
			return items.size();
		}
		
		return 0;
	}
    
    
    
    /**
     * Walks the same unit and department hierarchy as expandNode, but returns the number of staff
     * members under parent and stores it as each node's cached count. Departments and units add
     * only their descendants' staff. Example: a unit holds department A with 2 staff, and A holds
     * sub-department B with 3; B stores 3, A stores 5 and the unit stores 5. Nodes are marked not
     * ready and are not added to nodes. Null arguments and other node types return 0.
     */
    public int countNodes(TreeNode parent, List nodes) {
    	if (parent == null || nodes == null)
    	{
    		return 0;
    	}
    	
    	int count = 0;
    	
    	parent.setReady(false);
    	
    	switch (parent.getType())
    	{
			case 0:
			{
		    		List<Department> children = DeptManager.getInstance().getDepts (parent.getUnitInfo().getUid(), parent.getUnitInfo().getUnitId(), 0);
		    		
		    		if (children !=  null)
		    		{
		    			TreeNode child;
		    			for (int i = 0; i < children.size(); i ++)
		    			{
		    				Department c = children.get(i);
		    				
		    				child = new TreeNode(c);
		    				
		    				child.setReadCount(parent.getReadCount() + 1);
		    				child.setParent(parent);
		    				
		    				parent.addLinkedNode(child);
		    				
		    				count += countNodes(child, nodes);
		    			}
		    		}
		    		
		    		List<OrgUnit> units = CloudServiceLocator.getInstance().getAvatarService().queryChildren(parent.getUnitInfo().getUid(), parent.getUnitInfo().getUnitId());
		    		
		    		if (units != null) {
		    			TreeNode child;
		    			for (int i = 0; i < units.size(); i ++)
		    			{
		    				OrgUnit unit = units.get(i);
		    				child = new TreeNode(unit);
		    				child.setParent(parent);
		    				child.setOrder(0);
		    				
		    				child.setReadCount(parent.getReadCount() + 1);
		    				parent.addLinkedNode(child);
		    				
		    				count += countNodes(child, nodes);
		    			}

		    		}
		    		
		    	parent.setCachedCount(count);
	    		break;
			}
			case 1:
				{
		    		List<Department> children = DeptManager.getInstance().getDepts (parent.getDepartment().getUid(), parent.getDepartment().getUnitId(), parent.getDepartment().getDeptId());
		    		int size = 0;
		    		
		    		if (children != null)
		    		{
		    			size = children.size();
		    			
		    			TreeNode child = null;
		    			for (int i = 0; i <size; i ++)
		    			{
		    				Department c = children.get(i);
		    				child = new TreeNode(c);
		    				
			                child.setReadCount(parent.getReadCount() + 1);
			                child.setParent(parent);
			                parent.addLinkedNode(child);
			                
			                count += countNodes(child, nodes);
		    			}
		    		} 
		    			

	                //增加员工
                    List<MemberInfo> staff = CloudServiceLocator.getInstance().getStatisticsService().getMembers(parent.getDepartment().getUid(), parent.getDepartment().getUnitId(), parent.getDepartment().getDeptId());
                    // Staff rows for the department come from the statistics service. Each member
                    // node is passed to expandNode, which can append only that node's descendants
                    // to nodes, never the node itself.
                    if (staff != null)
                    {
                    	size = staff.size();
                    	
                    	TreeNode members = null;
                        for (int i = 0; i < size; i ++)
                        {
                            final MemberInfo fs = staff.get(i);
                            members = new TreeNode(fs);
                            
                            members.setReadCount(parent.getReadCount() + 1);
                            members.setParent(parent);
                            parent.addLinkedNode(members);
                            
                            expandNode(members, nodes);
                        }
                        
                    	// Each staff member counts once, on top of the sub-department totals
                    	// already added.
                    	count += size;
                    }
		    		
		    		parent.setCachedCount(count);
		    		break;
				}
    	}
    	
    	return count;
    }
    
    
    /**
     * Fills root with the unit tree for currUid. Each cached type-1 unit becomes a depth-0 ready
     * node, added and then expanded, so the list ends in pre-order. When root is null, the nodes
     * go into a local list that the caller never receives.
     */
    public void buildTree ( final List root, final long currUid )
    {
    	try {
			List mroot;
	        if (root == null)
	        {
	        	mroot = new ArrayList();
	        }else{
	        	mroot = root;
	        }
			
			List<OrgUnit> units = CloudServiceLocator.getInstance().getAvatarService().queryByType(currUid, 1);
			if (units != null)
			{
				for (OrgUnit unit : units)
				{
					TreeNode node = new TreeNode(unit);
		    		
		    		mroot.add(node);
		    		
		    		node.setReadCount(0);
		    		node.setReady(true);
					
					expandNode(node, mroot);
				}
			}else{
				// Fallback when the query returns null, not when it returns an empty list. It adds
				// one unexpanded root node for each conversation profile that belongs to the
				// current conversation user and has unit type 1, built from the profile's unit id
				// and name.
				if (ChatSessionManager.getInstance().getConversations() != null)
				{
					for (UserProfile profile : (ArrayList<UserProfile>) ChatSessionManager.getInstance().getConversations())
					{
						if (profile.getUid() ==  ChatSessionManager.getInstance().getConversationId() && profile.getUnitType() == 1)
						{
							
								OrgUnit unit = new OrgUnit();
								unit.setUid (ChatSessionManager.getInstance().getConversationId());
								unit.setUnitId(profile.getUnitId());
								unit.setDisplayName(profile.getUnitName());
		    		
							    TreeNode node = new TreeNode(unit);
							    node.setReadCount(0);
							    node.setReady(true);
							    
							    mroot.add(node);
							
						}
					}
				}
				
			}
			
    		
    	} catch (Exception e)
    	{
    		// Any exception, including a failed cast, is printed, and the list keeps whatever
    		// nodes were added before it.
    		e.printStackTrace();
    	}
    }
    
    //treestart 作为开关
	public void buildTreeByType(final List root, final long currUid,int treestart) 
	{
		// treestart 1 builds only the class tree, and 3 builds the class tree followed by the unit
		// tree. Any other value builds only the unit tree.
		if ( treestart == 1 || treestart == 3 )
		{
			buildRootNodes (root, currUid);
			if (treestart==1 )
				return;
		}		
		try 
		{
			List mroot;
	        if (root == null)
	        {
	        	mroot = new ArrayList();
	        }else{
	        	mroot = root;
	        }
			
			List<OrgUnit> units = CloudServiceLocator.getInstance().getAvatarService().queryByType(currUid, 1);
			if (units != null)
			{
				for (OrgUnit unit : units)
				{
					TreeNode node = new TreeNode(unit);
		    		
					mroot.add(node);
		    		
		    		node.setReadCount(0);
		    		node.setReady(true);
					
					// countNodes links each unit's descendants and sets their counts without
					// adding them to mroot, so only the root unit nodes enter the flat list here.
					countNodes(node, mroot);
				}
			}
		} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * Adds the class tree for uid when the current conversation has unit type 1, 2 or 3. The tree
     * is one depth-0 folder with role type 0, holding a depth-1 node per cached class, each with
     * its type 1, 2 and 3 folders. Nothing is added when there is no current conversation, the
     * unit type is any other value, or the class list is null or empty.
     */
    public void buildRootNodes (List allItems, long uid)
    {
    	if (ChatSessionManager.getInstance().getCurrentConversation() == null)
    	{
    		return;
    	}
    	
    	switch (ChatSessionManager.getInstance().getCurrentConversation().getUnitType())
    	{
    	case 1:
    	case 2:
    	case 3:
    		{
    	        List mroot;
    	        if (allItems == null)
    	        {
    	            mroot = new ArrayList();
    	        }else{
    	            mroot = allItems;
    	        }
    	            
        		List items = CloudServiceLocator.getInstance().getFileService().getClasses(uid);
    			
    			if (items == null || items.size() == 0)
    			{
    				return;
    			}

        		TreeNode newFolderNode = new TreeNode();
        		RoleInfo order = new RoleInfo();
        		order.setRoleType(0);
        		newFolderNode.setExtraInfo(order);
        		newFolderNode.setReadCount(0);
        		
        		mroot.add(newFolderNode);
        		
        		newFolderNode.setReady(false);
        		newFolderNode.setOrder(1);
        		newFolderNode.setLoaded(true);
        		
    			int increment =0;
    			int total = 0;
    			

    	    	
    			for (ClassInfo classr : (List<ClassInfo>)items)
    			{
    				increment = 0;
    				TreeNode newNode = new TreeNode(classr);

    				newNode.setReady(false);
    				
    				if (increment!=0)
    					mroot.add(newNode);
    				
    	    		// Class nodes sit at depth 1 under the depth-0 folder, so their entry folders
    	    		// are at depth 2 and their entries at depth 3.
    	    		newNode.setReadCount(1);
    	    		newNode.setReady(false);
    	    		
    	       		newNode.setParent(newFolderNode);
    	    		newFolderNode.addLinkedNode(newNode);

    	    		newNode.setLoaded(true);
    				
    				newNode.setOrder(1);
    				
    				// The class's cached count is the sum of its three folder sizes. For example,
    				// 2 type-1 rows, no type-2 rows and 3 type-3 rows give 5.
    				increment += addType1Nodes(mroot, newNode,uid,classr.getClassId(),increment!=0 && false);
    				increment += addType2Nodes(mroot, newNode,uid,classr.getClassId(),increment!=0 && false);  
    				increment += addType3Nodes(mroot, newNode,uid,classr.getClassId(),increment!=0 && false);	

    				newNode.setCachedCount(increment);
    				total += increment;
    			}
    				
				// The top folder's count is the sum of the counts of all classes.
				newFolderNode.setCachedCount(total);

    		}
    		break;
    	default:
    		break;
    	}
    }
}

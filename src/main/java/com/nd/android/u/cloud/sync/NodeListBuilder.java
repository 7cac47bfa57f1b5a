/*
 * Builds lists of people and departments for the current conversation from locally stored data
 * reached through CloudServiceLocator, with ChatSessionManager supplying the conversation id the
 * lookups are scoped to. collectByType and collectNodes append FriendInfo entries with a role code
 * to a caller-supplied list, skipping entries the list already contains, and collectNodes recurses
 * down the department tree. getSelectedItems uses findIdByKey to find the user's starting
 * department, collectParents climbs the parent chain from there, and the result is wrapped as
 * GroupInfo entries. The class holds no instance state of its own.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class NodeListBuilder {
	private static final String tag = null;
	private static NodeListBuilder instance = new NodeListBuilder();

	private NodeListBuilder() {
	}

	public static NodeListBuilder getInstance() {
		return NodeListBuilder.instance;
	}

	/**
	 * Looks up the member record for the pair (l, l1) and returns its role, or -1 when no record
	 * exists or the record's session id differs from l1; getSelectedItems uses that role as a
	 * department id and also stops on 0.
	 */
	public int findIdByKey(long l, long l1) {
		MemberInfo group_ref = CloudServiceLocator.getInstance().getStatisticsService().getMemberInfo(l, l1);
		return ((group_ref == null) || (group_ref.getSessionId() != l1)) ? -1 : group_ref.getRole();
	}

	/**
	 * Fills list with FriendInfo entries drawn from message rows for group i in the current
	 * conversation, where j picks the query and the role code; any j outside 0 to 3 adds nothing.
	 * Each entry takes its uid from the row's getReadTime value, and an entry is added only if
	 * list.contains reports no equal entry already present.
	 */
	public void collectByType(int i, int j, List<FriendInfo> list) {

        switch (j){
            case 0:
            {
                // j == 0: all member rows for group i; a row with status 1 becomes role 2, any
                // other status role 3.
                List<ChatMessage> _temp  = CloudServiceLocator.getInstance().getRowMapper().getMembers(ChatSessionManager.getInstance().getConversationId().longValue(),i);
                if (_temp!=null){
                    for (final ChatMessage msg :_temp) {
                        FriendInfo _info =  new FriendInfo();
                        _info.setUid(msg.getReadTime());
                        _info.setGroup(i);
                        if (msg.getStatus()==1)
                            _info.setRole(2);
                        else
                            _info.setRole(3);
                        if(list == null)
                            list = new ArrayList<FriendInfo>();
                        if(!list.contains(_info))
                            list.add(_info);


                    }
                    break;

                }
                break;
            }
            case 1:
            {
                // j == 1: rows of type 2, each added with role 3.
                List<ChatMessage> _temp  = CloudServiceLocator.getInstance().getRowMapper().queryByType(ChatSessionManager.getInstance().getConversationId(),i,2);
                if (_temp!=null){
                    for (final ChatMessage msg :_temp) {
                        FriendInfo _info =  new FriendInfo();
                        _info.setUid(msg.getReadTime());
                        _info.setGroup(i);
                        _info.setRole(3);

                        if(list == null)
                            list = new ArrayList<FriendInfo>();
                        if(!list.contains(_info))
                            list.add(_info);

                    }
                    break;

                }
                break;
            }


            case 2:
            {
                // j == 2: rows of type 1, each added with role 2.
                List<ChatMessage> _temp  = CloudServiceLocator.getInstance().getRowMapper().queryByType(ChatSessionManager.getInstance().getConversationId(),i,1);
                if (_temp!=null){
                    for (final ChatMessage msg :_temp) {
                        FriendInfo _info =  new FriendInfo();
                        _info.setUid(msg.getReadTime());
                        _info.setGroup(i);
                        _info.setRole(2);

                        if(list == null)
                            list = new ArrayList<FriendInfo>();
                        if(!list.contains(_info))
                            list.add(_info);

                    }
                    break;

                }
                break;

            }
            case 3:
            {
                // j == 3: rows of type 3, each added with role 2; unlike the other cases the group
                // is not set on the entry.
                List<ChatMessage> _temp  = CloudServiceLocator.getInstance().getRowMapper().queryByType(ChatSessionManager.getInstance().getConversationId(),i,3);
                if (_temp!=null){
                    for (final ChatMessage msg :_temp) {
                        FriendInfo _info =  new FriendInfo();
                        _info.setUid(msg.getReadTime());
                        _info.setRole(2);

                        if(list == null)
                            list = new ArrayList<FriendInfo>();
                        if(!list.contains(_info))
                            list.add(_info);

                    }
                    break;

                }
                break;
            }

            default:
                break;
        }

	}

	/**
	 * Depth-first walk from department i: adds each member of i as a role-1 FriendInfo keyed by
	 * session id, then recurses into every child department, so members of the whole subtree reach
	 * list in pre-order. A department id of 0 stops the walk at once, which also ends recursion
	 * for any child reporting id 0.
	 */
	public void collectNodes(int i, List<FriendInfo> list) {
		if (i == 0)
			return;
		List<MemberInfo> _list1 = CloudServiceLocator.getInstance().getStatisticsService().listMembers(ChatSessionManager.getInstance().getConversationId(), i);
        if (_list1!=null){
            for (final MemberInfo member :_list1){
                FriendInfo _info =  new FriendInfo();
                _info.setUid(member.getSessionId());
                _info.setRole(1);
                if(list == null)
                    list = new ArrayList<FriendInfo>();
                if(!list.contains(_info))
                    list.add(_info);

            }
        }
        // descend into the sub-departments
        List<Department> _list2 = CloudServiceLocator.getInstance().getLocationService().listChildDepartments(ChatSessionManager.getInstance().getConversationId(), i);
        if (_list2!=null){
            for (final Department depart:_list2){
                collectNodes(depart.getDeptId(),list);
            }
        }

	}

	// walks up the parent chain, inserting each matching department at the front
	public void  collectParents(List<Department> list, long l,int i){
		if (list == null)
			list = new ArrayList<Department>();
		Department _depart  = CloudServiceLocator.getInstance().getLocationService().getDepartment(l, i);
		// The fetched department is used only if its id matches the requested one; otherwise the
		// climb ends here.
		if(_depart!=null&&_depart.getDeptId()==i){
			// Prepending means the finished list runs from the topmost qualifying ancestor down to
			// the start; e.g. start 30 with parent 20, whose parent is 10 (parent 0), yields [10,
			// 20, 30] when all three allow groups, or [10, 30] if 20 does not.
			if (_depart.getAllowGroup()==1)
				list.add(0,_depart);

			// The climb stops at a parent id of 0 or at a department that names itself as its
			// parent.
			if(_depart.getParentId()!=0&&_depart.getParentId()!=i)
				collectParents(list,l,_depart.getParentId());

		}
	}
	
	/**
	 * Returns one GroupInfo per group-enabled department on the chain from the user's own
	 * department up to the root, topmost first, or an empty list when no usable department is
	 * found.
	 */
	public List getSelectedItems(){
		List _mList = new ArrayList();
		// The conversation id serves as both lookup keys, so the current user's own member record
		// supplies the starting department.
		int _flag = this.findIdByKey(ChatSessionManager.getInstance().getConversationId(), ChatSessionManager.getInstance().getConversationId());
		// -1 means no matching member record and 0 means no department; either way there is
		// nothing to climb.
		if (_flag == -1 ||  _flag == 0)
			return _mList;
		List<Department> list = new ArrayList<Department>();
		collectParents(list,ChatSessionManager.getInstance().getConversationId(),_flag);
        for (final Department depart:list){
            GroupInfo _info = new GroupInfo();
            _info.setUnitId(depart.getDeptId());
            _mList.add(_info);
        }
		return _mList;
	}
}

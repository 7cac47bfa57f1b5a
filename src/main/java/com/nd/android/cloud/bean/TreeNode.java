/*
 * Models one tree node as a unit, department, user, class or group according to type, and each
 * setter for a wrapped record also sets that type. Children and members are held as TargetKey
 * values and resolved back to nodes through AppDetailCache when counts are computed, while linked
 * nodes are held directly. Each node keeps an online user count, recalculated only when set to -1,
 * and a memoised total member count where -1 means not computed. refreshCounts and propagateCount
 * push recomputation up the parent chain.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.session.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode {
	private int userCount;
	private int unitId;
	private int deptId;
	private long fid;
	private int userId;
	private int order;
	private TreeNode parent;
	/**
	 * Holds TargetKey values, not nodes. The count code resolves them through AppDetailCache.
	 */
	private List children = new ArrayList();
	private List linkedNodes = new ArrayList();
	private List members = new ArrayList();
	private int readCount;
	private int type; // 0:机构,1:部门,2:用户,3：班级,4:分组
	private boolean ready;
	private boolean expanded;
	private boolean visible;
	private OrgUnit unitInfo;
	private Department department;
	private ClassInfo classInfo;
	private RoleInfo extraInfo;
	private int seq;
	private int manageId;
	private boolean loaded;
	private int cachedCount = -1;
	private int unreadCount;
	private TargetKey key;
	public TreeNode(){
		readCount = 0;
		ready = false;
		loaded = false;
		cachedCount = -1;
	}
	
	public TreeNode(Department dept){
		setDepartment(dept);
	}
	
	public TreeNode(ChatMessage message){
		setChatMessage(message);
	}
	
	public TreeNode(ClassInfo classInfo){
		setClassInfo(classInfo);
		ready = false;
	}
	
	public TreeNode(MemberInfo memberInfo){
		setMemberInfo(memberInfo);
	}
	
	public TreeNode(OrgUnit unit){
		setUnitInfo(unit);
		ready = false;
	}
	
	public int getOrder() {
		return order;
	}

	/**
	 * Type 2 looks up the user by fid in UserManager, then in the photo service for the current
	 * uid, and falls back to a fixed placeholder name. Types 0, 1, 3 and 4 need their wrapped
	 * record set. Any other type yields an empty title.
	 */
	public String getTitle(){
		String title = "";
		switch (type) {
			case 0:
				title = getUnitInfo().getDisplayName();
				break;
			case 1:
				title = getDepartment().getDeptName();
				break;
			case 4:
				title = extraInfo.getRoleName();;
				break;
			case 3:
				title = classInfo.getClassName();
				break;
			case 2:
				OapUser user = UserManager.getInstance().getUser(fid);
				if ( user == null)		
					user = CloudServiceLocator.getInstance().getPhotoService().getUser(ChatSessionManager.getInstance().getUid(), fid);
				title = user != null ? user.getUsername() : "未知姓名";
				break;
		}
		return title;
	}

	public boolean isLoaded() {
		return loaded;
	}

	synchronized public List getChildren() {
		return children;
	}
	
	public RoleInfo getExtraInfo(){
		return this.extraInfo;
	}

	public void setExtraInfo(RoleInfo extraInfo){
		this.type = 4;
		this.extraInfo = extraInfo;
	}
	
	public void setDepartment(Department department) {
		this.department = department;
		this.deptId = department.getDeptId();
		this.type = 1;
	}

	/**
	 * Maps the message read time to fid, the message type to the target id and the status to
	 * manageId, which getKey later puts in the key's extra slot.
	 */
	public void setChatMessage(ChatMessage msg) {
		this.fid = msg.getReadTime();
		this.userId = msg.getMsgType();
		this.manageId = msg.getStatus();
		this.type = 2;
	}
	
	/**
	 * Passes true as the first argument unless the check state is 1.
	 */
	public void requestRefresh(){
		CloudTreeManager.getInstance().setChecked( viewType != 1, this, true);
	}

	/**
	 * Clears the lists and fields back to a blank type-0 node; seq, manageId, unreadCount and
	 * viewType keep their values. userCount becomes 0, not -1, so getUserCount returns 0
	 * afterwards without recalculating.
	 */
	public void reset() {
		if (children != null)
			children.clear();
		if (linkedNodes != null)
			linkedNodes.clear();
		if (members != null)
			members.clear();
		parent = null;
		key = null;
		readCount = 0;
		ready = false;
		type = 0;
		loaded = false;
		unitInfo = null;
		department = null;
		classInfo = null;
		extraInfo = null;
		userId = 0;
		unitId = 0;
		deptId = 0;
		fid = 0L;
		order = 0;
		expanded = false;
		visible = false;
		cachedCount = -1;
		userCount = 0;
	}

	/**
	 * Stores the child's key. A child whose key is already present is skipped, and its parent link
	 * is left unchanged.
	 */
	synchronized public void addChild(TreeNode child) {
		if (children == null)
			children = new ArrayList();
		if (!children.contains(child.getKey())) {
			children.add(child.getKey());
			child.setParent(this);
		}
	}

	public void setClassInfo(ClassInfo classinfo) {
		this.classInfo = classinfo;
		this.type = 3;
	}

	public void setMemberInfo(MemberInfo member) {
		this.fid = member.getSessionId();
		this.unitId = member.getStatus();
		this.deptId = member.getRole();
		this.type = 2;
	}

	public void setUnitInfo(OrgUnit unitinfo) {
		this.unitInfo = unitinfo;
		this.unitId = unitinfo.getUnitId();
		this.type = 0;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/** The view type is the check state of the selection tree: 0 unchecked, 1 checked, 2 partly. */
	public int getCheckState() {
		return viewType;
	}

	public void setCheckState(int checkState) {
		this.viewType = checkState;
	}

	// Other names the session and tree code use for the setters above.
	public void setMember(MemberInfo member) {
		setMemberInfo(member);
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		setExtraInfo(roleInfo);
	}

	public void setNodeSeq(int seq) {
		setSeq(seq);
	}

	/** A node still loading is not ready. */
	public void setLoading(boolean loading) {
		setReady(!loading);
	}

	public void clear() {
		reset();
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Unlike addChild, this keeps the node object itself and checks for duplicates with
	 * TreeNode.equals.
	 */
	synchronized public void addLinkedNode(TreeNode node) {
		if (linkedNodes == null)
			linkedNodes = new ArrayList();
		if (!this.linkedNodes.contains(node)) {
			this.linkedNodes.add(node);
			node.setParent(this);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getSeq() {
		return seq;
	}

	public void setManageId(int manageId) {
		this.manageId = manageId;
	}

	synchronized public void addMember(TreeNode node) {
		if (this.members == null)
			members = new ArrayList();
		if (!this.members.contains(node.getKey())) {
			this.members.add(node.getKey());
			node.setParent(this);
		}
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public List getMembers() {
		return members;
	}

	private int viewType;

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	/**
	 * Rejects a parent equal to this node, because refreshCounts and propagateCount walk the
	 * parent chain and a self-link would recurse without end. parent must not be null.
	 */
	public void setParent(TreeNode parent) {
		if (!parent.equals(this))
			this.parent = parent;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setCachedCount(int cachedCount) {
		this.cachedCount = cachedCount;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Nodes of different types are never equal. Type 0 compares unit ids; type 1 compares unit and
	 * department; type 2 compares fid, target id, department and seq; type 3 compares class id;
	 * type 4 compares role type and level. The wrapped record for the type must be set.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TreeNode) {
			TreeNode n = (TreeNode) o;
			if (n.getType() != type)
				return false;
			switch (n.getType()) {
			case 0:
				return n.getUnitInfo().getUnitId() == getUnitInfo().getUnitId();
			case 1:
				return n.getDepartment().getUnitId() == getDepartment().getUnitId() && n.getDepartment().getDeptId() == getDepartment().getDeptId();
			case 2:
				return n.fid == fid && n.getTargetId() == getTargetId() && n.getDeptId() ==getDeptId() && n.getSeq() == getSeq();
			case 3:
				return n.getTargetId() == getTargetId();
			case 4:
				return n.getExtraInfo().getRoleType() == this.extraInfo.getRoleType() && n.getExtraInfo().getLevel() == this.extraInfo.getLevel();
			}
		}

		return false;
	}

	public List  getLinkedNodes() {
		return linkedNodes;
	}

	public void setUnitId(int id) {
		this.unitId = id;
	}

	/**
	 * Only a stored -1 triggers recalcUserCount; otherwise the last value is returned.
	 */
	synchronized public int getUserCount() {
		if (userCount != -1) {
			return userCount;
		}
		recalcUserCount();
		return userCount;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/** The target id of a node that is not a class or group node (see getTargetId). */
	public void setTargetId(int targetId) {
		this.userId = targetId;
	}

	/**
	 * Recalculates under this node's lock, then calls the parent after leaving it, so no two node
	 * locks are held at once while the walk climbs to the root.
	 */
	public void refreshCounts() {
		TreeNode p;
		synchronized (this) {
			recalcUserCount();
			p = parent;
		}
		if (p != null)
			p.refreshCounts();
	}

	/**
	 * Unit, department, class and group nodes count online users; user nodes get 0. Each child key
	 * adds that child's getUserCount. Each member adds 1 if it is the current user and the session
	 * is connected, or if FriendStatusCache reports a nonzero status for its fid. Example: a child
	 * reporting 3, plus an online friend and the connected current user, gives 5.
	 */
	private void recalcUserCount() {
		userCount = 0;
		switch (this.type) {
		case 0:
		case 1:
		case 3:
		case 4:
			if (this.children != null&&children.size() != 0) {
				Iterator it = children.iterator();
				while ( it.hasNext()) {
					TargetKey key =(TargetKey)  it.next(); 
					TreeNode temp = AppDetailCache.getInstance().getAppDetail(key);
					userCount += temp.getUserCount();
				}
			}

			if (this.members != null && this.members.size() != 0) {
				Iterator it = this.members.iterator();
				TreeNode temp;
				while (it.hasNext()) {
					TargetKey tkey = (TargetKey) it.next();
					if ( tkey.getFid() != ChatSessionManager.getInstance().getUid())
					{
					temp = AppDetailCache.getInstance().getAppDetail(tkey);

					if (FriendStatusCache.getInstance().getStatus(temp.getFid()) != 0) {
						userCount++;
					}
					}
					else{
						if ( Session.getInstance().isConnected()) 
							userCount++;
					}
				}
			}
			break;
		}

	}

	public void setType(int type) {
		this.type = type;
	}

	public int hashCode() {
		return this.type;
	}

	public int getCachedCount() {
		return cachedCount != -1 ? cachedCount : 0;
	}

	public void setReadCount(int count) {
		this.readCount = count;
	}

	/**
	 * Memoised: returns cachedCount once it is set. Otherwise it starts from this node's member
	 * count and adds each cached child's total, skipping keys the cache lacks. Example: a unit
	 * with 2 members and one child department with 4 members totals 6.
	 */
	synchronized public int computeTotal() {
		if (this.cachedCount != -1)
			return this.cachedCount;
		this.cachedCount = countChildren();
		if (children != null&&children.size() != 0) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				TargetKey key = (TargetKey) it.next();
				TreeNode temp = AppDetailCache.getInstance().getAppDetail(key);

				if (temp != null) {
					cachedCount += temp.computeTotal();
				}
			}
		}
		return this.cachedCount;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * In the key, the class id slot takes the target id, the virtual id slot takes the group id
	 * and the extra slot takes manageId.
	 */
	public TargetKey getKey() {
		return this.key != null ? this.key : new TargetKey(getUnitId(),getDeptId(),getFid(),getTargetId(),getGroupId(),type,manageId);
	}

	public void setDeptId(int deptId) {
		this.deptId =deptId;
	}
	
	public int getGroupId(){
		return type == 4 ? getExtraInfo().getRoleType() : 0;
	}
	// just the count of child,not child's child
	public int countChildren() {
		// Only unit, department and group nodes count their members; class and user nodes count 0.
		switch (type) {
		case 0:
		case 1:
		case 4:
			return members == null ? 0 : members.size();
		}
		return 0;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Unlike computeTotal, this always recomputes this node's own total, reusing the children's
	 * memoised totals. It then climbs to the parent outside the lock, and the climb stops at a
	 * node whose total is 0.
	 */
	public void propagateCount() {
		TreeNode p;
		synchronized (this) {
			cachedCount = countChildren();
			if (children != null&&children.size() != 0) {
				Iterator it = children.iterator();
				while (it.hasNext()) {
					TargetKey key = (TargetKey) it.next();
					TreeNode temp = AppDetailCache.getInstance().getAppDetail(key);
					cachedCount += temp.computeTotal();
				}
			}
			p = cachedCount != 0 ? parent : null;
		}
		if (p != null)
			p.propagateCount();
	}

	/**
	 * Unit and department nodes take the id from their wrapped record; other types use the stored
	 * field.
	 */
	public int getUnitId() {
		return type == 1 ? getDepartment().getUnitId() :  type == 0 ? getUnitInfo().getUnitId() :unitId;
	}

	/**
	 * Class nodes use the class id and group nodes use the role level. Other types use userId,
	 * which setTargetId and setUserId both write.
	 */
	public int getTargetId() {
		return type == 3 ? getClassInfo().getClassId():  type == 4 ? getExtraInfo().getLevel() : userId;
	}

	public int getDeptId() {
		return type == 1 ? getDepartment().getDeptId() : deptId;
	}

	public Department getDepartment() {
		return department;
	}

	public OrgUnit getUnitInfo() {
		return unitInfo;
	}
	
	public String toString() {
		return String.format("unitid=%s,deptid=%s,fid=%s,type=%s", getUnitId(),getDeptId(),fid,type);
	}

	public int getType() {
		return type;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}

	public TreeNode getParent() {
		return this.parent;
	}

	public int getReadCount() {
		return readCount;
	}
	
	public boolean isReady() {
		return ready;
	}
	public long getFid(){
		return fid;
	}
	public void setFid(long fid){
		this.fid = fid;
	}
}

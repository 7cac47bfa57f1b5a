/*
 * Builds and maintains a flat list of keys behind a checkable tree of units, departments, members
 * and class role groups. Nodes come from the avatar, statistics, file and row-mapper services and
 * DeptManager, are stored in AppDetailCache by key and are linked to their parents. Builders look
 * up the cached node that shares a new node's key to carry over its ready (expanded) state and
 * user count, so a rebuild keeps the previous layout. Callers pass a List<TargetKey> that mirrors
 * the visible rows in order: load and expand methods append or insert keys, while insertChildren,
 * refreshChildren and removeDescendants splice keys around an existing node. Group nodes hold
 * check states 0, 1 and 2, while member rows (type 2) report selection through SelectedIdCache and
 * the registered callback.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.RoleInfo;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.classes.DeptManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 非UI层的树形目录工具类，提供树形节点生成、加载、展开、收缩、成员人员信息同步等操作
 * 
 */
public class CloudTreeManager {
	/**
	 * Shared ordering for member lists; every sort in this class uses it before member keys go
	 * into a key list.
	 */
	NodeComparator comparator = new NodeComparator(this);

	private CloudTreeManager() {}

	/**
	 * Receives selection changes for member rows in setChecked; while it is null, member rows are
	 * given a check state like group nodes instead.
	 */
	protected SelectedIdCache callback;

	/**
	 * Single eager instance behind a private constructor, so all callers share the comparator, the
	 * callback and the lock of the synchronized methods.
	 */
	private static CloudTreeManager instance = new CloudTreeManager();

	public static CloudTreeManager getInstance() {
		return instance;
	}

	// 将已加载节点的子节点及成员按顺序插入到列表的指定位置，返回插入的项数
	public synchronized int insertChildren(TargetKey target, List<TargetKey> keyList, int insertPos) {
		// The recursion follows a depth-first layout: each child key is followed by its own rows
		// when that child is ready, and this node's members come last. offset counts positions
		// consumed, so nested inserts land after earlier ones. Example: insertPos 3, children A
		// (ready, two members) and B, one member m: A goes to 3, A's members to 4 and 5 (the
		// recursion returns 2), B to 6 and m to 7, and the call returns 5.
		try {
			TreeNode node = AppDetailCache.getInstance().getAppDetail(target);
			if (node == null) {
				return 0;
			}
			if (target == null) {
				return 0;
			}
			int offset = 0;
			if (node.getChildren() != null) {
				for (TargetKey childKey : (List<TargetKey>) node.getChildren()) {
					TreeNode childNode = AppDetailCache.getInstance().getAppDetail(childKey);
					childNode.setParent(node);
					TargetKey key = childNode.getKey();
					AppDetailCache.getInstance().putAppDetail(childNode);
					synchronized (keyList) {
						// A child key that falls outside the list's bounds or is already present
						// is not inserted, yet offset still advances for it.
						if (insertPos + offset <= keyList.size() && !keyList.contains(key)) {
							keyList.add(insertPos + offset, key);
						}
					}
					offset++;
					if (childNode.isReady()) {
						offset = insertChildren(key, keyList, insertPos + offset) + offset;
					}
				}
			}
			if (node.getMembers() != null) {
				for (TargetKey memberKey : (List<TargetKey>) node.getMembers()) {
					synchronized (keyList) {
						// A member past the end of the list does not advance offset, while a
						// member that is already present still does.
						if (insertPos + offset <= keyList.size()) {
							if (!keyList.contains(memberKey)) {
								keyList.add(insertPos + offset, memberKey);
							}
							offset++;
						}
					}
				}
			}
			return offset;
		} catch (RuntimeException e) {
			// A runtime failure during the walk returns 0, and keys inserted before it stay in the
			// list.
			e.printStackTrace();
			return 0;
		}
	}

	public int expandNode(TargetKey target, List<TargetKey> keyList, boolean isExpand) {

		// Rebuilds the target's children and members from the services and drops the previous
		// lists. Keys are appended to the end of keyList only when isExpand is true; a collapsed
		// subtree is still rebuilt and counted. The returned count is stored as the node's cached
		// count, and the target must already be in AppDetailCache.
		if (target == null || keyList == null) {
			return 0;
		}

		int itemCount;
		// 从缓存中获取节点详情

		TreeNode node = AppDetailCache.getInstance().getAppDetail(target);
		if (node != null) {
			node.setReady(isExpand);
			node.setLoaded(isExpand);

		}

		// 清除原先的展开布局
		if (node.getChildren() != null) {
			node.getChildren().clear();
		}
		if (node.getMembers() != null) {
			node.getMembers().clear();
		}


		// 重置节点状态
		node.setLoaded(true);

		// Type 0 is a unit: its departments fetched with department id 0, then its child units.
		// Type 1 is a department: its members, then the departments fetched with its own id. Any
		// other type yields 0.
		switch (target.getType()) {
		case 0: {
			itemCount = 0;
			List<Department> deptList = DeptManager.getInstance().getDepts(node.getUnitInfo().getUid(),
					node.getUnitInfo().getUnitId(), 0);
			if (deptList != null) {
				int size = deptList.size();
				for (int i = 0; i < size; i++) {
					Department group = deptList.get(i);
					TreeNode groupNode = new TreeNode(group);
					// Every node built here gets a readCount one greater than its parent's.
					groupNode.setReadCount(node.getReadCount() + 1);
					groupNode.setParent(node);
					TreeNode groupCacheNode = AppDetailCache.getInstance().getAppDetail(groupNode.getKey());
					boolean isDeptReady = false;
					// Only an expanding parent lists the department, and the department reopens
					// only if its cached copy was ready.
					if (isExpand) {
						keyList.add(groupNode.getKey());
						isDeptReady = groupCacheNode != null ? (groupCacheNode.isReady()) : false;
						groupNode.setReady(isDeptReady);

					}
					if (groupCacheNode != null) {
						groupNode.setUserCount(groupCacheNode.getUserCount());
					}
					AppDetailCache.getInstance().putAppDetail(groupNode);
					node.addChild(groupNode);

					// The recursion runs even when the department is collapsed, so its subtree is
					// built and counted; with isDeptReady false it adds no keys.
					itemCount += expandNode(groupNode.getKey(), keyList, isDeptReady);

				}
			}
			// Unlike departments, child units are expanded only when this node is expanding and
			// the cached unit was ready, so a collapsed unit adds nothing to the count.
			List<OrgUnit> rootUnitList = CloudServiceLocator.getInstance().getAvatarService()
					.queryChildren(node.getUnitInfo().getUid(), node.getUnitInfo().getUnitId());
			if (rootUnitList != null) {
				for (int i = 0; i < rootUnitList.size(); i++) {
					OrgUnit rootUnit = rootUnitList.get(i);
					TreeNode rootUnitNode = new TreeNode(rootUnit);
					rootUnitNode.setParent(node);
					rootUnitNode.setViewType(0);
					rootUnitNode.setReadCount(node.getReadCount() + 1);
					TreeNode rootUnitCacheNode = AppDetailCache.getInstance().getAppDetail(rootUnitNode.getKey());
					boolean isRootUnitReady = false;
					if (isExpand) {
						keyList.add(rootUnitNode.getKey());
						if (rootUnitCacheNode != null && rootUnitCacheNode.isReady()) {
							isRootUnitReady = rootUnitCacheNode.isReady();
							rootUnitCacheNode.setReady(isRootUnitReady);
						}
					}
					if (rootUnitCacheNode != null) {
						rootUnitNode.setUserCount(rootUnitCacheNode.getUserCount());
					}
					AppDetailCache.getInstance().putAppDetail(rootUnitNode);
					node.addChild(rootUnitNode);
					if (isExpand && isRootUnitReady) {
						itemCount += expandNode(rootUnitNode.getKey(), keyList, isRootUnitReady);
					}

				}
			}
			// The count sums only what the recursive calls return; this level's department and
			// unit rows are not added.
			node.setCachedCount(itemCount);
			break;
		}
		case 1: {
			// Members are handled first, so when expanding, their sorted keys come before the
			// sub-department keys in keyList.
			List<MemberInfo> memberList = CloudServiceLocator.getInstance().getStatisticsService().getMembers(
					node.getDepartment().getUserId(), node.getDepartment().getUnitId(),
					node.getDepartment().getDeptId());
			if (memberList != null) {
				TreeNode memberNode = null;
				for (int i = 0; i < memberList.size(); i++) {
					if (memberNode != null) {
						memberNode.clear();
						memberNode.setMember(memberList.get(i));
					} else {
						memberNode = new TreeNode(memberList.get(i));
					}
					AppDetailCache.getInstance().putAppDetail(memberNode);
					memberNode.setReadCount(node.getReadCount() + 1);
					memberNode.setParent(node);
					node.addMember(memberNode);
					// Sorting waits for the last member so the whole list is ordered once before
					// its keys are appended.
					if (i == memberList.size() - 1 && isExpand) {
						Collections.sort(node.getMembers(), comparator);
						keyList.addAll(node.getMembers());
					}
					memberNode = null;
				}
				itemCount = memberList.size();
			} else {
				itemCount = 0;
			}
			List<Department> deptList = DeptManager.getInstance().getDepts(node.getDepartment().getUserId(),
					node.getDepartment().getUnitId(), node.getDepartment().getDeptId());
			if (deptList != null) {
				int size = deptList.size();
				for (int i = 0; i < size; i++) {
					Department group = deptList.get(i);
					TreeNode groupNode = new TreeNode(group);
					groupNode.setReadCount(node.getReadCount() + 1);
					groupNode.setParent(node);
					TreeNode groupCacheNode = AppDetailCache.getInstance().getAppDetail(groupNode.getKey());
					boolean isDeptReady;
					if (isExpand) {
						keyList.add(groupNode.getKey());
						isDeptReady = groupCacheNode != null && groupCacheNode.isReady() ? groupCacheNode.isReady()
								: false;
					} else {
						isDeptReady = false;
					}
					if (groupCacheNode != null) {
						groupNode.setUserCount(groupCacheNode.getUserCount());
					}
					AppDetailCache.getInstance().putAppDetail(groupNode);
					node.addChild(groupNode);
					itemCount += expandNode(groupNode.getKey(), keyList, isDeptReady);
				}
			}
			// Example: three members plus one ready sub-department with two members give 3 + 2 =
			// 5, and keyList receives the three members, the sub-department, then its two members.
			node.setCachedCount(itemCount);
			break;
		}
		default:
			itemCount = 0;
			break;
		}


		return itemCount;

	}


	public int addCategoryNodes(List<TargetKey> keyList, TreeNode parentNode, long rildColumn, int classId,
			boolean isReady) {
		// Builds one role node (role type 1) under parentNode for the type-1 rows the row mapper
		// returns for this room and class, then one member node per row. Returns the row count, or
		// 0 when the query returns null; an empty result still creates and attaches the role node.
		List<ChatMessage> infoList = CloudServiceLocator.getInstance().getRowMapper()
				.queryByType(rildColumn, classId, 1);
		if (infoList != null) {
			TreeNode node = new TreeNode();
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleType(1);
			roleInfo.setLevel(classId);

			node.setExtraInfo(roleInfo);

			if (isReady)
				keyList.add(node.getKey());
			// The lookup finds a node built earlier under the same key, which supplies the
			// remembered ready state and user count.
			TreeNode cacheNode = AppDetailCache.getInstance().getAppDetail(node.getKey());
			boolean isRoleNodeReady = cacheNode != null ? cacheNode.isReady() : false;
			node.setReady(isRoleNodeReady);
			if (cacheNode != null) {
				node.setUserCount(cacheNode.getUserCount());
			}
			node.setReadCount(parentNode.getReadCount() + 1);
			node.setParent(parentNode);
			parentNode.addChild(node);
			// This makes isReady the final ready state, replacing the cached value set above;
			// isRoleNodeReady still decides below whether members are listed.
			node.setReady(isReady);
			node.setViewType(1);
			node.setLoaded(true);
			node.setCachedCount(infoList.size());
			AppDetailCache.getInstance().putAppDetail(node);
			// 添加成员节点

			int i = 0;
			// Example: isReady true, a ready cached role node and three rows: the role key and
			// then the three sorted member keys are appended, and 3 is returned.
			for (ChatMessage info : infoList) {
				i++;
				TreeNode memberNode = new TreeNode(info);

				memberNode.setReadCount(node.getReadCount() + 1);
				memberNode.setParent(node);
				// Member rows carry the class id as their user id.
				memberNode.setUserId(classId);
				node.addMember(memberNode);

				// i is incremented before this test, so i equals size on the last row, after
				// every row is attached.
				if (i == infoList.size() && isReady && isRoleNodeReady) {
					Collections.sort(node.getMembers(), comparator);
					keyList.addAll(node.getMembers());

				}
				AppDetailCache.getInstance().putAppDetail(memberNode);
					
			}

		
			return infoList.size();
		}
		return 0;
	}

	public int addLabelNodes(List<TargetKey> keyList, TreeNode parentNode, long imRoomId, int classId,
			boolean isReady) {

		// Follows the same pattern as addCategoryNodes for type-3 rows with role type 3, except
		// that the role node's final ready state comes from its cached copy rather than from
		// isReady.
		List<ChatMessage> infoList = CloudServiceLocator.getInstance().getRowMapper()
				.queryByType(imRoomId, classId, 3);
		if (infoList != null) {
			TreeNode node = new TreeNode();
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleType(3);
			roleInfo.setLevel(classId);

			node.setExtraInfo(roleInfo);

			if (isReady)
				keyList.add(node.getKey());
			node.setReadCount(parentNode.getReadCount() + 1);
			node.setParent(parentNode);
			parentNode.addChild(node);
			node.setReady(isReady);
			node.setViewType(1);
			node.setLoaded(true);
			node.setCachedCount(infoList.size());

			TreeNode cacheNode = AppDetailCache.getInstance().getAppDetail(node.getKey());
			boolean isRoleNodeReady = cacheNode != null ? cacheNode.isReady() : false;
			node.setReady(isRoleNodeReady);
			if (cacheNode != null) {
				node.setUserCount(cacheNode.getUserCount());
			}

			AppDetailCache.getInstance().putAppDetail(node);
			// 添加成员节点

			int i = 0;
			for (ChatMessage info : infoList) {
				i++;
				TreeNode memberNode = new TreeNode(info);

				memberNode.setReadCount(node.getReadCount() + 1);
				memberNode.setParent(node);
				memberNode.setUserId(classId);
				UserManager.getInstance().getUser(info.getReadTime());
				node.addMember(memberNode);
				
				AppDetailCache.getInstance().putAppDetail(memberNode);
				if (i == infoList.size() && isReady && isRoleNodeReady) {
					Collections.sort(node.getMembers(), comparator);
					keyList.addAll(node.getMembers());

				}
			}

		
			return infoList.size();
		}
		return 0;
	}

	public int addTagNodes(List<TargetKey> keyList, TreeNode parentNode, long imRoomId, int classId,
			boolean isReady) {
		// Role type 2 variant for type-2 rows; the ready state again ends as the cached value. The
		// count stored and returned is the member list size after the loop, and the role node is
		// cached only after its members are attached.
		List<ChatMessage> infoList = CloudServiceLocator.getInstance().getRowMapper()
				.queryByType(imRoomId, classId, 2);
		if (infoList != null) {
			TreeNode node = new TreeNode();
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleType(2);
			roleInfo.setLevel(classId);

			node.setExtraInfo(roleInfo);
			if (isReady)
				keyList.add(node.getKey());
			node.setReadCount(parentNode.getReadCount() + 1);
			node.setParent(parentNode);
			parentNode.addChild(node);
			node.setReady(isReady);
			TreeNode cacheNode = AppDetailCache.getInstance().getAppDetail(node.getKey());
			boolean isRoleNodeReady = cacheNode != null ? cacheNode.isReady() : false;
			node.setReady(isRoleNodeReady);
			if (cacheNode != null) {
				node.setUserCount(cacheNode.getUserCount());
			}
			node.setViewType(1);
			node.setLoaded(true);

			// 添加成员节点
			int i = 0;
			for (ChatMessage info : infoList) {
				i++;
				TreeNode memberNode = new TreeNode(info);

				memberNode.setReadCount(node.getReadCount() + 1);
				memberNode.setParent(node);
				memberNode.setUserId(classId);

				node.addMember(memberNode);
				// This runs after the current row is added, so on the last row the sorted list
				// added to keyList holds every row.
				if (i == infoList.size() && isReady && isRoleNodeReady) {
					Collections.sort(node.getMembers(), comparator);
					keyList.addAll(node.getMembers());

				}
				UserManager.getInstance().getUser(info.getReadTime());
				AppDetailCache.getInstance().putAppDetail(memberNode);
			}
			int cachedCount = node.getMembers().size();
			node.setCachedCount(cachedCount);
			AppDetailCache.getInstance().putAppDetail(node);
		
			return cachedCount;
		}
		return 0;
	}

	public void sortChildren(TreeNode node) {

		// Sorts in place; a null node, a missing member list or an empty member list is left
		// alone.
		if (node != null && node.getMembers() != null && node.getMembers().size() != 0) {
			Collections.sort(node.getMembers(), comparator);
		}

	}

	public synchronized void refreshChildren(TreeNode node, List<TargetKey> keyList) {
		// Replaces the block of this node's member keys in keyList with its current member list,
		// in member order, so a re-sorted or changed member list shows in place. Only ready nodes
		// are refreshed.
		if (node != null && node.getChildren() != null && keyList != null && node.isReady()) {
			if (!node.isReady()) {
				return;
			}
			int begin = 0;
			int i = 0;
			// Removes member keys (type 2) whose parent is this node and remembers where the first
			// one stood; once removal has begun, the first other cached entry ends the scan.
			for (i = 0; i < keyList.size(); i++) {
				TreeNode currentNode = AppDetailCache.getInstance().getAppDetail(keyList.get(i));
				if (currentNode != null) {
					if (currentNode.getParent() != null && currentNode.getType() == 2
							&& currentNode.getParent().equals(node)) {
						if (begin == 0) {
							begin = i;
						}
						keyList.remove(i);
						i--;
					} else if (begin != 0) {
						break;
					}
				}
			}

			// begin 0 means no block was found, so members go right after the node's own key, and
			// indexOf returning -1 puts them at the front. A block that starts at index 0 is
			// handled the same way.
			if (begin == 0) {
				begin = keyList.indexOf(node.getKey()) + 1;
			}
			// Example: [N, m1, m2, D] with members now [m2, m1, m3]: m1 and m2 are removed, begin
			// is 1, and the list becomes [N, m2, m1, m3, D].
			if (node.getMembers() != null) {
				int count = 0;
				for (TargetKey key : (List<TargetKey>) node.getMembers()) {
					// Once a position falls past the end, count stops advancing, so the remaining
					// members are skipped as well.
					if ((begin + count) <= keyList.size()) {
						keyList.add(begin + count, key);
						count++;
					}
				}
			}

		}
	}

	public synchronized void removeDescendants(TreeNode node, List<TargetKey> keyList, int startPos, boolean isReady,
			boolean updateReadyState) {
		// Collapses a node by removing, from startPos on, the consecutive keys whose parent is
		// node, along with the rows beneath any ready non-member child; call it with startPos just
		// after the node's key. The node must be ready on entry. updateReadyState lets the caller
		// set the node's new ready flag, while nested calls pass false so ready children keep
		// their flag for the next expansion.
		if (node != null && node.getChildren() != null && keyList != null && node.isReady()) {
			if (updateReadyState)
				node.setReady(isReady);

			for (int i = startPos; i < keyList.size(); i++) {
				// The entry at startPos is read each time because every removal shifts the next
				// candidate into that slot; the loop counter only bounds the work.
				TreeNode currentNode = AppDetailCache.getInstance().getAppDetail(keyList.get(startPos));
				if (currentNode != null) {
					// A key whose node has no parent, belongs to another parent or is not cached
					// ends the run.
					if (currentNode.getParent() == null) {
						return;
					} else {
						if (currentNode.getParent().equals(node)) {
							// Example: [N, A, a1, B] with startPos 1, where A is a ready child of
							// N holding member a1 and B is another child of N: A is removed, the
							// nested call removes a1, then B is removed, leaving [N].
							keyList.remove(startPos);
							i--;
							if (currentNode.isReady() && currentNode.getType() != 2) {
								removeDescendants(currentNode, keyList, startPos, false, false);
							}
							continue;
						} else {
							break;
						}
					}
				} else {
					break;
				}
			}

		}
	}

	public void setCallback(SelectedIdCache callback) {
		this.callback = callback;
	}

	public void refreshRoots(List<TreeNode> treeRootNodes) {
		// Recomputes check states from each node with read count 0 down through its descendants;
		// entries with any other read count are skipped.
		if (treeRootNodes != null) {

			for (TreeNode node : treeRootNodes) {
				if (node.getReadCount() == 0) {
					computeCheckState(node);
				}

			}

		}
	}

	public void loadRootNodes(List<TargetKey> keyList, long chatRoomId, int loadType) {
		// Builds the class tree for a conversation of type 1, 2 or 3: one root (role type 0), then
		// for each class a class node holding its category, tag and label role nodes. The root key
		// is always listed, and class keys only when the root is ready. With loadType 1 the root
		// reopens as its cached copy was; any other loadType starts it collapsed. A null keyList
		// builds into a scratch list, so only the cache receives the nodes.
		if (ChatSessionManager.getInstance().getCurrentConversation() != null) {
			switch (ChatSessionManager.getInstance().getCurrentConversation().getType()) {
			case 1:
			case 2:
			case 3:

				List<TargetKey> rootNodeKeyList = null;
				if (keyList == null) {
					rootNodeKeyList = new ArrayList<TargetKey>();
				} else {
					rootNodeKeyList = keyList;
				}

				List<ClassInfo> classNodes = CloudServiceLocator.getInstance().getFileService()
						.getClasses(chatRoomId);

				// No classes means no root node is created at all.
				if (classNodes == null || classNodes.size() == 0) {
					return;
				} else {
					// 生成根节点
					int cachedCount = 0;
					TreeNode rootNode = new TreeNode();
					RoleInfo roleInfo = new RoleInfo();
					roleInfo.setRoleType(0);
					rootNode.setExtraInfo(roleInfo);
					rootNodeKeyList.add(rootNode.getKey());
					rootNode.setReadCount(0);
					TreeNode cacheNode = AppDetailCache.getInstance().getAppDetail(rootNode.getKey());
					boolean isRootNodeReady = loadType == 1 ? (cacheNode == null ? false : cacheNode.isReady())
								: false;
					rootNode.setReady(isRootNodeReady);
					if (cacheNode != null) {
						rootNode.setUserCount(cacheNode.getUserCount());
					}
					rootNode.setViewType(1);
					rootNode.setLoaded(true);
					AppDetailCache.getInstance().putAppDetail(rootNode);

					// 生成分类节点或标签节点
					if (classNodes != null) {
						int count = 0;
						for (ClassInfo classInfo : classNodes) {
							TreeNode classNode = new TreeNode(classInfo);
							TreeNode classNodeCache = AppDetailCache.getInstance().getAppDetail(classNode.getKey());
							boolean isClassNodeReady = classNodeCache != null ? classNodeCache.isReady() : false;
							classNode.setReady(isClassNodeReady);
							if (isRootNodeReady) rootNodeKeyList.add(classNode.getKey());
							if (classNodeCache != null) {
								classNode.setUserCount(classNodeCache.getUserCount());
							}
							classNode.setReadCount(1);
							classNode.setReady(isClassNodeReady);
							classNode.setParent(rootNode);
							rootNode.addChild(classNode);
							classNode.setLoaded(true);
							classNode.setViewType(1);
							AppDetailCache.getInstance().putAppDetail(classNode);

							// count restarts for each class, and the role nodes and their members
							// reach keyList only when both root and class are ready. Example: 4
							// category rows, 0 tag rows and 2 label rows give a class count of 6,
							// which is added to the root's total.
							count = addCategoryNodes(rootNodeKeyList, classNode, chatRoomId, classInfo.getClassId(),
									(isRootNodeReady && isClassNodeReady));
							count += addTagNodes(rootNodeKeyList, classNode, chatRoomId, classInfo.getClassId(),
									(isRootNodeReady && isClassNodeReady));
							count += addLabelNodes(rootNodeKeyList, classNode, chatRoomId, classInfo.getClassId(),
									(isRootNodeReady && isClassNodeReady));
							classNode.setCachedCount(count);
							cachedCount += count;
						}
					}
					rootNode.setCachedCount(cachedCount);

				}

				break;

			default:
				return;

			}
		} else {
			return;
		}

	}

	public void loadFolderNodes(List<TargetKey> keyList, long conversationId, int loadType, boolean isReady) {

		// Lists each type-1 unit of the conversation as a node with read count 0, always adding
		// its key, then expands it in place so its rows follow right after it. isReady forces
		// every unit open; otherwise loadType 1 restores cached ready states.
		try {
			List<TargetKey> deptKeys = null;
			if (keyList == null) {
				deptKeys = new ArrayList<TargetKey>();
			} else {
				deptKeys = keyList;
			}

			List<OrgUnit> deptList = CloudServiceLocator.getInstance().getAvatarService()
					.queryByType(conversationId, 1);
			if (deptList != null) {
				// 未命中缓存的节点沿用上一个节点的展开状态
				boolean nodeReady = false;
				for (OrgUnit group : deptList) {
					TreeNode groupNode = new TreeNode(group);
					deptKeys.add(groupNode.getKey());

					groupNode.setReadCount(0);
					TreeNode cacheNode = AppDetailCache.getInstance().getAppDetail(groupNode.getKey());
					if (cacheNode != null) {
						groupNode.setUserCount(cacheNode.getUserCount());
						nodeReady = loadType == 1 ? cacheNode.isReady() : false;
					}
					if (isReady) {
						nodeReady = true;
					}
					groupNode.setReady(nodeReady);
					// The node is cached before expandNode runs because expandNode reads its
					// target from the cache by key.
					AppDetailCache.getInstance().putAppDetail(groupNode);
					groupNode.setViewType(1);
					int itemCount = expandNode(groupNode.getKey(), deptKeys, nodeReady);
					groupNode.setCachedCount(itemCount);

				}
			}

		} catch (Exception e) {
			// Failures are printed and swallowed; keys already added remain in the list.
			e.printStackTrace();
		}

	}

	/**
	 * Walks upward setting each ancestor to 1 when every linked node is fully checked, to 0 when
	 * unchecking leaves none checked, otherwise to 2; member rows count as checked when their id is
	 * selected. States other than 0 and 2 when
	 * checking, or 1 and 2 when unchecking, stop the walk.
	 */
	public void updateParentState(boolean isChecked, TreeNode currentNode) {

		if (currentNode != null) {
			if (isChecked) {
				// States 0 and 2 are handled alike: one unselected member or one child that is not
				// fully checked makes the node partial, and the walk continues upward with the
				// same flag.
				if (currentNode.getCheckState() == 0) {
					for (TreeNode node : (List<TreeNode>) currentNode.getLinkedNodes()) {
						if (node.getType() == 2) {
							if (!SelectedIdCache.isSelected(node.getFid())) {
								currentNode.setCheckState(2);
								if (currentNode.getParent() != null) {
									updateParentState(isChecked, currentNode.getParent());
								}
								return;

							}
						} else {
							if (node.getCheckState() != 1) {
								currentNode.setCheckState(2);
								if (currentNode.getParent() != null) {
									updateParentState(isChecked, currentNode.getParent());
								}
								return;
							}
						}
					}
					// Reached only when every linked node is fully checked.
					currentNode.setCheckState(1);
					if (currentNode.getParent() != null) {
						updateParentState(isChecked, currentNode.getParent());
					}

				} else if (currentNode.getCheckState() == 2) {
					for (TreeNode node : (List<TreeNode>) currentNode.getLinkedNodes()) {
						if (node.getType() == 2) {
							if (!SelectedIdCache.isSelected(node.getFid())) {
								currentNode.setCheckState(2);
								if (currentNode.getParent() != null) {
									updateParentState(isChecked, currentNode.getParent());
								}
								return;

							}
						} else {
							if (node.getCheckState() != 1) {
								currentNode.setCheckState(2);
								if (currentNode.getParent() != null) {
									updateParentState(isChecked, currentNode.getParent());
								}
								return;
							}
						}
					}
					currentNode.setCheckState(1);
					if (currentNode.getParent() != null) {
						updateParentState(isChecked, currentNode.getParent());
					}
				}

			} else {
				// Unchecking first tests whether anything beneath is still selected or non-zero;
				// if nothing is, the node clears to 0.
				if ((currentNode.getCheckState() == 1 || currentNode.getCheckState() == 2)
						&& !hasCheckedLinkedNode(currentNode)) {
					currentNode.setCheckState(0);
					if (currentNode.getParent() != null) {
						updateParentState(isChecked, currentNode.getParent());
					}
					return;
				}
				// Otherwise the node is full only if every linked node has state 1, and member
				// rows here are judged by their stored state, not by SelectedIdCache. Example:
				// unchecking one of two checked departments under a full parent leaves the other
				// at 1 and this one at 0, so the parent becomes 2.
				if (currentNode.getCheckState() == 1) {
					for (TreeNode childNode : (List<TreeNode>) currentNode.getLinkedNodes()) {
						if (childNode.getCheckState() != 1) {
							currentNode.setCheckState(2);
							if (currentNode.getParent() != null) {
								updateParentState(isChecked, currentNode.getParent());
							}
							return;
						}
					}
					currentNode.setCheckState(1);
					if (currentNode.getParent() != null) {
						updateParentState(isChecked, currentNode.getParent());
					}
				} else if (currentNode.getCheckState() == 2) {
					for (TreeNode childNode : (List<TreeNode>) currentNode.getLinkedNodes()) {
						if (childNode.getCheckState() != 1) {
							currentNode.setCheckState(2);
							if (currentNode.getParent() != null) {
								updateParentState(isChecked, currentNode.getParent());
							}
							return;
						}
					}

					currentNode.setCheckState(1);
					if (currentNode.getParent() != null) {
						updateParentState(isChecked, currentNode.getParent());
					}
				}
			}
		}

	}

	private boolean hasCheckedLinkedNode(TreeNode currentNode) {
		// A partly checked child (state 2) counts as checked, so a parent with any partial child
		// does not clear to 0.
		for (TreeNode node : (List<TreeNode>) currentNode.getLinkedNodes()) {
			if (node.getType() == 2 ? SelectedIdCache.isSelected(node.getFid()) : node.getCheckState() != 0) {
				return true;
			}
		}
		return false;
	}

	public void setChecked(boolean isChecked, TreeNode node, boolean isFirstLevel) {
		// Applies a tick to node and everything beneath it, then propagates upward once, from the
		// first-level call only.
		if (node != null) {

			// With a callback registered, a member row toggles its current selection and ignores
			// the incoming flag; the toggled value is what the parent update below receives.
			if (node.getType() == 2 && callback != null) {
				boolean isItemSelect = SelectedIdCache.isSelected(node.getFid());
				if (isItemSelect) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				callback.setSelected(node.getFid(), isChecked ? 1 : 0);
			}
			else 
			{
				// Group nodes take the state directly, push it to member rows through the callback
				// and to group children by recursion with isFirstLevel false, so ancestors are
				// updated only once, from the clicked node.
				node.setCheckState(isChecked ? 1 : 0);
				for (TreeNode childNode : (List<TreeNode>) node.getLinkedNodes()) {
					if (childNode.getType() == 2) {
						if (callback != null) {

							callback.setSelected(childNode.getFid(), isChecked ? 1 : 0);
						}
					}
					else
					{
						setChecked(isChecked, childNode, false);
					}
				}
			}
		
			if (isFirstLevel) {
				if (node.getParent() != null) {
					updateParentState(isChecked, node.getParent());
				}
			}
		}

	}

	/**
	 * Returns 1 when all linked nodes are checked, 0 when none are checked or partly checked, 2
	 * otherwise; member rows themselves always return 0, and a leaf keeps its stored state.
	 */
	public int computeCheckState(TreeNode currentNode) {
		if (currentNode == null) {
			return 0;
		}
		if (currentNode.getType() == 2) {
			return 0;
		}
		if (currentNode.getLinkedNodes() == null || currentNode.getLinkedNodes().size() == 0) {
			return currentNode.getCheckState();
		} else {
			// Recurses depth-first and writes the result into every non-member node it visits.
			int checkedAmount = 0;
			boolean flag = false;
			boolean hasPartial = false;
			// Example: three linked nodes, a selected member, a child department in state 1 and
			// one in state 0: checkedAmount is 2 of 3 with nothing partial, so the result is 2.
			for (TreeNode node : (List<TreeNode>) currentNode.getLinkedNodes()) {
				if (node.getType() == 2) {
					if (SelectedIdCache.isSelected(node.getFid())) {
						checkedAmount++;
						flag = true;
					} else {
						flag = true;
					}
				} else {
					int childState = computeCheckState(node);
					if (childState == 1) {
						checkedAmount++;
					} else if (childState == 2) {
						hasPartial = true;
					}
				}

			}
			// Nothing checked and nothing partly checked beneath gives 0; any other mix gives 2.
			if (currentNode.getLinkedNodes().size() == checkedAmount) {
				currentNode.setCheckState(1);
			} else if (checkedAmount == 0 && !hasPartial) {
				currentNode.setCheckState(0);
			} else {
				currentNode.setCheckState(2);
			}
			return currentNode.getCheckState();
		}

	}



	public synchronized void computeCheckStateFor(TargetKey target, List<TargetKey> keyList, int insertPos) {
		// Loads the target's direct children into the cache as hidden nodes and inserts their keys
		// from insertPos, without recursing; check states are not touched. The target must already
		// be cached.
		if (target != null) {
			// 从缓存中获取节点详情
			TreeNode targetNode = AppDetailCache.getInstance().getAppDetail(target);

			// 重置节点状态
			targetNode.setLoaded(true);

			switch (target.getType()) {
			case 0:
				int rootDeptItemCount = 0;

				// Departments are inserted at insertPos + i and child units after them at
				// insertPos + i plus the department count. Example: two departments and one unit
				// from insertPos 5 put the departments at 5 and 6 and the unit at 7.
				List<Department> deptList = DeptManager.getInstance().getDepts(targetNode.getUnitInfo().getUid(),
							targetNode.getUnitInfo().getUnitId(), 0);
				if (deptList != null) {
					rootDeptItemCount = deptList.size();
					for (int i = 0; i < rootDeptItemCount; i++) {
						Department group = deptList.get(i);
						
						TreeNode groupNode = new TreeNode(group);
						groupNode.setReadCount(targetNode.getReadCount() + 1);
						groupNode.setParent(targetNode);
						groupNode.setVisible(false);
						groupNode.setViewType(1);
						AppDetailCache.getInstance().putAppDetail(groupNode);
						targetNode.addChild(groupNode);
						if (keyList != null){
							if (insertPos + i <= keyList.size()) {
								keyList.add(insertPos + i, groupNode.getKey());
							}
						} 
					}
				}
				List<OrgUnit> rootUnitList = CloudServiceLocator.getInstance().getAvatarService()
						.queryChildren(targetNode.getUnitInfo().getUid(), targetNode
								.getUnitInfo().getUnitId());

				if (rootUnitList != null) {
					for (int i = 0; i < rootUnitList.size(); i++) {

						OrgUnit rootUnit = rootUnitList.get(i);
						TreeNode rootUnitNode = new TreeNode(rootUnit);
						rootUnitNode.setParent(targetNode);
						rootUnitNode.setReadCount(targetNode.getReadCount() + 1);
						rootUnitNode.setVisible(false);
						rootUnitNode.setViewType(0);
						AppDetailCache.getInstance().putAppDetail(rootUnitNode);
						targetNode.addChild(rootUnitNode);

						if (keyList != null && (insertPos + i) <= keyList.size()) {
							keyList.add(insertPos + i + rootDeptItemCount, rootUnitNode.getKey());
						}
					}
				}
				targetNode.propagateCount();
				break;
			case 1:

				List<MemberInfo> memberList = CloudServiceLocator.getInstance()
						.getStatisticsService().getMembers(targetNode.getDepartment().getUserId(),
								targetNode.getDepartment().getUnitId(), targetNode.getDepartment().getDeptId());

				UserManager.getInstance().prefetchUsers(memberList);
				if (memberList != null) {
					for (int i = 0; i < memberList.size(); i++) {
						MemberInfo member = memberList.get(i);
						TreeNode memberNode = new TreeNode(member);
						// Each member node records the department's id as its target id.
						memberNode.setTargetId(target.getId());
						AppDetailCache.getInstance().putAppDetail(memberNode);

						memberNode.setReadCount(targetNode.getReadCount() + 1);

						memberNode.setParent(targetNode);

						targetNode.addMember(memberNode);
						if (keyList != null && (insertPos + i) <= keyList.size()) {
							keyList.add(insertPos + i, memberNode.getKey());
						}

					}
				}

				int groupCount = 0;

				// Sub-departments are inserted from insertPos again, so they end up ahead of the
				// members: two members and one sub-department from position p put the
				// sub-department at p and the members at p+1 and p+2.
				List<Department> groupList = DeptManager.getInstance().getDepts(
						targetNode.getDepartment().getUserId(), targetNode.getDepartment()
								.getUnitId(), targetNode.getDepartment().getDeptId());

				if (groupList != null) {
					groupCount = groupList.size();
					for (int i = 0; i < groupCount; i++) {
						Department group = groupList.get(i);

						TreeNode groupNode = new TreeNode(group);

						groupNode.setReadCount(targetNode.getReadCount() + 1);

						groupNode.setParent(targetNode);
						groupNode.setVisible(false);
						groupNode.setViewType(1);
						AppDetailCache.getInstance().putAppDetail(groupNode);
						targetNode.addChild(groupNode);
						if (keyList != null && (insertPos + i) <= keyList.size()) {
							keyList.add(insertPos + i, groupNode.getKey());
						}

					}
				}
				targetNode.propagateCount();
				break;

			case 3:

				// Class targets get their category, tag and label nodes for the current
				// conversation, appended rather than inserted. With isReady true their role keys
				// are listed, and their members too when the cached role node was ready.
				addCategoryNodes(keyList, targetNode, ChatSessionManager.getInstance().getConversationId(),
						target.getClassId(), true);
				addTagNodes(keyList, targetNode, ChatSessionManager.getInstance().getConversationId(),
						target.getClassId(), true);
				addLabelNodes(keyList, targetNode, ChatSessionManager.getInstance().getConversationId(),
						target.getClassId(), true);
				break;

			case 4:

				// Virtual id 0 lists every class of the current conversation as a ready, loaded,
				// hidden child appended to keyList, which must not be null here; other virtual ids
				// do nothing.
				switch (target.getVirtualId()) {
				case 0:
					List<ClassInfo> classInfoList = CloudServiceLocator.getInstance()
							.getFileService()
							.getClasses(ChatSessionManager.getInstance().getConversationId());
					if (classInfoList != null) {

						for (ClassInfo classInfo : classInfoList) {
							TreeNode classNode = new TreeNode(classInfo);

							classNode.setReadCount(1);
							classNode.setReady(true);
							classNode.setParent(targetNode);
							classNode.setVisible(false);
							classNode.setViewType(1);

							targetNode.addChild(classNode);
							classNode.setLoaded(true);
							AppDetailCache.getInstance().putAppDetail(classNode);

							keyList.add(classNode.getKey());
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

	}

}

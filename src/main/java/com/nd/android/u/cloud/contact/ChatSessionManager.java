/*
 * Holds the signed-in user's chat state as one shared instance: the current conversation, three
 * group selection lists, the node list of the open conversation and a ContactManager cache of
 * contacts. Most reads key off the current conversation's uid, with 0 when none is set, so a
 * conversation should be set before loading or syncing. Group data flows from GroupManager,
 * SyncManager and the service locator into the cache, then refreshUi copies it into the selection
 * lists, refreshes member sites and rebuilds keyword filters. loadMessages fills the node list and
 * mirrors it into pendingConversations, whose keys clearUnreadCounts later resets; reset clears
 * all of this plus the shared caches and queues.
 */
package com.nd.android.u.cloud.contact;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.session.ChatKeywordState;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.RoleInfo;
import com.nd.android.cloud.bean.SelectionList;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.NameCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.cache.ResultLoader;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.sync.GroupManager;
import com.nd.android.u.cloud.sync.NodeListBuilder;
import com.nd.android.u.cloud.sync.SyncManager;
import com.nd.android.u.cloud.sync.TreeSyncer;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.sync.task.NodeQueue;
import com.nd.android.http.HttpException;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.model.UserAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ChatSessionManager {

	//自己的帐号
	private String account;

	/**
	 * 保存当前group信息
	 */
	private List groups;

	private List recentList ;

	private UserAccount loginInfo;

	private ArrayList conversations;

	private UserProfile currentConversation = null;  //当前的对话
	private boolean initialized = false;
	private boolean pending = false;
	private boolean ready = false;
	private boolean forceRefresh = false;

	public boolean loadingMessages = false;
	/**
	 * 是否显示全部群组.
	 */
	public boolean showAll = false;
	public boolean readOnly = false ;

	private int groupIndex = 0;

	public CommonSetting userInfo ;

	private Vector memberVector;

	public Date lastUpdate = null;

	public String packageName = null;
	public String messageFileName = null;

	public boolean autoSync = false;
	private List contactList;

	private boolean refreshing = false;
	private boolean inProgress = false;
	private boolean enableNotify = true;

	private boolean skipSync = false;


	private static ChatSessionManager sInstance = new ChatSessionManager();

	/**
	 * The instance is created when the class loads, so the null check only matters if the field is
	 * ever null; callers inside the class also reach state through getInstance(), which is
	 * normally this same object.
	 */
	public static ChatSessionManager getInstance() {
		if (sInstance == null) {
			sInstance = new ChatSessionManager();
		}
		return sInstance;
	}

	public String getMessageFileName() {
		// With no explicit name the file is the package name plus ".msg", so package "a.b" gives
		// "a.b.msg".
		return this.messageFileName ==null? this.getPackageName2() + ".msg" : messageFileName;
	}

	public List getContactList() {
		return contactList;
	}

	public UserAccount getLoginInfo() {
		return loginInfo;
	}

	/**
	 * ensureGroups runs first so slots 1 and 2 exist before any find or refresh call casts them;
	 * userInfo is read once here and not reloaded by reset.
	 */
	private ChatSessionManager() {
		ensureGroups();

		userInfo = CloudServiceLocator.getInstance().getGroupService().getCurrent();
	}

	/**
	 * Replaces only the local items of slot 1; slots 0 and 2 are left as they are.
	 */
	private void applyGroupList(List groupList) {
		ensureGroups();
		((SelectionList)this.groups.get(1)).setLocalItems(groupList);

	}

	/**
	 * 返回当前的聊天会话
	 */
	public UserProfile getCurrentConversation() {
		return this.currentConversation;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isLoadingMessages() {
		return loadingMessages;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public boolean isReady() {
		return ready;
	}


	/**
	 * Uses the keys recorded by the last loadMessages; an empty or null list returns at once and
	 * changes nothing.
	 */
	public void clearUnreadCounts() {
		if (this.pendingConversations == null || this.pendingConversations.size() == 0)
			return;

		for (Iterator i = this.pendingConversations.iterator(); i.hasNext();) {
			Object key = i.next();
			// Each key is cast to TargetKey; keys with no cache entry are skipped and counts
			// already at 0 are not rewritten.
			TreeNode info = AppDetailCache.getInstance().getAppDetail((TargetKey)key);
			if (info!=null && info.getUnreadCount()!=0) {
				info.setUnreadCount(0);
			}
		}
	}

	public Vector getMemberVector() {
		if (memberVector == null)
			memberVector = new Vector();
		return memberVector;
	}


	public String getAccount() {
		return account;
	}

	public List getRecentList() {
		return recentList;
	}

	public ArrayList getConversations() {
		// Starts an empty list when unset and keeps it, so an identity added by a bind stays listed.
		if (conversations == null) conversations = new ArrayList();
		return this.conversations;
	}


	/**
	 * Scans slot 2 and returns the first entry whose target id and role both match, or null when
	 * none does.
	 */
	public GroupInfo findByIds( int unitId, int type) {

		if (this.groups!=null && this.groups.get(2) !=null) {
			Iterator  iterator = ((SelectionList)this.groups.get(2)).getItems().iterator();
			while(iterator.hasNext()) {
				GroupInfo temp  = (GroupInfo) iterator.next();
				if(temp.getTargetId() == unitId && temp.getRole() == type) {
					return temp ;
				}
			}
		}
		return null;
	}


	/**
	 * Scans slot 1 by group id and returns the first match, or null.
	 */
	public GroupInfo findById(long id) {

		if (this.groups!=null && this.groups.get(1) !=null) {
			Iterator  iterator = ((SelectionList)this.groups.get(1)).getItems().iterator();
			while(iterator.hasNext()) {
				GroupInfo temp  = (GroupInfo) iterator.next();
				if(temp.getGroupId() == id) {
					return temp ;
				}
			}
		}
		return null;
	}


	/**
	 * loadGroupList already ends in refreshUi, so the lists and keyword filters are rebuilt twice
	 * here.
	 */
	public void reload() {
		loadGroupList();
		refreshUi();
	}


	/**
	 * Reused across loads: cleared rather than replaced, so a caller holding it sees each new load
	 * in place.
	 */
	private List messageList ;
	/**
	 * Loads the node list of the current conversation.
	 */
	public synchronized void loadMessages(int order) {
		// Stays true for the whole load; synchronized keeps two loads from interleaving on the
		// shared list.
		loadingMessages = true;
		if (this.messageList==null) {
			this.messageList = new ArrayList();
		} else {
			this.messageList.clear();
		}

		// Root nodes go in first, then folder nodes are appended; with no current conversation
		// both calls get id 0.
		CloudTreeManager.getInstance().loadRootNodes(this.messageList,getConversationId().longValue(), order);
		CloudTreeManager.getInstance().loadFolderNodes(this.messageList,getConversationId().longValue(), order,true);

		// An empty result falls back to placeholder nodes so the view has something to show while
		// data arrives.
		if (this.messageList == null || this.messageList.size() == 0) {
			// Unit type 0 enters this branch too, but the folder step below only fires for a
			// listed conversation whose unit type is 1; the virtual root is added for both types.
			if(this.currentConversation != null&& (currentConversation.getUnitType()==1||currentConversation.getUnitType()==0)) {
				ArrayList list = this.getConversations();
				if(list != null) {
					for(Iterator i = list.iterator();i.hasNext();) {
						UserProfile temp = (UserProfile) i.next();
						// Stops at the first conversation with the same uid and unit type 1,
						// whether or not a folder was added.
						if(temp.getUid() == this.getConversationId().longValue() && temp.getUnitType()==1) {
							try {
								// A folder placeholder is added only when the class API reports
								// classes and the folder flag is 1; an HttpException is printed
								// and the root step still runs.
								if(DataAccessFactory.getInstance().getClassApi().hasClasses(this.getCurrentConversation().getUnitId(), -1, this.getConversationId().longValue())) {
									if(this.currentConversation != null && this.currentConversation.getFolderFlag() == 1) {
										TreeNode infoFolder = new TreeNode();
										RoleInfo folder = new RoleInfo();
										folder.setType(0);
										infoFolder.setRoleInfo(folder);
										infoFolder.setLoaded(false);
										infoFolder.setLoading(true);
										AppDetailCache.getInstance().putAppDetail(infoFolder);
										this.messageList.add(infoFolder.getKey());
									}
								}
							} catch (HttpException e) {
								e.printStackTrace();
							}
							break;
						}
					}
					//加载虚拟根目录
					OrgUnit orgUnit = new OrgUnit();
					orgUnit.setUid(this.getConversationId().longValue());
					orgUnit.setUnitId(getInstance().getCurrentConversation().getUnitId());
					orgUnit.setDisplayName(getInstance().getCurrentConversation().getUnitName());
					// The virtual root is built from the conversation's uid, unit id and name,
					// cached in AppDetailCache, and its key added to the list.
					TreeNode infoNode = new TreeNode(orgUnit);
					infoNode.setLoading(true);
					infoNode.setLoaded(false);
					AppDetailCache.getInstance().putAppDetail(infoNode);
					this.messageList.add(infoNode.getKey());
					
					try {
						// After a successful sync the node's children are inserted into the list
						// and it is marked loaded; on HttpException it stays marked as loading and
						// not loaded.
						TreeSyncer.getInstance().runSync(infoNode);
						CloudTreeManager.getInstance().insertChildren(infoNode.getKey(), this.messageList, 1);
						infoNode.setLoading(false);
						infoNode.setLoaded(true);
						infoNode.setLoading(false);
						infoNode.setNodeSeq(0);
					} catch (HttpException e) {
						e.printStackTrace();
					}		
				}
			} else {
				// Other unit types only get the folder placeholder when the folder flag is 1;
				// otherwise the list stays empty.
				if(this.currentConversation != null && this.currentConversation.getFolderFlag() == 1) {
					TreeNode infoFolder = new TreeNode();
					RoleInfo folder = new RoleInfo();
					folder.setType(0);
					infoFolder.setRoleInfo(folder);
					infoFolder.setLoading(true);
					infoFolder.setLoaded(false);
					AppDetailCache.getInstance().putAppDetail(infoFolder);
					this.messageList.add(infoFolder.getKey());
				}
			}
		}

		// The pending list mirrors the loaded keys, so clearUnreadCounts works on exactly the
		// nodes just shown.
		if (pendingConversations == null) {
			pendingConversations = new ArrayList();
		} else {
			pendingConversations.clear();
		}
		pendingConversations.addAll(this.messageList);
		loadingMessages = false;
	}



	//切换对话时需调用
	public void setCurrentConversation(UserProfile conversation) {
		this.currentConversation = conversation;
		ChatSetup.initChatUser();
		ChatSetup.updateChatPermissions();
	}

	public void setLoginInfo(UserAccount loginInfo) {
		// the stored account keeps no session id (uap_sid): the same user's current one stays
		if (loginInfo != null && this.loginInfo != null && "".equals(loginInfo.getExtra()) && loginInfo.getUid() == this.loginInfo.getUid())
			loginInfo.setExtra(this.loginInfo.getExtra());
		this.loginInfo = loginInfo;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setConversations(ArrayList conversation) {
		this.conversations = conversation;
	}

	public void setLastUpdate(Date date) {
		this.lastUpdate = date;
	}

	public void setContactList(List contactList) {
		this.contactList = contactList;
	}

	public void setMemberVector(Vector memberVector) {
		this.memberVector = memberVector;
	}


	/**
	 * Without force this only refreshes the lists from local data; with force it syncs first.
	 */
	public void syncWithServer(boolean forceRefresh) throws HttpException {
		if (forceRefresh) {
			try {
				SyncManager.getInstance().syncAll(getInstance().getConversationId().longValue());
				loadGroupList();
			} catch (HttpException e) {
				// After a failed sync the group list is loaded locally only when no cache exists
				// yet; the exception is then rethrown, so the refreshUi below is skipped.
				if(this.listCache == null){
					loadGroupList();
				}
				e.printStackTrace();
				throw e;
			}
			
		} 
		// On a successful forced sync this is a second refresh, since loadGroupList already ran
		// one.
		refreshUi();
	}


	/**
	 * Reset everything to default.
	 */
	public synchronized void reset() {

		if (pendingConversations !=null)
			this.pendingConversations.clear();

		// groups is emptied here, and clearGroupItems below goes through ensureGroups, which
		// rebuilds the three empty slots so later lookups still find them.
		if (groups != null)
			groups.clear();
		if (memberVector != null)
			memberVector.clear();
		if (contactList != null)
			contactList.clear();

		if (recentList !=null)
			recentList.clear();

		showAll = false;
		readOnly=false;
		groupIndex = 0;
		clearGroupItems();

		UserManager.getInstance().clearCache();
		AppDetailCache.getInstance().clearCache();
		NameCache.getInstance().clearCache();
		OapApplication.getImageLoader().clearCaches();

		ChatSdk.release();

		MultiMsgConfig.getInstance().reset();

		ActionQueue.getInstance().reset();
		NodeQueue.getInstance().clear();

		ResultLoader.getInstance().clearCache();

		// listCache and the current conversation are not touched by reset.
		initialized = false ;

	}


	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}


	/**
	 * Starts non-null, so clearUnreadCounts and getPendingConversations work before any load.
	 */
	private List pendingConversations = new ArrayList();


	/**
	 * Unlike refreshUi this does not rebuild the keyword filters.
	 */
	public void updateGroups(List groupMembers) {
		applyGroupList(groupMembers); //更新列表
		refreshMembers();
		com.nd.android.u.chat.group.GroupManager.getInstance().resendPending();
	}


	/**
	 * The first call creates the cache for the current uid; later calls reuse it, switching owner
	 * and contacts, and unlike loadGroupList do not call addRecentGroup.
	 */
	public void refreshCache( boolean force) throws HttpException {
		if (force) {
			try {
				List list = SyncManager.getInstance().loadAndUpdate(getInstance().getConversationId()) ;
				if(this.listCache == null){
					listCache = new ContactManager(this.getConversationId(),list);
				}
				else{
					listCache.setOwnerId(this.getConversationId().longValue());
					this.listCache.setContacts(list) ; 
				}

			} catch (HttpException e) {
				if(this.listCache == null){
					loadGroupList();
				}
				e.printStackTrace();
				throw e;
			}
		} 
		this.refreshUi();
	}



	/**
	 * Compares the unit id of each slot 2 entry with the given type and returns the first match.
	 */
	public GroupInfo findByType( int type) {

		if (this.groups!=null && this.groups.get(2) !=null) {
			Iterator  iterator = ((SelectionList)this.groups.get(2)).getItems().iterator();
			while(iterator.hasNext()) {
				GroupInfo temp  = (GroupInfo) iterator.next();
				if(temp.getUnitId() == type) {
					return temp ;
				}
			}
		}
		return null;
	}

	public void loadGroupList() {
		//更新群的列表信息
		List list = GroupManager.getInstance().loadGroupsWithMembers(getInstance().getConversationId().longValue());
		//更新查缓存信息
		if(this.listCache == null){
			// A new cache gets the contact list as built; addRecentGroup runs only on the update
			// path.
			listCache = new ContactManager(this.getConversationId(),list); 
		}else{
			this.listCache.setOwnerId(this.getConversationId().longValue());
			this.listCache.setContacts(list) ; 
			this.listCache.addRecentGroup();
		}
		this.refreshUi();
	}

	public void setRecentList(List recentList) {
		this.recentList = recentList;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Slot 1 is replaced from the request service for the current uid, slot 2 is rebuilt from
	 * member sites, then keyword filters follow so they match both.
	 */
	public void refreshUi() {
		this.applyGroupList(CloudServiceLocator.getInstance().getRequestService().getGroupList(getInstance().getConversationId().longValue())) ; //更新列表
		this.refreshMembers();

		rebuildChatCache();

	}


	public void setEnableNotify(boolean enableNotify) {
		this.enableNotify = enableNotify;
	}

	/**
	 * Assumes groups already holds three slots, since it calls no ensureGroups; slot 1 groups
	 * become plain keywords and slot 2 groups tag keywords.
	 */
	public void rebuildChatCache() {
		//缓存群名称访问的行为
		ChatKeywordState.getInstance().clearEntries();
		if (((SelectionList)this.groups.get(1)).getItems() !=null ) {
			for (Iterator  iterator = ((SelectionList)this.groups.get(1)).getItems().iterator(); iterator.hasNext();) {
				GroupInfo key = (GroupInfo)iterator.next();
				ChatKeywordState.getInstance().addPlainKeyword(key.getCacheKey());
			}
		}

		if (((SelectionList)this.groups.get(2)).getItems() !=null) {
			for (Iterator  iterator = ((SelectionList)this.groups.get(2)).getItems().iterator(); iterator.hasNext();) {
				GroupInfo key = (GroupInfo)iterator.next();
				ChatKeywordState.getInstance().addTagKeyword(key.getCacheKey());
			}
		}

		//更新名字的特缓存
		NameFilterList.clearAll();


	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}



	public void ensureGroups() {
		// Rebuilds only when the list is null or empty; slots are keyed -1, 0 and 1 in that order.
		if (this.groups ==null || this.groups.size()==0) {
			this.groups = new ArrayList();
			this.groups.add(new SelectionList(-1,"最近联系群"));
			this.groups.add(new SelectionList(0, "我的群组"));
			this.groups.add(new SelectionList(1, "部门群"));
		}
	}




	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	/**
	 * Slot 0 keeps its items; slots 1 and 2 are emptied in place, not replaced.
	 */
	public void clearGroupItems() {
		this.ensureGroups();
		if (((SelectionList)this.groups.get(1)).getItems() !=null)
			((SelectionList)this.groups.get(1)).getItems().clear();
		if (((SelectionList)this.groups.get(2)).getItems() !=null)
			((SelectionList)this.groups.get(2)).getItems().clear();
	}


	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void refreshMembers() {
		ensureGroups();
		((SelectionList)groups.get(2)).setRemoteItems(NodeListBuilder.getInstance().getSelectedItems());

		List siteList = CloudServiceLocator
		.getInstance()
		.getRowMapper()
		.getSiteList(getInstance().getConversationId().longValue(),
				getInstance().getConversationId().longValue());

		UserProfile c = this.currentConversation;
		if(c != null) {
			// For unit types 1, 2 and 3 each site's message type is taken as a site id and added
			// to slot 2 with that type when it has members; with type 2 and sites 5 and 7 counting
			// 3 and 0 members, only (5, 2) is added. Other types add nothing.
			switch(c.getUnitType()) {
			case 1:
				if(siteList!=null) {
					for(Iterator iterator = siteList.iterator();iterator.hasNext();) {
						ChatMessage temp = (ChatMessage)iterator.next();
						int siteId = temp.getMsgType();
						int count = CloudServiceLocator
						.getInstance()
						.getRowMapper()
						.getMemberCount(getInstance().getConversationId().longValue(),
								siteId,1);
						if(count!= 0)
							((SelectionList)groups.get(2)).addItem(siteId,1);
					}

				}
				break ;
			case 2:
				if(siteList!=null) {
					for(Iterator iterator = siteList.iterator();iterator.hasNext();) {
						ChatMessage temp = (ChatMessage)iterator.next();
						int siteId = temp.getMsgType();
						int count = CloudServiceLocator
						.getInstance()
						.getRowMapper()
						.getMemberCount(getInstance().getConversationId().longValue(),
								siteId,2);
						if(count!= 0)
							((SelectionList)groups.get(2)).addItem(siteId,2);
					}

				}
				break ;
			case 3:
				if(siteList!=null) {
					for(Iterator iterator = siteList.iterator();iterator.hasNext();) {
						ChatMessage temp = (ChatMessage)iterator.next();
						int siteId = temp.getMsgType();
						int count = CloudServiceLocator
						.getInstance()
						.getRowMapper()
						.getMemberCount(getInstance().getConversationId().longValue(),
								siteId,3);
						if(count!= 0)
							((SelectionList)groups.get(2)).addItem(siteId,3);
					}

				}
				break ;
			
			}

			// Pending group sends are resent only when a conversation is set.
			com.nd.android.u.chat.group.GroupManager.getInstance().resendPending();
		}

	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public int getGroupIndex() {
		return this.groupIndex;
	}


	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void loadFirstPage() {
		this.loadMessages(0);
	}

	public void setSkipSync(boolean skipSync) {
		this.skipSync = skipSync;
	}

	public List<SelectionList> getGroups() {
		return groups;
	}

	public Long getConversationId() {

		// Returns 0 rather than null when no conversation is set, so callers can unbox without a
		// check.
		return (this.currentConversation == null)? Long.valueOf(0L):Long.valueOf( this.currentConversation.getUid());
	}

	public long getUid() {
		return getConversationId().longValue();
	}


	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isEnableNotify() {
		return enableNotify;
	}





	public List getPendingConversations() {
		return pendingConversations;
	}

	public Map getStatusMap() {
		// Returns the session's own cache map, not a copy held here.
		return Session.getInstance().getCache();
	}

	private  ContactManager 	listCache ;
	public ContactManager getListCache() {
		return listCache;
	}

	public List getCachedList() {
		// With no cache this returns a new empty list each call, so items added to it are not
		// kept.
		return this.listCache != null? listCache.getContacts():(new ArrayList());
	}

	/**
	 * Messages written while disconnected (the chat's offline queue); they are sent after the next
	 * login.
	 */
	public List getExtraList() {
		// Returns the tag keywords held by ChatKeywordState, which rebuildChatCache fills from
		// slot 2 groups.
		return ChatKeywordState.getInstance().getTags();
	}

	public CommonSetting getUserInfo() {
		return userInfo;
	}

	public Date getLastUpdate() {
		return this.lastUpdate;
	}

	public boolean isAutoSync() {
		return this.autoSync;
	}

	public String getConversationName() {
		return (currentConversation!=null)?currentConversation.getName():"";
	}

	public int getUnreadCount() {
		// With no conversation this falls back to the account count from the search service, or 0
		// when no one is logged in.
		return (currentConversation!=null)?currentConversation.getUnreadCount():this.userAccountCount();
	}

	public String getPackageName2() {
		
		if (packageName == null) {
			// Read once from the app context and kept for later calls.
			packageName = OapApplication.getAppContext().getPackageName();
		}
		return this.packageName;
	}

	private int userAccountCount() {
		return (loginInfo!=null)? CloudServiceLocator.getInstance().getSearchService().getAccountCount(loginInfo.getUserId()):0;
	}



}

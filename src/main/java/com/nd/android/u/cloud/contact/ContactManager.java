/*
 * Keeps an in-memory list of contact groups (UserTag objects) for one owner and mirrors each
 * change to services reached through CloudServiceLocator. The constructor stores the list and puts
 * a recent-contacts group with tag -2 at index 0. The lookups and the friend count skip tags -1
 * and -2. Mutators that check ensureListReady stop when the list was null. Otherwise they edit
 * member id lists in place, then write the change to the account or preference service.
 */
package com.nd.android.u.cloud.contact;

import com.nd.android.cloud.bean.ListItem;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.ContactComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactManager {
	private long				ownerId;				// 用户OAP id		
	private static final String	placeholder	= null;

	private List contacts;
	/**
	 * Shared by all instances and set to the same singleton again by every constructor call.
	 */
	public static ContactComparator comparator;
	
	public ContactManager( long ownerId, List contacts )
	{
		this.ownerId = ownerId;
		this.contacts = contacts;
		comparator = ContactComparator.getInstance();
		// Runs on every construction, so each manager built over a list adds one more recent group
		// at index 0 of that list.
		addRecentGroup();
	}
	
	private boolean ensureListReady()
	{
		// Returns false only when the list was null, after replacing it with an empty list;
		// callers treat that like an empty list and stop.
		if (contacts == null )
		{
			contacts = new ArrayList<UserTag>();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 依据分组类型找到该类型分组的数据
	 * 
	 * @param groupType
	 * @return
	 */
	public UserTag findGroupByType( int groupType )
	{
		if (contacts != null)
		{
			for (Iterator iter = contacts.iterator(); iter.hasNext();)
			{
				UserTag group = (UserTag) iter.next();
				// Only groups other than -1 and -2 that have a member list are checked; the first
				// with a matching tag is returned, otherwise null.
				if (group.getTagId() != -1 && group.getTagId() != -2
						&& group.getMemberIds() != null)
				{
					if ( group.getTagId() == groupType)
					{
						return group;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 把"最近联系人"加到联系人列表中
	 */
	public void addRecentGroup()
	{
		if( this.contacts == null )
			this.contacts = new ArrayList<UserTag>();
		
		UserTag recentGroup = new UserTag();
		recentGroup.setTagId(-2);
		int index = 0;
		recentGroup.setTagName("最近联系人");
		// Index 0 puts the recent group at the head of the list; removeGroup later moves members
		// into index 1, the slot after it.
		contacts.add(index, recentGroup);
	}
	
	/**
	 * 移动好友之间的分组关系
	 * 
	 * @param oldGroupType
	 * @param newGroupType
	 * @param memberId
	 */
	public void moveMemberToGroup( int oldGroupType, int newGroupType,
			long memberId )
	{
		if( !ensureListReady() )
			return;
		
		if (contacts.size() == 0)
			return;

		// First pass removes the first occurrence of the id from each group, but the whole method
		// returns at the first group whose member list is null.
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			if (group.getMemberIds() == null)
				return;

			for (int i = 0; i < group.getMemberIds().size(); i++)
			{
				if (((Long) group.getMemberIds().get(i)).longValue() == memberId)
				{
					group.getMemberIds().remove(i);
					break;
				}
			}
		}

		// Second pass adds the member to the first group with the new tag, creating its member
		// list if missing, and sends the change built from the UserManager user.
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			{
				if (group.getTagId() == newGroupType)
				{
					if (group.getMemberIds() == null)
						group.addMembers( new ArrayList<Long>() );
						
					OapUser user = UserManager.getInstance().getUser(memberId);
					group.addMemberId( memberId );
					CloudServiceLocator.getInstance().getAccountService().updateGroupMember( new ListItem( user.getOapUid(), user.getUid(), newGroupType, "" ) );
					break;
				}
			}
		}
	}
		
	/**
	 * 添加好友到分组中
	 * @param groupType
	 * @param memberId
	 * @param newUser
	 */
	public void addMemberToGroup( int groupType, long memberId, OapUser newUser )
	{
		// A member id equal to the current conversation id is never added.
		if (memberId == ChatSessionManager.getInstance().getConversationId().longValue() )
			return;
		
		if( !ensureListReady() )
			return;
		
		if (contacts.size() == 0)
			return;
		
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();

			{
				if (group.getTagId() == groupType)
				{
					
					if (group.getMemberIds() == null)
						group.addMembers( new ArrayList<Long>() );
					// Duplicates are not stored, but the addItem call and the optional
					// photo-service save still run for every group with this tag, since the loop
					// does not break.
					if (!group.getMemberIds().contains( memberId ))
					{
						group.getMemberIds().add( memberId );
					}
					
					CloudServiceLocator.getInstance().getAccountService().addItem(
							new ListItem( ChatSessionManager.getInstance()
									.getConversationId().longValue(), memberId,
									groupType, "" ) );
					
					if( newUser != null )
						CloudServiceLocator.getInstance().getPhotoService().saveUser(newUser);
				}
			}
		}
	}

	/**
	 * 重命名分组
	 * @param groupType
	 * @param groupName
	 */
	public void renameGroup( int groupType, String groupName )
	{
		if( !ensureListReady() )
			return;
		
		if (contacts.size() == 0)
			return;
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			if (group.getTagId() == groupType)
			{
				group.setTagName(groupName);
				// Every group with the tag is renamed and persisted, not only the first.
				CloudServiceLocator.getInstance().getPreferenceService().updateGroup( group );
			}
		}
	}

	public void setOwnerId( long ownerId )
	{
		this.ownerId = ownerId;
	}

	/**
	 * 添加分组
	 * @param group
	 */
	public void addGroup( UserTag group )
	{
		// The result is ignored, so a null list becomes an empty one and the group is still added
		// and saved.
		ensureListReady();
		
		contacts.add(group);
		CloudServiceLocator.getInstance().getPreferenceService().saveTag( group );
	}

	/**
	 * 判断是否已有该名称的分组
	 * @param groupName
	 * @return
	 */
	public synchronized boolean containsGroupName( String groupName )
	{
		if (groupName == null)
			return false;
		// Synchronized, unlike the other methods; a null name is never found, and every group, the
		// recent group included, is compared.
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			if (((UserTag) iter.next()).getTagName().equals(groupName))
				return true;
		}
		return false;
	}
	
	/*
	 * 获取最近联系人数量
	 * @return 最近联系人数量
	 * */
	public int getRecentContactCount() {
		int recentContactCount = 0;
		if (this.contacts != null) {
			for (Iterator iter = this.contacts.iterator(); iter.hasNext();) {
				UserTag group = (UserTag) iter.next();
				// The condition reduces to tag == -2, so only recent groups are summed, using
				// getMemberCount.
				if (group.getTagId() != -1 && group.getTagId() == -2) // 为最近联系人分组
				{
					recentContactCount = recentContactCount + group.getMemberCount();
				}
			}
		}
		return recentContactCount;
	}

	/*
	 * 获取好友总数（不含在线好友与最近联系人分组）
	 * @return 好友数量
	 * */
	public int getFriendCount() {
		int friendCount = 0;
		if (this.contacts != null) {
			for (Iterator iter = this.contacts.iterator(); iter.hasNext();) {
				UserTag group = (UserTag) iter.next();
				// Counts member ids of every group except tags -1 and -2, so a member listed in
				// two groups counts twice.
				if (group.getTagId() != -1 && group.getTagId() != -2 && group.getMemberIds() != null) {
					friendCount = friendCount + group.getMemberIds().size();
				}
			}
		}
		return friendCount;
	}

	/**
	 * 找到好友memberId所在分组
	 * 
	 * @param memberId 好友uid
	 * @return 分组类型
	 */
	public int findGroupTypeOfMember( long memberId )
	{
		if (contacts == null)
			return -1;
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			// Returns the tag of the first such group holding the id, or -1 when none does or the
			// list is null.
			if (group.getTagId() != -1 && group.getTagId() != -2 && group.getMemberIds() != null )
			{
				for (Iterator memberIter = group.getMemberIds()
						.iterator(); memberIter.hasNext();)
				{
					long uid = ((Long) memberIter.next()).longValue();
					if (uid == memberId)
					{
						return group.getTagId();
					}
				}
			}

		}
		
		return -1;
	}
	
	/**
	 * 移除特定类型的分组
	 * @param tagType 分组类型
	 */
	public void removeGroup(int tagType)
	{
		ensureListReady();
		
		// The deletion is sent before the in-memory search, even when no group has this tag.
		CloudServiceLocator.getInstance().getPreferenceService().deleteGroup(ChatSessionManager.getInstance()
						.getConversationId().longValue(),
						tagType );
		
		if (contacts.size() == 0)
			return;
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			if (group.getTagId() == tagType)
			{
				// The list changes during iteration, and every path after this returns without
				// advancing the iterator.
				contacts.remove(group );
				// Members move only when the removed group had some and at least two groups
				// remain; they are appended to the group now at index 1 and each is sent to the
				// account service with group type 0.
				if ( group.getMemberIds() == null || group.getMemberIds().size() == 0 || contacts.size() < 2 )
					return;
				
				((UserTag) contacts.get(1)).addMemberIds(group.getMemberIds());
					
				for (Iterator iterMember = group.getMemberIds()
						.iterator(); iterMember.hasNext();)
				{
					long uid = ((Long) iterMember.next()).longValue();
					
					 final OapUser user = UserManager.getInstance()
					.getUser(uid);
					ListItem member = new ListItem(ChatSessionManager.getInstance()
							.getConversationId().longValue(),
							user.getUid(), 0, "" );
					CloudServiceLocator.getInstance().getAccountService().updateGroupMember( member );
				}
				return;
			}
		}
	}
	
	/**
	 * 从分组中移除好友
	 * @param memberId
	 */
	public void removeMemberFromGroup(long memberId)
	{
		if( !ensureListReady() )
			return;
		
		if (contacts.size() == 0)
			return;
		// The member's group is found first; only the first occurrence in it is removed and
		// reported, and nothing is sent when the id is not found.
		int groupType = findGroupTypeOfMember(memberId);
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			UserTag group = (UserTag) iter.next();
			if (group.getTagId() == groupType)
			{
				if (group.getMemberIds() == null)
					return;
				for (int i = 0; i < group.getMemberIds().size(); i++)
				{
					if (((Long) group.getMemberIds().get(i)).longValue() == memberId)
					{
						group.getMemberIds().remove(i);
						CloudServiceLocator
								.getInstance()
								.getAccountService()
								.removeGroupMember( ChatSessionManager.getInstance()
												.getConversationId()
												.longValue(), memberId );
						return;
					}
				}
			}
		}
	}
	/**
	 * 获取联系人列表
	 * @return
	 */
	public List getContacts()
	{
		// Never returns null: a null list is replaced by a new empty list that is kept.
		if( this.contacts == null )
			this.contacts = new ArrayList<UserTag>();
		return contacts;
	}

	public void setContacts(List contacts) {
		// Replaces the list as given; no recent group is added to it.
		this.contacts = contacts;
	}
}

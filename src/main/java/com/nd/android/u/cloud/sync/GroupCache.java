/*
 * Keeps the current user's group list and group members in step with stored records, and reacts to
 * server events: create, join, quit, kick, disband, info edits, role changes and notification
 * options. The list is read through getGroupList (index 1 of ChatSessionManager's groups) and
 * getSubGroupList (index 2); either returns null until those groups are loaded, and most handlers
 * then do nothing. A handler usually finds the group by id, changes the GroupInfo or its members,
 * and saves groups through the request service and members through the cache service. It then
 * clears queued or unread messages and broadcasts through ChatBroadcaster. A group the user leaves
 * is kept in storage with currentUid -1 rather than deleted.
 */
package com.nd.android.u.cloud.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHandler;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.ContactResolver;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.json.JsonUtils;
import com.nd.android.u.json.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache of the current user's groups and their members.
 */
public class GroupCache {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it, so
     * every caller shares one group list view.
     */
    private static GroupCache instance = new GroupCache();
    /**
     * One comparator shared by every sortMembers call.
     */
    private static ItemComparator memberComparator = new ItemComparator();

    private GroupCache() {
    }

    public static GroupCache getInstance() {
        return instance;
    }

    /**
     * Builds and stores a group the current user (the conversation id) has just created, with that
     * user as creator and sole member. The group is saved, then the member, and ensureGroups runs
     * before getGroupList so the list is loaded when the new group is appended.
     */
    public GroupInfo createGroup(final long id, final String groupName, final String introduction,
            final int joinPerm) {
        GroupInfo group = new GroupInfo();
        group.setCurrentUid(ChatSessionManager.getInstance().getConversationId());
        group.setGroupId(id);
        group.setType(0);
        group.setGroupName(groupName);
        group.setIntroduction(introduction);
        group.setCreatorId(ChatSessionManager.getInstance().getConversationId());
        group.setJoinPerm(joinPerm);
        FriendInfo admin = new FriendInfo();
        admin.setUid(ChatSessionManager.getInstance().getConversationId());
        admin.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
        // Member records built in this class carry the owning group id in updateTime; the same
        // pattern repeats wherever a FriendInfo is created below.
        admin.setUpdateTime(id);
        // Grade 3 is the grade handleMessageNotify gives a member when ownership moves to them, so
        // the creator starts as owner.
        admin.setGrade(3);
        List<FriendInfo> members = new ArrayList<FriendInfo>();
        members.add(admin);
        group.setMembers(members);
        CloudServiceLocator.getInstance().getRequestService().saveGroup(group);
        CloudServiceLocator.getInstance().getCacheService().saveMember(admin);
        ChatSessionManager.getInstance().ensureGroups();
        getGroupList().add(group);
        return group;
    }

    /**
     * Drops the group with this id from the list and clears its local data: record, member rows,
     * queued sent messages, stored chat messages and unread count, then broadcasts the change. A
     * null list or an unknown id does nothing.
     */
    public void removeGroup(long id) {
        List<GroupInfo> list = getGroupList();
        if (list != null) {
            for (GroupInfo group : list) {
                if (group.getGroupId() == id) {
                    if (list.contains(group)) {
                        // The loop breaks right after this removal, so the iterator is never
                        // advanced over the changed list.
                        list.remove(group);
                    }
                    // -1 marks the stored group as no longer held by any identity; the row is
                    // saved, not deleted.
                    group.setCurrentUid(-1);
                    CloudServiceLocator.getInstance().getRequestService().saveGroup(group);
                    CloudServiceLocator
                            .getInstance()
                            .getRequestService()
                            .removeGroupRecord(ChatSessionManager.getInstance().getConversationId(),
                                    id);
                    CloudServiceLocator
                            .getInstance()
                            .getCacheService()
                            .deleteMember(ChatSessionManager.getInstance().getConversationId(), id);
                    MessageQueue.getInstance().removeSentMessagesOf(id);
                    // Fully qualified because the imported ChatSessionManager is the contact one,
                    // not this chat session class.
                    com.nd.android.u.chat.session.ChatSessionManager.getInstance().deleteGroupMessage(id);
                    ChatBroadcaster.getInstance().sendGroup(id);
                    GroupManager.getInstance().removeMessage(String.valueOf(id), 0);
                    break;
                }
            }

        }
    }

    /**
     * Makes originId the creator and swaps grades between the current user (down to 1) and
     * originId (up to 3), saving each changed member. Example: current user 100 and originId 200
     * give member 100 grade 1 and member 200 grade 3; other members are untouched. A group whose
     * members are not loaded is skipped before updateGroup, so its change stays in memory only.
     */
    public void transferGroupOwner(long id, final long originId) {
        List<GroupInfo> list = getGroupList();
        if (list == null) {
            return;
        }

        for (GroupInfo group : list) {
            if (group.getGroupId() == id) {
                group.setCreatorId(originId);
                // Clears the cached contact so it is not left pointing at the old owner.
                group.setContact(null);
                List<FriendInfo> members = group.loadMembers();
                if (members == null) {
                    continue;
                }
                group.setCreatorId(originId);
                CloudServiceLocator.getInstance().getRequestService().updateGroup(group);
                for (FriendInfo member : members) {
                    if (member.getUid() == ChatSessionManager.getInstance().getConversationId()) {
                        member.setGrade(1);
                        CloudServiceLocator.getInstance().getCacheService().updateMember(member);
                    } else if (member.getUid() == originId) {
                        member.setGrade(3);
                        CloudServiceLocator.getInstance().getCacheService().updateMember(member);
                    }
                }
            }
        }
    }

    /**
     * Handles a member joining: the stored group is fetched by id, and a group id of 0 in the
     * result means no usable group, so nothing happens. If the list does not hold it yet, this is
     * a first join: the group is assigned to the current user, saved, given a member for uid,
     * marked read and unhidden. The group is then appended unless a group with the same id is
     * already listed.
     */
    public void addGroupMember(long id, long uid, int mode) {
        List<GroupInfo> list = getGroupList();
        // Falls back to an empty local list when the cache is not loaded, so the checks below
        // still run.
        if( list == null ){
            list = new ArrayList<GroupInfo>();
        }
        GroupInfo g = null;
        boolean quietly = false;
        if (!quietly) {
            g = CloudServiceLocator.getInstance().getRequestService().findGroup(id);
            if (g.getGroupId() == 0) {
                return;
            }
        }
        // contains relies on GroupInfo equality; the id loop below also catches a different
        // instance carrying the same group id.
        if (!list.contains(g)) {
            if (g != null) {
                // 如果群不存在现有的list中，表示第一次加入。
                g.setCurrentUid(ChatSessionManager.getInstance().getConversationId());
                CloudServiceLocator.getInstance().getRequestService().saveGroup(g);
                FriendInfo member = new FriendInfo();
                member.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
                member.setUid(uid);
                member.setUpdateTime(g.getGroupId());
                CloudServiceLocator.getInstance().getCacheService().saveMember(member);
                if (g.loadMembers() == null) {
                    g.setMembers(new ArrayList<FriendInfo>());
                }
                g.loadMembers().add(member);
                ChatBroadcaster.getInstance().sendCmd31();
                GroupManager.getInstance().sendAndMarkRead(String.valueOf(id), 0, uid, mode);
                // 如果未读群消息为0，则重置外部未读群消息
                if (ChatSessionManager.getInstance().getUnreadCount() == 0) {
                    // The receive flag is set and saved only when nothing is unread.
                    ChatSessionManager.getInstance().getCurrentConversation()
                            .setReceiveGroupMsg(1);
                    ChatSessionManager.getInstance().getCurrentConversation().save();

                }
                // 加入群后，设置群显示
                NameFilterList.unhide(String.valueOf(id));
                GroupManager.getInstance().markRead(String.valueOf(id), 0);
            }
        }
        // Returning here keeps one entry per group id in the list.
        for (GroupInfo gi : list) {
            if (gi.getGroupId() == g.getGroupId()) {
                return;// 避免重复
            }
        }
        if (!list.contains(g)) {
            list.add(g);
        }

    }
    
    /**
     * Sorts the member list in place; a null group or a null member list is a no-op.
     */
    public void sortMembers(GroupInfo g) {
    	if(g != null && g.loadMembers() != null) 
    		Collections.sort(g.loadMembers(), memberComparator);
    }

    /**
     * Adds a group the user has joined, recording adderId as its current uid and as a new member,
     * then saves both, broadcasts and calls resendPending. currentUid is set before the null and
     * duplicate checks, so g carries adderId even when it is not added.
     */
    public void addGroupToList(GroupInfo g, long adderId, long id) {
        g.setCurrentUid(adderId);
        List<GroupInfo> list = getGroupList();
        if (list == null) {
            return;// 尚未初始化
        }

        // Only a group not yet listed is treated as a first join; a listed group gets no new
        // member or broadcast.
        if (!list.contains(g)) {
            // 如果群不存在现有的list中，表示第一次加入
            list.add(g);
            CloudServiceLocator.getInstance().getRequestService().saveGroup(g);
            if (g.loadMembers() == null) {
                g.setMembers(new ArrayList<FriendInfo>());
            }

            FriendInfo member = new FriendInfo();
            member.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
            member.setUpdateTime(id);
            member.setUid(adderId);
            UserManager.getInstance().getUser(adderId);
            g.loadMembers().add(member);
            CloudServiceLocator.getInstance().getCacheService().saveMember(member);
            ChatBroadcaster.getInstance().sendCmd31();
            GroupManager.getInstance().resendPending();
        }
    }

    /**
     * Reacts to the server's answer to a quit request. Ids that are not numeric are ignored. On
     * 200 the group is removed and a group broadcast follows. Any other code sends a failure text
     * naming the group, but only when findById knows the group.
     */
    public void handleQuitGroupResult(String groupIdStr, int code) {
        if (NumberUtils.isNumeric(groupIdStr)) {
            long groupId = Long.valueOf(groupIdStr);
            // 200: 退群成功
            if (code == 200) {
                removeGroupOnDisband(groupId);
                ChatBroadcaster.getInstance().sendGroup(groupId);
            } else {
                GroupInfo group = ChatSessionManager.getInstance().findById(groupId);
                if (group != null) {
                    ChatBroadcaster.getInstance().sendMsgData("退出群\"" + group.getDisplayName() + "\"失败");
                }
            }
        }
    }

    /**
     * Handles a join notice. When id is the current user or 0, the stored group is added to the
     * list if it matches groupId, and a GroupUpdateCallback is registered with ContactResolver
     * under that id. Otherwise a member for id is added to every listed group with that id, and
     * saved. A non-numeric groupIdStr makes Long.valueOf throw NumberFormatException.
     */
    public void handleMemberJoin(String groupIdStr, long adderId, long id) {
        if (groupIdStr == null) {
            return;
        }

        long groupId = Long.valueOf(groupIdStr);
        List<GroupInfo> list = getGroupList();
        // 自己加自己
        if (id == ChatSessionManager.getInstance().getConversationId() || id == 0) {

            GroupInfo g = CloudServiceLocator.getInstance().getRequestService()
                    .findGroup(groupId);
            // The id match guards against a lookup that returns a group other than the one asked
            // for.
            if (g != null && g.getGroupId() == groupId) {
                addGroupToList(g, id, groupId);
            }
            ContactResolver.getInstance().addCallback(groupId,
                    new GroupUpdateCallback(this, id, groupId));
            return;
        }

        if (list != null) {
            // 增加群成员，必须在本地群的缓存中才能添加，否则返回
            if (id == ChatSessionManager.getInstance().getConversationId()) {
                return;
            }

            for (GroupInfo group : list) {
                if (group.getGroupId() == groupId) {
                    List<FriendInfo> members = group.loadMembers();
                    if (members == null) {
                        group.setMembers(new ArrayList<FriendInfo>());
                    }
                    FriendInfo member = new FriendInfo();
                    member.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
                    member.setUpdateTime(groupId);
                    member.setUid(id);
                    UserManager.getInstance().getUser(id);
                    group.loadMembers().add(member);
                    CloudServiceLocator.getInstance().getCacheService().saveMember(member);
                    ChatBroadcaster.getInstance().sendCmd31();
                }
            }
        }
    }

    /**
     * Applies a group info change sent as JSON to the listed group with that id, then saves it.
     * Only keys present in msg change a field: {"gname":"A"} renames the group, while notice,
     * introduction and join permission stay as they were. Example: {"notice":"x","joinperm":2}
     * sets the notice and joinPerm 2.
     */
    public void updateGroupInfo(String groupIdStr, String msg) {
        if (groupIdStr != null && msg != null) {

            JSONObject jsonObj;
            try {
				jsonObj = new JSONObject(msg);
				long groupId = Long.valueOf(groupIdStr);
	            String notice = null;
	            String introduction = null;
	            String groupName = null;
	            // -1 means joinperm was absent, so a permission field with that value is never
	            // written.
	            int jointPerm = -1;
	            if (jsonObj.has("notice")) {
	                notice = JsonUtils.getString(jsonObj, "notice");
	            }
	
	            if (jsonObj.has("introduction")) {
	                introduction = JsonUtils.getString(jsonObj, "introduction");
	            }
	
	            if (jsonObj.has("gname")) {
	                groupName = JsonUtils.getString(jsonObj, "gname");
	            }
	
	            if (jsonObj.has("joinperm")) {
	                // getInt throws JSONException when the value is not an int; the catch below
	                // then skips every change, including the string keys.
	                jointPerm = jsonObj.getInt("joinperm");
	            }
	            List<GroupInfo> list = this.getGroupList();
	            if (list == null) {
	                return;
	            }
	            for (GroupInfo group : list) {
	                if (group.getGroupId() == groupId) {
	                    if (notice != null) {
	                        group.setNotice(notice);
	                    }
	
	                    if (introduction != null) {
	                        group.setIntroduction(introduction);
	                    }
	
	                    if (groupName != null) {
	                        group.setGroupName(groupName);
	                    }
	
	                    if (jointPerm != -1) {
	                        group.setJoinPerm(jointPerm);
	                    }
	
	                    CloudServiceLocator.getInstance().getRequestService().updateGroup(group);
	                    break;
	                }
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}

        }
    }

    /**
     * Puts a group into the list for the current identity, unhides it and marks it read, and
     * returns the same instance. ensureGroups runs first so getGroupList can return the loaded
     * list.
     */
    public GroupInfo addGroupAndNotify(GroupInfo group) {

        ChatSessionManager.getInstance().ensureGroups();
        List<GroupInfo> list = this.getGroupList();
        if (group != null) {
            // 群属于当前身份（退群后库里记为 -1），列表中已有则不再重复加入
            group.setCurrentUid(ChatSessionManager.getInstance().getConversationId());
        }
        if (list != null && !list.contains(group)) {
            list.add(group);
        }
        if (group != null) {
            NameFilterList.unhide(String.valueOf(group.getGroupId()));
            GroupManager.getInstance().markRead(String.valueOf(group.getGroupId()), 0);
        }
        return group;
    }

    /**
     * Enables/disables the notification of group according to whether the unread count exists.
     * DO NOT update the unread count in this method.
     */
    public void refreshGroupNotifications() {
        // If unread count counts to zero, disable the unread group notification.
        if (ChatSessionManager.getInstance().getUnreadCount() == 0) {
            // Turning notifications off also removes each group's unread messages, while turning
            // them on marks groups read.
            this.disableGroupNotifications();
        }
        else {
            this.enableGroupNotifications();
        }
    }

    /**
     * Removes a disbanded or quit group like removeGroup does, but also unhides it and sends no
     * broadcast; handleQuitGroupResult sends that itself. The loop returns right after removing
     * from the list, so iteration never continues over the changed list.
     */
    public void removeGroupOnDisband(final long groupId) {
        List<GroupInfo> groups = this.getGroupList();
        for (GroupInfo group : groups) {
            if (group.getGroupId() == groupId) {
                NameFilterList.unhide(String.valueOf(groupId));
                if (groups.contains(group)) {
                    groups.remove(group);
                }
                group.setCurrentUid(-1);
                CloudServiceLocator.getInstance().getRequestService().saveGroup(group);
                CloudServiceLocator
                        .getInstance()
                        .getRequestService()
                        .removeGroupRecord(ChatSessionManager.getInstance().getConversationId(),
                                groupId);
                CloudServiceLocator
                        .getInstance()
                        .getCacheService()
                        .deleteMember(ChatSessionManager.getInstance().getConversationId(), groupId);
                MessageQueue.getInstance().removeSentMessagesOf(groupId);
                com.nd.android.u.chat.session.ChatSessionManager.getInstance().deleteGroupMessage(groupId);
                return;
            }
        }
        // Only reached when the group is not in the cached list.
        GroupManager.getInstance().removeMessage(String.valueOf(groupId), 0);
    }

    /**
     * Removes a member from a group. If the removed member is the current user,
     * the group itself is dropped from the list.
     */
    public void removeMember(long gid, long uid) {
        // Same list as this.getGroupList(), reached through the singleton.
        List<GroupInfo> list = GroupCache.getInstance().getGroupList();
        if (list == null) {
            return;// 尚未初始化
        }
        // Only the first member whose uid matches is removed.
        for (GroupInfo g : list) {
            if (g.getGroupId() == gid) {
                if (uid == ChatSessionManager.getInstance().getConversationId()) {
                    // 被踢的是自己, 从群列表中删除.
                    if (list.contains(g)) {
                        list.remove(g);
                    }
                    g.setCurrentUid(-1);
                    CloudServiceLocator.getInstance().getRequestService().saveGroup(g);
                    // uid equals the current conversation id in this branch, so these calls match
                    // those in removeGroup.
                    CloudServiceLocator.getInstance().getRequestService()
                            .removeGroupRecord(uid, gid);
                    CloudServiceLocator.getInstance().getCacheService().deleteMember(uid, gid);
                    MessageQueue.getInstance().removeSentMessagesOf(gid);
                    com.nd.android.u.chat.session.ChatSessionManager.getInstance().deleteGroupMessage(gid);
                    NameFilterList.unhide(String.valueOf(gid));
                    ChatBroadcaster.getInstance().sendCmd31();
                    ChatBroadcaster.getInstance().sendGroup(gid);
                    GroupManager.getInstance().removeMessage(String.valueOf(gid), 0);
                    return;
                } else {
                    // 被踢的不是自己, 则从群成员删除该成员
                    if (g.loadMembers() != null) {
                        for (FriendInfo f : (List<FriendInfo>) g.loadMembers()) {
                            if (f.getUid() == uid) {
                                // The method returns right after this removal, so the member
                                // iterator is not advanced over the changed list.
                                g.loadMembers().remove(f);
                                CloudServiceLocator
                                        .getInstance()
                                        .getCacheService()
                                        .deleteMember(
                                                ChatSessionManager.getInstance().getConversationId(),
                                                uid, gid);
                                ChatBroadcaster.getInstance().sendCmd31();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a join by adderId: marks the group read via sendAndMarkRead, loads the stored group,
     * assigns it to the current user and adds and saves the new member. The group itself is
     * neither saved nor added to the cached list here.
     */
    public void onGroupJoined(long groupId, long adderId, int mode) {
        GroupManager.getInstance().sendAndMarkRead(String.valueOf(groupId), 0, adderId, mode);
        GroupInfo g = CloudServiceLocator.getInstance().getRequestService()
                .findGroup(Long.valueOf(groupId));
        if (g != null) {
            g.setCurrentUid(ChatSessionManager.getInstance().getConversationId());

            FriendInfo member = new FriendInfo();
            member.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
            member.setUid(adderId);
            member.setUpdateTime(g.getGroupId());
            CloudServiceLocator.getInstance().getCacheService().saveMember(member);
            if (g.loadMembers() == null) {
                g.setMembers(new ArrayList<FriendInfo>());
            }
            g.loadMembers().add(member);
        }
        
    }

	/**
	 * Acts only when something is unread and the per-conversation preference for this group (key
	 * "conversationId-groupId", e.g. "100-55") is not false; a missing key counts as true. Mode
	 * 200 hides the group and, unless it is muted, calls sendQuietly with the count. Other modes
	 * mark it read when GroupManager reports it over its limit.
	 */
	public void handleNotifyOptions(String groupIdStr, int msgCount, int mode) {
		if (ChatSessionManager.getInstance().getUnreadCount() != 0
                && PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                ChatSessionManager.getInstance().getConversationId() + "-" + groupIdStr, true) == true) {
            if( mode == 200 ){
                if( !NameFilterList.isHidden(groupIdStr) ){
                    NameFilterList.hide(groupIdStr);
                }
                if( !NameFilterList.isMuted(groupIdStr)){
                    GroupManager.getInstance().sendQuietly(groupIdStr, msgCount);
                }
            }
            else if (GroupManager.getInstance().isOverLimit(groupIdStr)) {
                GroupManager.getInstance().markRead(groupIdStr, msgCount);
            }
        }		
	}

	/**
	 * Uses the same preference gate as handleNotifyOptions but does not check the unread count.
	 * Mode 200 unmutes a muted group. Other modes, when over the limit, mark a visible group read,
	 * or call sendQuietly for a hidden but unmuted group.
	 */
	public void applyNotifyOptions(String groupIdStr, int msgCount, int mode) {
		if (PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                ChatSessionManager.getInstance().getConversationId() + "-" + groupIdStr, true)) {
            if( mode == 200 ){
                if( NameFilterList.isMuted(groupIdStr) ){
                    NameFilterList.unmute(groupIdStr);
                }
            }
            else if (GroupManager.getInstance().isOverLimit(groupIdStr)) {
                if( !NameFilterList.isHidden(groupIdStr) ){
                    GroupManager.getInstance().markRead(groupIdStr, msgCount);
                }
                else if( !NameFilterList.isMuted(groupIdStr) ){
                    GroupManager.getInstance().sendQuietly(groupIdStr, msgCount);
                }
            }
        }
	}
	
	/**
	 * Applies a role change from the server to the member operId in the listed group, saves
	 * changed members, then broadcasts. If operId is the current user, a local notice is also fed
	 * to MessageHandler.
	 */
	public void handleMessageNotify(String groupIdStr, long operId, int messageTypeNum){
        if (groupIdStr == null) {
            return;
        }

        long groupId = Long.valueOf(groupIdStr);
        List<GroupInfo> list = getGroupList();
        GroupInfo group = null;
        if (list != null) {
            for (GroupInfo g : list) {
                if (g.getGroupId() == groupId) {
                    // Groups whose members are not loaded are skipped, and group stays null for
                    // them unless another entry with the same id sets it.
                    List<FriendInfo> members = g.loadMembers();
                    if (members == null) {
                    	continue;
                    }
                    for (FriendInfo member : members) {
                        // The else-if means the new owner is never demoted below. Example for type
                        // 16 with operId 200 and members 100 (grade 3) and 200 (grade 2): 100
                        // drops to grade 0, 200 rises to 3 and becomes creator, leaving one owner.
                        if (member.getUid() == operId) {
                        	// 2: 取消管理员, 8: 设为管理员, 16: 转让群主
                        	switch (messageTypeNum) {
                            case 2:
                            	member.setGrade(0);
                            	break;
                            case 8:
                            	member.setGrade(2);
                            	break;
                            case 16:
                        		member.setGrade(3);
                        		g.setCreatorId(operId);
                            	g.setContact(member);
                            	break;
                        	}
                            // Saved for every type, including a type that matches no case and
                            // changes nothing.
                            CloudServiceLocator.getInstance().getCacheService().updateMember(member);
                        }
                        else if( member.getGrade() == 3 &&
                        		messageTypeNum == 16){
                        	member.setGrade(0);
                            CloudServiceLocator.getInstance().getCacheService().updateMember(member);
                        }
                    }
                    group = g;
                }
            }
        }
        
        if(operId == ChatSessionManager.getInstance().getConversationId() && group != null){
        	// Stays empty for types other than 2, 8 and 16, so an empty notice is delivered for
        	// them.
        	String str = "";
            switch (messageTypeNum) {
            case 2:
                str = String.format("你已经被取消群\"%s(%s)的管理员身份!", group.getDisplayName(), group.getGroupId());
                break;	
            case 8:
                str = String.format("你已经成为群\"%s(%s)\" 的管理员.", group.getDisplayName(), group.getGroupId());
                break;
        	case 16:
                str = String.format("你已经成为群\"%s(%s)\" 的群主.", group.getDisplayName(), group.getGroupId());
                break;
        	}
        	ImsMessage msg = new ImsMessage();
            msg.setCategory(1);
            msg.setEventType(10009);
            msg.setUrl(str);
            // The notice carries the group id in fileName and the text in url.
            msg.setFileName(groupIdStr);
            MessageHandler.handleIncoming(msg);
            ChatBroadcaster.getInstance().sendCmd31();
        }
        else{
        	ChatBroadcaster.getInstance().sendCmd31();
        }
	}
    
    /**
     * Handles a kick notice. When the current user is removed, the group is dropped and cleared
     * like removeGroup, and a notice naming the admin is delivered. Any other uid is removed from
     * every listed group with this id, both in memory and in the member store. A non-numeric
     * groupIdStr makes Long.valueOf throw NumberFormatException.
     */
    public void handleMemberKicked(String groupIdStr, long adminId, long uid) {
        if (groupIdStr == null) {
            return;
        }

        long groupId = Long.valueOf(groupIdStr);
        List<GroupInfo> list = getGroupList();
        if (list != null) {
            // 被踢的是自己, 从群列表中删除并提示.
            if (uid == ChatSessionManager.getInstance().getConversationId()) {
                GroupInfo group = null;
                for (GroupInfo g : list) {
                    if (g.getGroupId() == groupId) {
                        group = g;
                        break;
                    }
                }
                if (group == null) {
                    return;
                }
                if (list.contains(group)) {
                    list.remove(group);
                }
                CloudServiceLocator
                        .getInstance()
                        .getRequestService()
                        .removeGroupRecord(ChatSessionManager.getInstance().getConversationId(),
                                groupId);
                CloudServiceLocator
                        .getInstance()
                        .getCacheService()
                        .deleteMember(ChatSessionManager.getInstance().getConversationId(), groupId);
                group.setCurrentUid(-1);
                CloudServiceLocator.getInstance().getRequestService().saveGroup(group);
                com.nd.android.u.chat.session.ChatSessionManager.getInstance().deleteGroupMessage(groupId);
                ImsMessage msg = new ImsMessage();
                msg.setFileName(String.valueOf(group.getGroupId()));
                msg.setCategory(1);
                msg.setSenderId(adminId);
                msg.setEventType(10006);
                OapUser admin = UserManager.getInstance().getUser(adminId);
                if (admin != null) {
                    // Uses the admin's name when UserManager has the user; otherwise only the
                    // admin id appears.
                    msg.setUrl(String.format("\"%s(%s)\"的管理员\"%s(%s)\"已将你移出该群.",
                            group.getDisplayName(), group.getGroupId(), admin.getUserName(), adminId));
                } else {
                    msg.setUrl(String.format("\"%s(%s)\"的管理员(%s)\"已将你移出该群.",
                            group.getDisplayName(), group.getGroupId(), adminId));
                }
                MessageQueue.getInstance().removeSentMessagesOf(groupId);
                MessageHandler.handleIncoming(msg);
                ChatBroadcaster.getInstance().sendGroup(groupId);
                GroupManager.getInstance().removeMessage(String.valueOf(groupId), 0);
                return;
            }
            // 被踢的不是自己, 则从群成员删除该成员
            for (GroupInfo g : list) {
                if (g.getGroupId() == groupId) {
                    FriendInfo member = new FriendInfo();
                    member.setOwnerUid(ChatSessionManager.getInstance().getConversationId());
                    member.setUpdateTime(groupId);
                    member.setUid(uid);
                    member.setRole(0);
                    UserManager.getInstance().getUser(uid);
                    if (g.loadMembers() != null) {
                        // Removes an element only if the list holds one equal to this freshly
                        // built record under FriendInfo's equals; the stored row is deleted below
                        // either way.
                        g.loadMembers().remove(member);
                    }
                    CloudServiceLocator
                            .getInstance()
                            .getCacheService()
                            .deleteMember(ChatSessionManager.getInstance().getConversationId(), uid,
                                    groupId);
                    ChatBroadcaster.getInstance().sendCmd31();
                }
            }
        }
    }

    // 从缓存中获取群列表.
    public List getGroupList() {
        // Index 1 of ChatSessionManager's groups holds the group list, so at least two entries are
        // needed. Handlers in this class change the cache by adding to and removing from the list
        // returned here.
        if (ChatSessionManager.getInstance().getGroups() != null
                && ChatSessionManager.getInstance().getGroups().size() > 1
                && ChatSessionManager.getInstance().getGroups().get(1).getItems() != null) {
            return ChatSessionManager.getInstance().getGroups().get(1).getItems();
        }
        else {
            return null;
        }
    }
    
    /**
     * Type 201 registers a join callback for the group (the id must be numeric); other types are
     * broadcast as the join result code.
     */
    public void requestGroupInfo(String groupIdStr, int msgCount, int msgType){
        switch (msgType) {
        case 201: {
            // Long.valueOf throws NumberFormatException for a non-numeric id, which the doc
            // comment above requires.
            long groupId = Long.valueOf(groupIdStr);
            ContactResolver.getInstance().addCallback(groupId,
                    new GroupJoinCallback(this, groupIdStr, msgCount, msgType));
            break;
        }
        default:
            // 200 请求已送出待验证, 其他为失败: 界面 (onJoinGroupResult) 按结果码提示
            ChatBroadcaster.getInstance().sendCode(msgType);
            break;
        }
    }
    
    /**
     * Returns true when updateTime differs from the value stored under "gid-groupUpdateTime" (0 if
     * absent), and stores the new time as a side effect. Example: stored 0 and updateTime 5 saves
     * 5 and returns true; a second call with 5 returns false, unless the current user has no
     * cached members for the group.
     */
    public boolean isGroupUpdateStale(long gid, long updateTime){
    	boolean stale = false;
        long oldUpdateTime = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getLong(gid + "-" + "groupUpdateTime", 0);
        if (oldUpdateTime != updateTime) {
        	stale = true;
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext())
                    .edit();
            prefEditor.putLong(gid + "-" + "groupUpdateTime", updateTime);
            prefEditor.commit();
        }
        
        if(!stale){
        	List<FriendInfo> members = CloudServiceLocator.getInstance().getCacheService().getGroupContact(ChatSessionManager.getInstance().getConversationId(), gid);
            // An empty member cache counts as stale even when the times match, so members get
            // reloaded.
            if (members == null || members.size() == 0){
            	stale = true;
            }
        }
        return stale;
    }
    
    // 从缓存中获取累计群的列表.
    public List getSubGroupList() {

        // Index 2 holds the sub-group list, so at least three entries are needed.
        if (ChatSessionManager.getInstance().getGroups() != null
                && ChatSessionManager.getInstance().getGroups().size() > 2
                && ChatSessionManager.getInstance().getGroups().get(2).getItems() != null) {
            return ChatSessionManager.getInstance().getGroups().get(2).getItems();
        }
        else {
            return null;
        }
    }

    /**
     * Enables the notifications of all groups.
     */
    public void enableGroupNotifications() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                OapApplication.getAppContext().getApplicationContext()).edit();
        List<GroupInfo> groups = this.getGroupList();
        if (groups != null) {
            for (GroupInfo group : groups) {
                // A missing key reads as true, so only groups explicitly set to false are
                // rewritten.
                boolean receive = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                        group.getUniqueKey(), true);
                if (!receive) {
                    editor.putBoolean(group.getUniqueKey(), true);
                    // Commits once per changed group rather than once at the end.
                    editor.commit();
                }
                // Each group is marked read whether or not its flag changed.
                GroupManager.getInstance().markRead(group.getCacheKey(), group.getGroupTypeCode());

            }
        }

        List<GroupInfo> subGroups = this.getSubGroupList();
        if (subGroups != null) {
            for (GroupInfo group : subGroups) {
                boolean receive = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                        group.getUniqueKey(), true);
                if (!receive) {
                    editor.putBoolean(group.getUniqueKey(), true);
                    editor.commit();
                }
                GroupManager.getInstance().markRead(group.getCacheKey(), group.getGroupTypeCode());
            }
        }
    }

    /**
     * Disables the notifications of all groups. Remove the current unread messages.
     */
    public void disableGroupNotifications() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                OapApplication.getAppContext().getApplicationContext()).edit();
        List<GroupInfo> groups = this.getGroupList();
        if (groups != null) {
            for (GroupInfo group : groups) {
                // Like in enableGroupNotifications, a missing key counts as enabled, so it is
                // written false here.
                boolean receive = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                        group.getUniqueKey(), true);
                if (receive) {
                    editor.putBoolean(group.getUniqueKey(), false);
                    editor.commit();
                }
                // Removes each group's unread messages whether or not its flag changed.
                GroupManager.getInstance().removeMessage(group.getCacheKey(),
                        group.getGroupTypeCode());

            }
        }
        List<GroupInfo> subGroups = this.getSubGroupList();
        if (subGroups != null) {

            for (GroupInfo group : subGroups) {
                boolean receive = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(
                        group.getUniqueKey(), true);
                if (receive) {
                    editor.putBoolean(group.getUniqueKey(), false);
                    editor.commit();
                }
                GroupManager.getInstance().removeMessage(group.getCacheKey(),
                        group.getGroupTypeCode());
            }
        }
    }

   
}

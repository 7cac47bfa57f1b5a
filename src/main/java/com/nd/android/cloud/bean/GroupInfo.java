/*
 * Models a chat group that is a plain group (type 0), a department group (type 1, keyed by unitId)
 * or a class group (type 2, keyed by targetId and role). fromJson fills the profile from server
 * JSON, while type, unitId, targetId and role come only from setters. Display names, cache keys
 * and member lists for types 1 and 2 are derived on demand from the session, CloudServiceLocator
 * and NodeListBuilder, and the derived name and type-2 key are stored back into fields.
 */
package com.nd.android.cloud.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.nd.android.u.cloud.sync.NodeListBuilder;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.json.JsonUtils;

public class GroupInfo implements Serializable {
	   /**
	    * Raw list whose elements isManager casts to FriendInfo; loadMembers clears and refills it
	    * in place for types 1 and 2.
	    */
	   public List members;
	   private long currentUid;
	   private long groupId;
	   private String groupName;
	   private int category;
	   private int role;
	   private int level;
	   private String introduction;
	   private int memberNum;
	   private String notice;
	   private String updateTime;
	   private long creatorId;
	   private String remark;
	   private int type;
	   private int unitId;
	   private FriendInfo contact=null;
	   private int joinPerm;
	   private int avatar;
	   
	   
	   private Department unitInfo;
	   private int targetId;
	   
	   //cache key
	   String cacheKey="";

	public GroupInfo() {
		
	}
	
	public GroupInfo(JSONObject json) {
		fromJson(json);
	}
	
	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setCurrentUid(long currentUid) {
		this.currentUid = currentUid;
	}
	
	public void setContact(FriendInfo contact) {
		this.contact = contact;
	}
	
	/**
	 * Copies profile fields only; type, unitId, targetId, role, joinPerm and remark stay as they
	 * were, so the copy need not equal item. The name is read through getDisplayName, which may
	 * trigger a lookup on item.
	 */
	public void copyFrom(GroupInfo item) {
		if(item!=null) {
			this.currentUid=item.getCurrentUid();
			this.groupId=item.getGroupId();
			this.groupName=item.getDisplayName();
			this.category=item.getCategory();
			this.avatar=item.getAvatar();
			this.level=item.getLevel();
			this.introduction=item.getIntroduction();
			this.memberNum=item.getMemberNum();
			this.notice=item.getNotice();
			this.updateTime=item.getUpdateTime();
			this.creatorId=item.getCreatorId();
		}
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setMembers(List members) {
		this.members = members;
	}

	public void fromJson(JSONObject json) {
		groupId = JsonUtils.getInt(json, "gid");
		groupName = JsonUtils.getString(json, "gname");
		category = JsonUtils.getInt(json, "category");
		avatar = JsonUtils.getInt(json, "avatar");
		level = JsonUtils.getInt(json, "level");
		introduction = JsonUtils.getString(json, "introduction");
		// The owning user is the current conversation id, not a value from the JSON.
		currentUid = ChatSessionManager.getInstance().getConversationId();
		memberNum = JsonUtils.getInt(json, "membernum");
		notice =JsonUtils.getString(json, "notice");
	    updateTime =JsonUtils.getString(json, "updatetime");
	    creatorId =JsonUtils.getLong(json, "creatorid");
	    joinPerm = JsonUtils.getInt(json, "joinperm");
	}

		
	public long getCurrentUid() {
		return currentUid;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * Checks the creator id first, then scans members; with a null member list only the creator
	 * counts as a manager.
	 */
	public boolean isManager(long uid) {
		if(this.creatorId==uid) {
			return true;
		}
		if(this.members!=null) {
			Iterator iterator=this.members.iterator();
			while(iterator.hasNext()) {
				FriendInfo member=(FriendInfo)iterator.next();
				// grade 2 or 3 counts as a manager
				if(member.getUid()==uid&&(member.getGrade()==2||member.getGrade()==3)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public String getDisplayName() {
		// Derives a name only when none is set and stores it in groupName, so later calls return
		// the stored value without another lookup. Type 0 and other types return groupName
		// unchanged.
		if(groupName==null||"".equals(groupName)) {
		switch (type) {
		case 1:
			if(unitInfo==null) {
				unitInfo=CloudServiceLocator.getInstance().getLocationService().getDepartment(ChatSessionManager.getInstance().getConversationId(), unitId);
			}
			groupName=unitInfo.getDeptName();
			break;
		case 2:
			ClassInfo classInfo=CloudServiceLocator.getInstance().getFileService().findClass(ChatSessionManager.getInstance().getConversationId(), targetId);
			if(classInfo!=null) {
				switch (role) {
				case 0:
					groupName=classInfo.getClassName();
					break;
				case 1:
					groupName=classInfo.getClassName()+"-老师";
					break;
				case 2:
					groupName=classInfo.getClassName()+"-学生";
					break;
				case 3:
					groupName=classInfo.getClassName()+"-家长";
					break;

				default:
					break;
				}
			}else {
				// A missing class yields an empty name, so the lookup runs again on the next call.
				groupName="";
			}
			
			break;
		}
		}	
		return groupName;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isCreator(long uid) {
		return	(this.creatorId==uid);	
	}
	
	public String getIntroduction() {
		return introduction;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * Equal groups always share groupId, which keeps this consistent with hashCode; class groups
	 * for targetId 7 with roles 1 and 2 differ here but hash alike.
	 */
	@Override
	public boolean equals(Object o1) {
		if(o1 instanceof GroupInfo) {
			GroupInfo item=(GroupInfo)o1;
			if(item.getCurrentUid()==this.getCurrentUid()&&
					item.getGroupId()==this.getGroupId()&&
					item.getType()==this.type&&
					item.getUnitId()==this.unitId&&
					item.getTargetId()==this.targetId&&
					item.getRole()==this.role)
				return true;
		}
		return false;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setJoinPerm(int joinPerm) {
		this.joinPerm = joinPerm;
	}

	public String getRemark() {
		return remark;
	}
	
	public String getCacheKey() {
		String key;
		if(type==0) {
			key = String.valueOf(groupId);
		}else if(type==1) {
			// Rebuilt on every call, e.g. unitId 12 with conversation number N gives 12-d-N-u.
			key = String.format("%s-d-%s-u", unitId, ChatSessionManager.getInstance().getCurrentConversation().getNumber());
		}else if(type==2) {
			// Built once and cached, so it keeps its first value even if role, targetId or the
			// conversation change; a role outside 0 to 3 leaves it empty.
			if(cacheKey!=null&&"".equals(cacheKey)) {
				switch (role) {
				case 0:
					cacheKey = String.format("%s-c-%s-s", targetId, ChatSessionManager.getInstance().getCurrentConversation().getNumber());
					break;
				case 1:
				case 2:
				case 3:
					// For example, role 2, targetId 7 and number N give 2-mt-7-c-N-s.
					cacheKey = String.format("%s-mt-%s-c-%s-s", role, targetId, ChatSessionManager.getInstance().getCurrentConversation().getNumber());
					break;
				}
			}
			key=cacheKey;
		}else {
			key=cacheKey;
		}
		return key;
	}
	
	@Override
	public int hashCode() {
		// Casting the long id keeps only its low 32 bits.
		return (int) groupId;
	}
	
	public int getGroupTypeCode() {
		return type == 0 ? 0 : 10;
	}

	public List loadMembers() {
		// The same list object is reused, so holders of an earlier result see the refill; types
		// other than 1 and 2 get the list unchanged.
		if (members == null) {
			members = new ArrayList();
		}
		if (type == 1) {
			if (members != null) {
				members.clear();
			}
			NodeListBuilder.getInstance().collectNodes(unitId, members);
		}
		else if (type == 2) {
			if (members != null) {
				members.clear();
			}
			NodeListBuilder.getInstance().collectByType(targetId, role, members);
		}
		return members;
	}

	public int getCategory() {
		return category;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public int getTargetId() {
		return targetId;
	}

	public int getRole() {
		return role;
	}

	public int getLevel() {
		return level;
	}

	public String getNotice() {
		return notice;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getType() {
		return type;
	}

	public long getCreatorId() {
		return creatorId;
	}
	
	public String getUniqueKey() {
		// Prefixes the conversation id to the cache key, e.g. 100 and 12-d-N-u give 100-12-d-N-u.
		return ChatSessionManager.getInstance().getConversationId()+"-"+getCacheKey();
	}	

	public int getJoinPerm() {
		return joinPerm;
	}

	public String getJoinPermText() {
		return joinPerm==0?"需要验证才能加入该群":(joinPerm==1?"允许任何人加入该群":"不允许任何人加入该群");
	}
	
	public int getJoinPermCode() {
		// Swaps the first two codes: joinPerm 0 gives 1, 1 gives 0, and any other value gives 2,
		// matching the three texts of getJoinPermText.
		return joinPerm == 0 ? 1 : (joinPerm == 1 ? 0 : 2);
	}
	
}

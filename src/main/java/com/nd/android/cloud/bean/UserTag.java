/*
 * Represents a named contact tag owned by one user together with the ids of its members; two tags
 * are equal when owner and tag id match. Ids are added directly or taken from OapUser lists, into
 * a list created on first use. Tag id -2 is special: getMemberIds returns the session manager's
 * contact ids instead of the stored list.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UserTag {
    private int tagId;
    private String tagName;
    private long ownerId;
    private List memberIds;
    
    public UserTag() {
    }
    
    public UserTag(JSONObject tagJson){
    	this.tagId = JsonUtils.getInt(tagJson, "tagid");
    	this.tagName = JsonUtils.getString(tagJson, "tagname");
    }
    
    public long getOwnerId() {
        return ownerId;
    }
    
    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
    
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
    
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    
    /**
     * Stores each contact's uid, not its oapUid. A null list is ignored, and duplicate ids are
     * kept.
     */
    public void addMembers(List users) {
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                final OapUser contact = (OapUser) it.next();
                addMemberId(contact.getUid());
            }
        }
    }
    
    public int getTagId() {
        return tagId;
    }
    
    public void addMemberId(long memberId) {
        if (memberIds == null)
            memberIds = new ArrayList();
        
        memberIds.add(memberId);
    }
    public void addMemberIds(List ids){
    	if(memberIds == null)
    		memberIds = new ArrayList();
    	// Passing null makes ArrayList.addAll throw NullPointerException.
    	memberIds.addAll(ids);
    }
    
    public String getTagName() {
        return tagName;
    }
    
    // 标签 -2 的成员取自会话管理中的联系人列表
    public List getMemberIds() {
    	List ms = null;
    	if(this.tagId == -2){
    		ms = ChatSessionManager.getInstance().getContactIds();
    	}
    	else{
    		if (memberIds == null)
    			memberIds = new ArrayList();
    		// Returns the stored list itself, so changes a caller makes show up in this tag.
    		ms = this.memberIds;
    	}
        return ms;
    }
    
    /**
     * Counts only stored ids, so for tag -2 it can differ from the size of getMemberIds.
     */
    public int getMemberCount() {
        return memberIds == null ? 0 : memberIds.size();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof UserTag) {
            UserTag tag = (UserTag) o;
            if (tag.getOwnerId() == this.getOwnerId() && tag.getTagId() == this.getTagId()) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public int hashCode() {
    	// Uses tagId alone. Equal tags always share tagId, so equal objects get equal hash codes.
    	return tagId;
    }
}

/*
 * Builds MessageTarget keys for ChatSdk.userId with one factory per type: 0 by peer fid, 1 by gid,
 * 2 by dept id, 3 by class id and type. It also holds a map from targets to lists, which
 * clearRecordCache empties. The field shapes match those set by the ChatSessionManager send
 * methods for the same types.
 */
package com.nd.android.u.chat.session;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRequestBuilder {

	private static MessageRequestBuilder sharedInstance = new MessageRequestBuilder();
	private Map requestCache;

    private MessageRequestBuilder() {
        this.requestCache = new HashMap();
    }

    /**
     * sharedInstance is created when the class loads, so this normally returns that object.
     */
    public static MessageRequestBuilder getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MessageRequestBuilder();
        }
        return sharedInstance;
    }

    /**
     * Stamps the user id on the caller's target before the lookup, then empties the mapped list in
     * place instead of removing the key; returns true whether or not anything was found.
     */
    public boolean clearRecordCache(MessageTarget target) {
    	target.setUid(ChatSdk.userId);
    	if ((this.requestCache.containsKey(target)) && (this.requestCache.get(target) != null)) {
    		((List) this.requestCache.get(target)).clear();
    	}

    	return true;
    }
	
	public MessageTarget newRecordForPeer(long uid){
		MessageTarget record = new MessageTarget();
		record.setFid(uid);
		record.setUid(ChatSdk.userId);
		record.setType(0);
		return record;
	}
	
	public MessageTarget newRecordWithSubtype(int unitId, int typeId){
		MessageTarget record = new MessageTarget();
		record.setClassId(unitId);
		record.setClassType(typeId);
		record.setUid(ChatSdk.userId);
		record.setType(3);
		return record;
	}
	
	public MessageTarget newRecordWithType1(long gid){
		MessageTarget record = new MessageTarget();
		record.setGid(gid);
		record.setUid(ChatSdk.userId);
		record.setType(1);
		return record;
	}
	
	public MessageTarget newRecordWithType2(int deptId){
		MessageTarget record = new MessageTarget();
		record.setDeptId(deptId);
		record.setUid(ChatSdk.userId);
		record.setType(2);
		return record;
	}
}

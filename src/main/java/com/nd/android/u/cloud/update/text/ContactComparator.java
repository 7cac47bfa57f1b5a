/*
 * Orders contact ids by their cached status, placing status 0 after every other status and
 * otherwise ordering by id; compare accepts only Long values.
 */
package com.nd.android.u.cloud.update.text;

import com.nd.android.u.cloud.cache.FriendStatusCache;

import java.util.Comparator;

public class ContactComparator implements Comparator {
    private static ContactComparator instance = new ContactComparator();
 
    private ContactComparator() {
    }

    public static ContactComparator getInstance() {
        return instance;
    }

    /**
     * 比较2个联系人的状态
     */
    public int compareByStatus(Long cid0, Long cid1) {
    	
    	int status0 = FriendStatusCache.getInstance().getStatus(cid0.longValue());
    	int status1 = FriendStatusCache.getInstance().getStatus(cid1.longValue());
    	
    	if(status0 != status1){ //不同状态
        	// Status 0 against 2 returns 1, so the first id sorts later.
        	if(status0 == 0 && status1 != 0){
        		return 1;
        	} else if(status0 != 0 && status1 == 0){
        		return -1;
        	}    		
        	// Ids compare by their difference cast to int, so 5 against 9 gives -4; this also
        	// decides when both statuses are nonzero but differ.
        	return (int) (cid0 - cid1);
    	} else { //相同状态
    		return (int) (cid0 - cid1);
    	}
    }
    
	@Override
	public int compare(Object arg0, Object arg1) {
		
		return compareByStatus((Long) arg0, (Long)arg1);
	}

}

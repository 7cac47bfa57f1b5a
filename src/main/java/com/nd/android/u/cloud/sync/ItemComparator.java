/*
 * Orders FriendInfo entries by online rank, then by grade. The current conversation user's rank
 * comes from the session's connection state, and everyone else's from FriendStatusCache. Rank 0
 * sorts after any non-zero rank.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;

import java.util.Comparator;

class ItemComparator implements Comparator 
{
    /**
     * Scratch values that are overwritten at the start of every compareRank call. They hold
     * nothing between comparisons.
     */
    int rankA = 0;
    int rankB = 0;
  
    public int compareRank ( FriendInfo friendA, FriendInfo friendB )
    {
        rankA = 0;
        rankB = 0;
        
        if (friendA.getUid() != ChatSessionManager.getInstance().getConversationId())
        {
            rankA = FriendStatusCache.getInstance().getStatus(friendA.getUid());
        }else{
        	rankA = Session.getInstance().getConnectionState();
        }
        
        if (friendB.getUid() != ChatSessionManager.getInstance().getConversationId())
        {
            rankB = FriendStatusCache.getInstance().getStatus(friendB.getUid());
        }else{
        	rankB = Session.getInstance().getConnectionState();
        }
        
        if (rankA != rankB )
        {
            if (rankA == 0 && rankB != 0)
            {
                return 1;
            }else{
                if (rankA != 0 && rankB == 0)
                {
                       return -1;
                }
            }
            
            // Two different non-zero ranks sort by rank, lowest first.
            return rankA < rankB ? -1 : 1;       
        }else{
            // Equal ranks order by grade, highest first. Grades 5 and 2 give 2 - 5 = -3, so the
            // grade-5 friend comes first.
            return friendB.getGrade() - friendA.getGrade();
        }
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return this.compareRank((FriendInfo)obj1, (FriendInfo)obj2);
    }
}

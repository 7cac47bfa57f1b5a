/*
 * Orders TargetKey entries like friend entries: by online rank, with rank 0 last and lower
 * non-zero ranks first, then by fid ascending. A pair is ranked only when both keys have type 2.
 * rankA and rankB are scratch fields that each compareRank call resets.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;

import java.util.Comparator;

class NodeComparator implements Comparator 
{
    int rankA = 0;
    int rankB = 0;
    final CloudTreeManager owner;
    NodeComparator (CloudTreeManager parent) {
         owner = parent;
         rankA = 0;
         rankB = 0;
    }

    public int compareRank (TargetKey ka, TargetKey kb)
    {
        // Returns 1 whenever the types differ or are not 2, whichever argument comes first.
        if (ka.getType() != kb.getType() || ka.getType() != 2)
            return 1;

        rankA = 0;
        rankB = 0;
        if (ka.getFid() != ChatSessionManager.getInstance().getConversationId())
        {
            rankA = FriendStatusCache.getInstance().getStatus(ka.getFid());
        }else{
        	rankA = Session.getInstance().getConnectionState();
        }
        
        if (kb.getFid() != ChatSessionManager.getInstance().getConversationId())
        {
            rankB = FriendStatusCache.getInstance().getStatus(kb.getFid());
        }else {
        	rankB = Session.getInstance().getConnectionState();
        }
        
        if (rankA == rankB) {
            // Equal ranks order by fid ascending. Fids 10 and 7 give 3, which places the key with
            // fid 7 first.
            return (int)(ka.getFid() - kb.getFid());
        }else{
            // Rank 0 sorts last; two different non-zero ranks fall through and order by rank.
            if (rankA == 0  && rankB != 0) {
                return 1;
            } else if (rankA != 0 && rankB == 0) {
                return -1;
            }
        }

        return rankA < rankB ? -1 : 1;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return this.compareRank((TargetKey)obj1, (TargetKey)obj2);
    }
}

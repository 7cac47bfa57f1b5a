/*
 * Process-wide cache of names keyed by id and group type, filled on demand from the database row
 * mapper. The map is static, so every caller shares it until clearCache empties it.
 */
package com.nd.android.u.cloud.cache;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class NameCache {

    private static Map cache = new HashMap();
    private static NameCache instance = new NameCache();

    private NameCache() {
    }

    public static NameCache getInstance() {
        return instance;
    }

    public String getName(long id, int groupType) {
        String str = null;
        CacheKey key = new CacheKey(id, groupType);
        // On a miss, the name is queried for the current conversation id. That id is not part of
        // the key, so a name cached in one session is returned in later ones until the cache is
        // cleared.
        if (cache.containsKey(key)) {
            str = (String) cache.get(key);
        } else {
            long currentUid = ChatSessionManager.getInstance()
                    .getConversationId();
            String name = CloudServiceLocator.getInstance().getRowMapper()
                    .queryName(currentUid, id, groupType);
            // Null or empty results are not cached and return null, so those ids query the
            // database again on every call.
            if (name != null && !"".equals(name)) {
                cache.put(new CacheKey(id, groupType), name);
                str = name;
            }
        }

        return str;
    }

    public void putName(long id, int groupType, String name) {
        CacheKey key = new CacheKey(id, groupType);
        String old = (String) cache.get(key);
        if (old != null && !"".equals(old)) {
            old = new StringBuilder(old).append(",").append(name).toString();
        }
        // The entry is replaced by name alone.
        cache.put(key, name);
    }

    public void clearCache() {
        cache.clear();
    }

}

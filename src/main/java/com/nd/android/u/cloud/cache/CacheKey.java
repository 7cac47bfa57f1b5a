/*
 * Key that pairs an id with a type for NameCache's map.
 */
package com.nd.android.u.cloud.cache;

class CacheKey {

    int type;
    long id;

    public CacheKey(long id, int type) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o instanceof CacheKey) {
            CacheKey another = (CacheKey) o;
            flag = this.type == another.type && this.id == another.id;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Only type is hashed. Equal keys still share a hash, but all ids of one type land in the
        // same hash bucket.
        return type;
    }

}

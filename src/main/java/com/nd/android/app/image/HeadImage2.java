/*
 * A lookup key that matches on size and circle only, leaving the FaceImageLoader out of equality.
 * hashCode is constant, so equal keys hash alike, but every key lands in one hash bucket.
 */
package com.nd.android.app.image;

class HeadImage2 {
	int size;
	boolean circle;
	final FaceImageLoader cache;
	
	HeadImage2(FaceImageLoader cache, int size, boolean circle) {
		this.cache = cache;
		this.size = size;
		this.circle = circle;
	}
	
    @Override
    public boolean equals(Object o) {
        if(o instanceof HeadImage2) {
        	HeadImage2 ou = (HeadImage2)o;
            return this.size == ou.size && this.circle == ou.circle;
        }
        return false;
	}
    
	@Override
	public int hashCode() {
		return 0;
	}
}

/*
 * Callback that decides whether an id is blocked, consulted by BlockFilterHolder.
 */
package com.nd.android.u.chat.provider.spi;

public interface BlockChecker {
	
	public boolean isBlocked(long anId);

}

/*
 * Callback that decides whether an id is allowed, consulted by AllowFilterHolder.
 */
package com.nd.android.u.chat.provider.spi;

public interface AllowChecker {
	
	public boolean isAllowed(long anId);

}

/*
 * Eagerly created singleton that forwards allow checks to an AllowChecker; while no checker is
 * held, checkAllowed returns false for every id.
 */
package com.nd.android.u.chat.provider;

import com.nd.android.u.chat.provider.spi.AllowChecker;

public class AllowFilterHolder {
	private AllowChecker filter;
	
	private static AllowFilterHolder instance = new AllowFilterHolder();
	
	private AllowFilterHolder(){
		
	}
	
	public static AllowFilterHolder getInstance(){
		return instance;
	}
	
	public boolean checkAllowed(long anId){
		boolean allowed = false;
		if(filter != null){
			allowed = filter.isAllowed(anId);
		}
		return allowed;
	}

}

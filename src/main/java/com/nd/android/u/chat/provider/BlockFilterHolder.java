/*
 * Eagerly created singleton that forwards block checks to a BlockChecker; while no checker is
 * held, checkBlocked returns false for every id.
 */
package com.nd.android.u.chat.provider;

import com.nd.android.u.chat.provider.spi.BlockChecker;

public class BlockFilterHolder {
	private BlockChecker filter;
	
	private static BlockFilterHolder instance = new BlockFilterHolder();
	
	private BlockFilterHolder(){
		
	}
	
	public static BlockFilterHolder getInstance(){
		return instance;
	}
	
	public boolean checkBlocked(long anId){
		boolean blocked = false;
		if(filter != null){
			blocked = filter.isBlocked(anId);
		}
		return blocked;
	}

}

/*
 * Tracks selected user ids in one static list shared by all instances; creating an instance clears
 * the list, and select skips 0 and duplicates.
 */
package com.nd.android.u.cloud.ui.action;

import java.util.ArrayList;

public class SelectedIdCache {
	public static ArrayList selectedIds = new ArrayList();
	
	public SelectedIdCache(){
		selectedIds.clear();
	}
	
	public static boolean isSelected(long userId){
		return selectedIds.contains(userId);
	}
	
	public void select(long userId){
		if(userId != 0 && !selectedIds.contains(userId)){
			selectedIds.add(userId);
		}
	}
	
	/**
	 * A select value of 1 selects, 0 deselects, and any other value does nothing.
	 */
	public void setSelected(long userId,int select){
		if(select == 1){
			select(userId);
		}else if(select == 0){
			deselect(userId);
		}
	}
	
	public void deselect(long userId){
		if(selectedIds.contains(userId)){
			selectedIds.remove(userId);
		}
	}
}

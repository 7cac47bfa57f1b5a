/*
 * Keeps two static name lists, hidden and muted, each free of duplicates because every add and
 * remove first checks membership.
 */
package com.nd.android.u.chat.session;

import java.util.ArrayList;
import java.util.List;

public class NameFilterList {
	public static List hiddenNames = new ArrayList();
	public static List mutedNames = new ArrayList();
	
	/**
	 * Both lists are static and shared, so this resets them for every caller.
	 */
	public static void clearAll(){
		hiddenNames.clear();
		mutedNames.clear();
	}
	
	public static boolean isHidden(String name){
		return hiddenNames.contains(name);
	}

	/**
	 * Unhiding also unmutes the name, while hide leaves the muted list unchanged.
	 */
	public static void unhide(String name){
		if (isHidden(name)) hiddenNames.remove(name);
		unmute(name);
	}
	public static void hide(String name){
		if (!isHidden(name)) hiddenNames.add(name);
	}
	public static boolean isMuted(String name){
		return mutedNames.contains(name);
	}	
	
	public static void unmute(String name){
		if (isMuted(name)) mutedNames.remove(name);
	}
	public static void mute(String name){
		if (!isMuted(name)) mutedNames.add(name);
	}
}

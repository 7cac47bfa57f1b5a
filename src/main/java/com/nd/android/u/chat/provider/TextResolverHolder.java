/*
 * Lazily created singleton that turns ids and message targets into display text and visibility
 * answers by delegating to a TextResolver. Each method falls back to a fixed default when no
 * resolver is set. For text this is empty text, the id as text, or the target's key; for checks it
 * is true for every show, hide and handle check and false for isEnabled; getItems gives null.
 */
package com.nd.android.u.chat.provider;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.TextResolver;

import java.util.ArrayList;

public class TextResolverHolder {
	
	private TextResolver resolver;
	private static TextResolverHolder instance;
	
	private TextResolverHolder(){
		
	}
	
	public static TextResolverHolder getInstance(){
		if(instance == null){
			instance = new TextResolverHolder();
		}
		return instance;
	}
	
	public String resolveTypedText(int aType, String aKey){
		String vName = "";
		if(resolver != null){
			vName = resolver.getTypedText(aType, aKey);
		}
		return vName;
	}
	
	public String resolveTextFromId(long anId){
		String vName = String.valueOf(anId);
		if(resolver != null){
			vName = resolver.getDescById(anId);
		}
		return vName;
	}
	
	/**
	 * Picks the lookup by target type: 1 passes getGid to getDisplayById, 2 passes getDeptId to
	 * getTypeLabel, and 3 passes getClassId and getClassType to getRangeText. Any other type, or
	 * no resolver, gives the target key, and a null target gives empty text.
	 */
	public String resolveMessageText(MessageTarget aMsg){
		String vName = "";
		if(aMsg == null){
			return vName;
		}
		if(resolver == null){
			return aMsg.getTargetKey();
		}
		switch (aMsg.getType()){
			case 1:
				return resolver.getDisplayById(aMsg.getGid());
			case 2:
				return resolver.getTypeLabel(aMsg.getDeptId());
			case 3:
				return resolver.getRangeText(aMsg.getClassId(), aMsg.getClassType());
		}
		return aMsg.getTargetKey();
	}
	
	public void setResolver(TextResolver aResolver){
		this.resolver = aResolver;
	}
	
	public boolean canShowFor(long anId, ImsMessage aMessage){
		boolean show = true;
		if(resolver != null){
			show = resolver.isVisibleFor(anId,aMessage);
		}
		return show;
	}
	
	public String resolveLabel(long anId){
		String vName = "";
		if(resolver != null){
			vName = resolver.getLabelById(anId);
		}
		return vName;
	}
	
	public String resolveMessageTitle(MessageTarget aMsg){
		String vName = "";
		if(aMsg == null){
			return vName;
		}
		if(resolver != null){
			vName = resolver.getTitleById(aMsg.getGid());
		}
		return vName;
	}
	
	public boolean isEnabled(){
		boolean vResult = false;
		if(resolver != null){
			vResult = resolver.isEnabled();
		}
		return vResult;
	}
	
	/**
	 * With no resolver this defaults to true, the same as canShowFor, so both checks answer yes.
	 */
	public boolean canHideFor(long anId, ImsMessage aMessage){
		boolean hide = true;
		if(resolver != null){
			hide = resolver.isHiddenFor(anId, aMessage);
		}
		return hide;
	}
	
	public boolean isVisible(){
		boolean vShow = true;
		if(resolver != null){
			vShow = resolver.isVisible();
		}
		return vShow;
	}
	
	public boolean canShowMessage(MessageTarget aMsg){
		boolean show = true;
		if(aMsg == null){
			return show;
		}
		if(resolver != null){
			show = resolver.canShowMessage(aMsg);
		}
		return show;
	}
	
	public String resolveName(long anId){
		String vName = String.valueOf(anId);
		if(resolver != null){
			vName = resolver.getNameById(anId);
		}
		return vName;
	}
	
	/**
	 * Returns null rather than an empty list when no resolver is set.
	 */
	public ArrayList getItems(){
		ArrayList<String> vList = null;;
		if(resolver == null){
			return vList;
		}
		vList = resolver.getItems();
		return vList;
	}
	
	/**
	 * Passes a null target on to the resolver, unlike canShowMessage, which answers true for null
	 * itself.
	 */
	public boolean canHandleMessage(MessageTarget aMsg){
		boolean handle = true;
		if(resolver != null){
			handle = resolver.canHandleMessage(aMsg);
		}
		return handle;
	}
	
	public String resolveDisplayText(long anId){
		String vName = String.valueOf(anId);
		if(resolver != null){
			vName = resolver.getDisplayById(anId);
		}
		return vName;
	}

}

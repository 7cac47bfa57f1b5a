/*
 * Host-supplied lookups of names, labels and titles by id, plus visibility and handling decisions
 * for messages. TextResolverHolder calls each method only once a resolver is set and returns the
 * result unchanged; getTypeLabel receives a department id for type 2 targets.
 */
package com.nd.android.u.chat.provider.spi;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.ArrayList;

public interface TextResolver {
	
	public String getTypeLabel(int aType);
	
	public boolean isVisibleFor(long anId, ImsMessage aMessage);
	
	public String getNameById(long anId);
	
	public String getDisplayById(long anId);
	
	public String getDescById(long anId);
	
	public ArrayList getItems();
	
	public String getTypedText(int aType, String aKey);
	
	public boolean isVisible();
	
	public boolean canShowMessage(MessageTarget aTarget);
	
	public boolean isHiddenFor(long anId, ImsMessage aMessage);
	
	public boolean isEnabled();
	
	public String getLabelById(long anId);
	
	public boolean canHandleMessage(MessageTarget aMsg);
	
	public String getTitleById(long anId);
	
	public String getRangeText(int aClass, int aFrom);

}

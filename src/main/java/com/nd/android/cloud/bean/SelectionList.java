/*
 * Holds a titled list of GroupInfo items whose backing depends on source. With source -1, every
 * read goes to the chat session's pending targets and resolves each one through ContactResolver.
 * Otherwise the stored list is used, filled by addItem, setItems or the local and remote setters,
 * which also set source and mark each item's type. Equality and hash depend only on source.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.cloud.cache.ContactResolver;

import java.util.ArrayList;
import java.util.List;

public class SelectionList {
	private String title;
	private List items;
	// -1: items are resolved from the chat session's pending targets
	private int source;
	
	public SelectionList(int source, String title){
		this.source = source;
		this.title = title;
	}
	/**
	 * Returns null when no list exists or the position is beyond its end.
	 */
	public GroupInfo getItem(int position){
		GroupInfo item = null;
		if ( source == -1){
			List<MessageTarget> targets = ChatSessionManager.getInstance().getPendingMessages();
			if ( targets != null && targets.size() > position){
				MessageTarget target	 =targets.get(position);
				ContactResolver resolver = ContactResolver.getInstance();
				item = resolver.resolveContact(target);
			}
		}else if ( this.items!= null && this.items.size() > position)
			item = (GroupInfo)this.items.get(position);
		return item;
	}
	public String getTitle() {
		return title;
	}

	/**
	 * Builds a type-2 item for the id and role, and skips it when the list already holds an equal
	 * one according to GroupInfo.equals. With source -1, getItem and getCount never see the added
	 * item.
	 */
	public void addItem(int id,  int role){
		GroupInfo item = new GroupInfo();
		item.setTargetId(id);
		item.setRole(role);
		item.setType(2);
		if ( items == null)
			items = new ArrayList();
		if ( !items.contains(item)){
			items.add(item);
		}
	}
	public  void setItems(List items){	
		this.items = items;
	}
	public int getCount() {
		int count = 0;
		if ( source == -1){
			List<MessageTarget> targets = ChatSessionManager.getInstance().getPendingMessages();
			if ( targets != null)
				count = targets.size();
		}
		else if ( items != null)
			count = items.size();
		return count;
	}
	/**
	 * Marks every item type 0 and switches source to 0; items must not be null.
	 */
	public void setLocalItems(List items){
		for (Object o : items) {
			GroupInfo item =(GroupInfo) o;
			item.setType(0);
		}
		this.items = items;
		source = 0;
	}
	/**
	 * With source -1, builds a fresh list from the pending targets on each call and stores it.
	 * When there are no targets, it returns an empty list without storing it. For other sources,
	 * it creates the stored list on first use.
	 */
	public List getItems(){
		if ( source == -1){
			List items = new ArrayList();
			List<MessageTarget> targets = ChatSessionManager.getInstance().getPendingMessages();
			if ( targets != null){
				for(int i = 0; i < targets.size();i++){
					MessageTarget target = targets.get(i);
					ContactResolver resolver = ContactResolver.getInstance();
					GroupInfo item =resolver.resolveContact(target);					
					items.add(item);
				}
				this.items = items;
				return items;
			}
				return items;
		}
		if ( this.items == null)
			this.items = new ArrayList();
		return this.items;
	}
	public void setRemoteItems(List items) {
		for (Object o : items) {
			GroupInfo item =(GroupInfo) o;
			item.setType(1);
		}
		this.items = items;
		source = 1;
	}
	@Override
	public boolean equals(Object o) {
		if ( o instanceof SelectionList){
			SelectionList other = (SelectionList) o;
			if ( source == other.source)
				return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		return source;
	}
}

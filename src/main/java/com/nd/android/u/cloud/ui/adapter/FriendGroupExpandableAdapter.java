/*
 * Expandable list of friend groups: each group is a UserTag and its children are the member user
 * ids. Group rows are drawn by FriendGroupItemView and member rows by FriendListItemView. The
 * adapter keeps its own copy of the group list, so updates must go through setGroups or
 * resetGroups.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.u.cloud.view.widge.FriendGroupItemView;
import com.nd.android.u.cloud.view.widge.FriendListItemView;

import java.util.ArrayList;
import java.util.List;

public  class FriendGroupExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListAdapterContract {

	/**
	 * Always an adapter-owned ArrayList after construction; callers' lists are copied in, never
	 * kept.
	 */
	private List groups = null;
	
	private ImageCallback childCallback = new MessageImageCallback(this);
	
	public FriendGroupExpandableAdapter(Context context,List items) {

		// Copying means later changes to the caller's list do not reach the adapter; a null
		// argument leaves it empty.
		this.groups = new ArrayList(); 
		if(items != null) {
			this.groups.addAll(items);
		}
		this.context = context;
	}
	
	/** 更新
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * 列表停止滚动后刷新，让可见行重新绑定并加载头像
	 */
	public void onScrollIdle() {
		// Same as refresh: a redraw makes visible rows rebind and reload their avatars.
		notifyDataSetChanged();
	}
	
	/**
	 * 设置分组数据
	 * @param groupItems
	 */
	public void setGroups(List groupItems) {
		// Refills the existing list in place; groupItems must not be null, as addAll on null
		// throws.
		if(this.groups != null) {
			groups.clear();
			groups.addAll(groupItems);
		}else {
			groups = new ArrayList();
		}
		
	}
	
	/**
	 * 更新数据
	 * @param items
	 */
	public void resetGroups(List items) {
		setGroups(items);
		// setGroups does not redraw on its own; this variant adds the notify.
		notifyDataSetChanged();
	}
	
	private Context context;
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(groups == null) {
			return null;
		}else if(groupPosition >= groups.size()) {
			return null;
		}else if(groups.get(groupPosition) == null){
			return null;
		}else{
			// Out-of-range child positions yield null instead of an exception.
			if(((UserTag)groups.get(groupPosition)).getMemberIds().size() <= childPosition){
				return null;
			}
			else{
				return ((UserTag)groups.get(groupPosition)).getMemberIds().get(childPosition);
			}
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View itemView = null;
		// Stays 0 when the child position is past the member list, and no binding is done then.
		long uid = 0;
		if (convertView == null) {
			itemView = new FriendListItemView(context, null);
		} else {
			itemView = convertView;
		}
		// When childPosition is beyond the member count the view is returned without rebinding.
		if(((UserTag)groups.get(groupPosition)).getMemberIds().size() > childPosition){
			// Member ids are expected to be Long objects; any other type fails the cast.
			uid = (Long)((UserTag)groups.get(groupPosition)).getMemberIds().get(childPosition);
			final int tempTagId = ((UserTag)groups.get(groupPosition)).getTagId();
			FriendListItemView listItem = (FriendListItemView) itemView;
			// The uid tag lets code holding only the view find the user it shows.
			itemView.setTag(uid);	
			listItem.bindUserAt(uid,tempTagId);
		}
		
		return itemView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose member list is null reports zero children.
		return groups == null?0:((UserTag)groups.get(groupPosition)).getMemberIds() == null ? 0:((UserTag)groups.get(groupPosition)).getMemberIds().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups == null?null:groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null?0:groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Every group entry is expected to be a UserTag.
		final UserTag userTag = (UserTag) groups.get(groupPosition);
		View itemView = null;
		if (convertView == null) {
			itemView = new FriendGroupItemView(context);
		} else {
			itemView = convertView;
		}
		
		FriendGroupItemView listItem = (FriendGroupItemView) itemView;
		listItem.bind(userTag);
	
		return itemView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

/*
 * Draws headers from an inflated layout and children with GroupListItemView. setGroups loads data
 * without redrawing. refresh redraws at once at most once per 500 ms, and calls that arrive sooner
 * go to RefreshHandler as a single delayed message. Row views carry integer tags: -1 marks a
 * header, and 0 marks a child, which also carries its group and child positions.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.SelectionList;
import com.nd.android.u.cloud.view.widge.GroupListItemView;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable adapter in which each group is a SelectionList and each child a GroupInfo taken from it.
 */
public class GroupListAdapter extends BaseExpandableListAdapter {
	
	private List groups;
	private Context context;
	/**
	 * Time of the last immediate notify; 0 lets the first refresh go through at once.
	 */
	protected long lastRefreshTime = 0;
	/**
	 * Calls absorbed since the last immediate notify; only the first of them schedules a message.
	 */
	protected int pendingRefreshCount = 0;
	Handler refreshHandler = new RefreshHandler(this);

	public GroupListAdapter(Context context) {
		this.context = context;
	}
    /**
     * Example: a call at t=0 notifies at once. Calls at 200 and 300 ms find less than 500 ms has
     * passed. The first of them sends message 0 delayed by 500 ms, the second only raises the
     * count to 2.
     */
    public void refresh()
    {
    	
        if(System.currentTimeMillis() - lastRefreshTime > 500)
        {
        	notifyDataSetChanged();
        	pendingRefreshCount = 0;
        	lastRefreshTime = System.currentTimeMillis();
        } else
        {
            if(pendingRefreshCount == 0)
            	refreshHandler.sendEmptyMessageDelayed(0, 500);
            pendingRefreshCount++;
        }
    }
	
	/**
	 * Copies the given list into an owned list, so later changes to the caller's list are not
	 * seen. The argument must be non-null, and no redraw is triggered.
	 */
	public void setGroups(List groups)
	{
		if(this.groups == null)
			this.groups = new ArrayList();
		else
			this.groups.clear();
		
		this.groups.addAll(groups);
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null? (((SelectionList)groups.get(groupPosition))).getItem(childPosition ):null;
	}

	/**
	 * Ids come from the child's GroupInfo group id, or 0 when the child is missing.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return groups != null && groups.size() > groupPosition && (((SelectionList)groups.get(groupPosition))).getItem(childPosition) != null? (((SelectionList)groups.get(groupPosition))).getItem(childPosition).getGroupId():0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		if(convertView == null) {
	        view = new GroupListItemView(context);
		}else
		{
			view = convertView;
		}
		
        // The 0 tag marks a child row, as opposed to headers tagged -1. The next two tags record
        // the group and child positions on the view.
        view.setTag(R.id.grouplist_list_group, 0);
        
        
        view.setTag(R.id.grouplist_groups_item_count, groupPosition);	
        view.setTag(R.id.grouplist_groups_item_name, childPosition );
        
        GroupInfo groupInfo = ((SelectionList)groups.get(groupPosition)).getItem(childPosition);
        
        GroupListItemView itemView = (GroupListItemView)view;
        
        itemView.setGroup(groupInfo);
        
        return view ;
		
		
		
		
	}

	public int getChildrenCount(int groupPosition) {
		return groups != null && groups.size() > groupPosition ?  ((SelectionList)groups.get(groupPosition)).getCount( ):0;
	}

	public Object getGroup(int groupPosition) {
		return groups != null && groups.size() > groupPosition ? groups.get(groupPosition) : null;
	}

	public int getGroupCount() {
		return groups != null ? groups.size():0;
	}

	public long getGroupId(int groupPosition) {
		
		// Group ids are positions, which hasStableIds reports as stable.
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// An out-of-range position returns the recycled view untouched, which may be null.
		if (groupPosition >= groups.size())
		{
			return convertView;
		}
		
		
		SelectionList group = (SelectionList)groups.get(groupPosition); 
		
		View view = convertView;

		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.grouplist_groups_item, null);
			
			// 构造view的holder
			GroupItemHolder holder = new GroupItemHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.grouplist_groups_item_name);
			holder.countView = (TextView) view.findViewById(R.id.grouplist_groups_item_count);
			
			view.setTag(holder);
		}
        
        
        view.setTag(R.id.grouplist_list_group, -1);    		// 设置view的item位置标记
        
		GroupItemHolder groupItemHolder = (GroupItemHolder)view.getTag();
		
		
        
        if(group != null)
        {
        	groupItemHolder.nameView.setText(group.getTitle());
        	// Shows the child count in brackets, e.g. [3] for three entries.
        	groupItemHolder.countView.setText("["+group.getCount()+"]");
        	
        }

		
		return view;
		
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

}

/*
 * Renders one friend-group header row. The constructor inflates the layout once, and bind() is
 * then called for each group to fill in the name and a bracketed count. The count format depends
 * on the group: the online group shows its members over the total friend count, and other groups
 * show only how many member ids they hold.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.session.Session;
import com.nd.android.u.oap.R;

public class FriendGroupItemView extends LinearLayout {
    private Context context;           //上下文对象
    private UserTag group;
    private TextView nameView;
    private TextView countView;
    public FriendGroupItemView(Context context) {
        super(context);
        this.context=context;        
        initViews();
    }
    /*初始化好友分组条目视图*/
    public void initViews() 
    {
        LayoutInflater inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.friendlist_group_item, this, true);
        nameView=(TextView)findViewById(R.id.friendlist_group_name);
        countView=(TextView)findViewById(R.id.friendlist_group_count);
    }
    
    /*绑定分组信息*/
    public void bind(UserTag group) 
    {
    	this.group=group;
    	nameView.setText(group.getTagName());
    	// Tag id -1 or the literal name "在线好友" selects the two-number format. For example, 5
    	// members with 40 friends in the list cache gives "[5/40]".
    	if(group.getTagId()==-1||"在线好友".equals(group.getTagName()))
        {   
        	if(Session.getInstance().isConnected() && ChatSessionManager.getInstance().getListCache()!=null)
        	{
        		countView.setText("["+group.getMemberCount()+"/"+
        			ChatSessionManager.getInstance().getListCache().getFriendCount()+"]");
        	}
        	else
        	{
        		// Without a connected session or a friend list cache, both numbers fall back to
        		// zero.
        		countView.setText("[0/0]");
        	}
        }
        else
        {   
        	// A null member list shows "[0]" instead of failing.
        	if(group.getMemberIds()!=null)
        		countView.setText("["+group.getMemberIds().size()+"]");
        	else
        		countView.setText("[0]");
        }
    }
}

/*
 * Lists FunItem entries as rows with a name and an optional checkbox, whose state comes from the
 * session's unread count and a per-group preference. getView inflates a row once, keeps its views
 * in an ItemHolder tag and rebinds them on reuse. Every checkbox gets the same
 * GroupFunClickListener, which is built with this adapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.cloud.bean.FunItem;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;

import java.util.List;

public class GroupFunAdapter extends BaseAdapter{
	Context context;
	private List items;
	GroupInfo user = null;
	Handler handler;
	/**
	 * A single instance is attached to every row's checkbox in getView.
	 */
	public View.OnClickListener onCheckClickListener = new GroupFunClickListener(this);
	
	/**
	 * 初始化
	 * @param context
	 * @param items
	 */
	public GroupFunAdapter(Context context,List items, GroupInfo user, Handler handler) {
		this.context = context;
		this.items = items;
		this.user = user;
		this.handler = handler;
	}
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}
	public long getItemId(int i) {
    	// Ids are positions; with no list the id is 0.
    	return items == null?0:i;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		
		View view = convertView;
		
		if(view == null){
			
			holder = new ItemHolder(this);
			
			
			view = LayoutInflater.from(context).inflate(R.layout.groupfun_list_item, null);
			
		    //根据id得到相应的控件
		    holder.nameView= (TextView) view.findViewById(R.id.groupfun_list_tx_name);
		    holder.checkBox = (CheckBox) view.findViewById(R.id.groupfun_list_cb);
		    
		    holder.checkBox.setOnClickListener(onCheckClickListener);
		    
		    view.setTag(holder);
			
		}
	    
	    FunItem fun = (FunItem)items.get(position);
	    // Fresh and recycled views both take their holder from the tag set at inflation.
	    holder = (ItemHolder)view.getTag();
	    
	    // A check flag of 0 hides the checkbox; any other value shows it.
	    if(fun.getCheckFlag()==0){
	    	holder.checkBox.setVisibility(View.GONE);
	    	
	    }else{
	    	
	    	holder.checkBox.setVisibility(View.VISIBLE);
	    	// With no unread messages the box is unchecked. Otherwise it mirrors the
	    	// default-preferences boolean stored under the group's unique key, and is checked when
	    	// no value is stored. user must therefore be non-null here.
	    	if(ChatSessionManager.getInstance().getUnreadCount() == 0){
	    		holder.checkBox.setChecked(false);
		    }else{
		        holder.checkBox.setChecked(PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext()).getBoolean(user.getUniqueKey(), true));
		    }
	    	
	    	
	    }
	    
	    
	    
	    holder.nameView.setText(fun.getName());
		
		return view;
		
	}
}

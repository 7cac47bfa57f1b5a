/*
 * Lists SmsSendRecord entries as rows of message_sendlist_item showing recipient name, phone,
 * delivery status and time. The four text views are kept in a TextViewHolder tag so recycled rows
 * skip the lookups.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

import java.util.List;

public class SendAdapter extends BaseAdapter implements SelectAdapter{

	private Context context = null;
	private List items = null;
	
	public SendAdapter(Context context,List items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Returns the live list; setItems swaps the reference without redrawing.
	 */
	public List getItems() {
		return items;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	public int getCount() {
		return items == null? 0 : items.size();
	}
	
	public Object getItem(int position) {
		return items == null? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SmsSendRecord send = (SmsSendRecord) getItem(position);
		
		TextViewHolder holder = null;
		View view = convertView;
		
		if(view == null){
			
			holder = new TextViewHolder(this);
			
			view = LayoutInflater.from(context).inflate(R.layout.message_sendlist_item, null);
			
		    //根据id得到相应的控件
		    holder.titleView = (TextView) view.findViewById(R.id.message_sendlist_item_usename);
		    holder.subtitleView = (TextView) view.findViewById(R.id.message_sendlist_item_phone);
		    holder.detailView = (TextView) view.findViewById(R.id.message_sendlist_item_status);
		    holder.actionView = (TextView) view.findViewById(R.id.message_sendlist_item_time);
		    
		    view.setTag(holder);
			
		}
	    
	    // Fresh and recycled rows both take their holder from the tag.
	    holder = (TextViewHolder)view.getTag();
	    
	    String name = send.getUsername();
	    // Empty names are shown as 未知 (unknown).
	    if(StringUtil.isEmpty(name))
			name = "未知";
		holder.titleView.setText(name);
	    holder.subtitleView.setText(send.getPhone());
	    
	    // Status 1 shows 发送成功 (sent) in opaque dark grey 0xFF353939. Any other status, including 0
	    // or negative values, shows 发送失败 (failed) in opaque red.
	    if(send.getStatus() == 1){		    
	    	holder.detailView.setText("发送成功");
	    	holder.detailView.setTextColor(0xFF353939);
	    }else{
	    	holder.detailView.setText("发送失败");
	    	holder.detailView.setTextColor(0xFFFF0000);
	    }
	    holder.actionView.setText(send.getTime2());
		return view;
		
	}
}

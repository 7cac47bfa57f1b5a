/*
 * Lists TreeNode units as rows of select_unit_item with a name, an indent and a checkbox. getView
 * inflates each row once and stores a RowHolder. The holder's UnitCheckListener is rebound to the
 * current node on every bind, so clicks act on whatever node the recycled row now shows. Counts
 * are read from AppDetailCache, and image loads redraw through refresh.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.List;

public class UnitListAdapter extends BaseAdapter implements SelectionAdapter
{
    private List items;
    private Context context;
    private RadioGroup groupRadio;
    private ImageCallback imageCallback = new UnitImageCallback(this);
    
    public UnitListAdapter(Context context)
    {
        this.context = context;
        groupRadio = new RadioGroup(context);
        
    }
    
    public void refresh()
    {
        notifyDataSetChanged();
    }

    /**
     * Copies into an owned list; null leaves it empty, and refresh must be called to redraw.
     */
    public void setItems(List items)
    {
        if(this.items == null)
            this.items = new ArrayList();
        else
            this.items.clear();
        if(items != null)
            this.items.addAll(items);
    }

    public int getCount()
    {
        return items == null ? 0: items.size();
    }

    public Object getItem(int position)
    {
        return items != null && items.size() != 0 ? items.get(position) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	RowHolder holder;
        View view = convertView;
        if(view == null)
        {
            holder = new RowHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.select_unit_item, null);
            holder.nameView = (TextView)view.findViewById(R.id.select_unit_item_name);
            holder.checkBox = (CheckBox)view.findViewById(R.id.select_unit_item_checkbox);
            // The listener is created once per row view and reused across recycling.
            holder.extraView = new UnitCheckListener(this);
            holder.checkBox.setOnClickListener(holder.extraView);
            view.setTag(holder);
        } else
        {
            holder = (RowHolder)view.getTag();
        }
        
        
        TreeNode node = (TreeNode)items.get(position);
        
        // With a cached detail, the title gets its cached count in brackets, e.g. Sales[12];
        // without one, only the title is shown.
        TreeNode detail = AppDetailCache.getInstance().getAppDetail(node.getKey());
        if(detail != null)
        {
        	int cnt = detail.getCachedCount();
        	holder.nameView.setText(node.getTitle() + "[" + cnt + "]");
        }
        else
        	holder.nameView.setText(node.getTitle());
        // Left padding grows by 20 px per read count, e.g. 3 gives 60 px, with a fixed 10 px top
        // and bottom.
        holder.count = node.getReadCount() * 20;
        view.setPadding(holder.count, 10, 0, 10);
        
        
        // Only a view type of 1 checks the box; every other value clears it, which also overwrites
        // stale state from recycling.
        if(node.getViewType() == 1)
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        holder.extraView.setMember(node);
        
        return view;
    }



}

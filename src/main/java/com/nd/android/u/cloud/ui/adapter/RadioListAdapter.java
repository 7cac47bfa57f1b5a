/*
 * Lists TreeNode items, each drawn by a TreeNodeView that is created with this adapter. setItems
 * copies the given list into the adapter's own list, so later changes to the caller's list do not
 * show until setItems is called again and refresh redraws.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.nd.android.u.chat.image.ImageCallback;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.view.widge.TreeNodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树结节适配器
 */
public class RadioListAdapter extends BaseAdapter implements SelectionAdapter
{
	private Context context = null;
	private List items;
	private RadioGroup radioGroup;
	private ImageCallback listener = new AdapterRefreshCallback(this);
	
	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	public RadioListAdapter(Context context)
	{
		this.context = context;
		this.radioGroup = new RadioGroup(context);
	}
	
	/**
	 * 获取结节列表
	 * 
	 * @return
	 */
	public List getItems()
	{
		return this.items;
	}

	/**
	 * 设置结节列表
	 * 
	 * @param list
	 *            结节列表
	 */
	public void setItems(List list)
	{
		// The internal list is created once and then cleared and refilled, so a null argument
		// leaves an empty list.
		if (this.items == null)
		{
			this.items = new ArrayList();
		}
		else
		{
			this.items.clear();
		}
		
		if (list != null)
		{
			this.items.addAll(list);
		}
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null both when no list was set and when the list is empty.
		return (items == null || items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View result = convertView;
		
		if (result == null)
		{
			result = new TreeNodeView(this.context, true, this);
		}
		
		TreeNodeView view = (TreeNodeView) result;

		// A node is bound only when the position is inside the list.
		if (position < this.items.size())
		{
			view.setNode((TreeNode) this.items.get(position));
		}
		
		return result;
	}
}

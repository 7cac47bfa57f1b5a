/*
 * Lists Grade items as SelectSectionItemView rows. The options list and handler given to the
 * constructor go to every row view when it is created, and setItems replaces only the list
 * reference.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.cloud.bean.Grade;
import com.nd.android.u.cloud.view.widge.SelectSectionItemView;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter implements SelectAdapter
{
	private Context context = null;

	private List items;
	private ArrayList options;
	private Handler handler;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据模型
	 * @param options
	 *            操作选项
	 * @param handler
	 */
	public UserListAdapter(Context context, List items, ArrayList options, Handler handler)
	{
		this.context = context;
		this.items = items;
		this.options = options;
		this.handler = handler;
	}

	/**
	 * 设置用户列表
	 * 
	 * @param items
	 */
	@Override
	public void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items == null ? null : items.get(position);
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
			result = new SelectSectionItemView(this.context, this.options, handler);
		}

		// Any exception while binding, such as a failed cast on an item that is not a Grade, is
		// caught and printed, and the view is still returned.
		try
		{
			((SelectSectionItemView) result).bind((Grade) items.get(position));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}

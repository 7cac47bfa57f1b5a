/*
 * Lists OapUser search results, each drawn by a SearchUserItemView. All rows share one
 * RefreshImageCallback2 built for this adapter, handed to each view when it is created. setItems
 * swaps the list reference only, so refresh must follow to redraw.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.view.widge.SearchUserItemView;
import com.nd.android.app.image.ImageLoadCallback;

import java.util.List;

/**
 * 搜索用户列表
 */

public class SearchUserAdapter extends BaseAdapter implements SelectAdapter
{
	private final String tag = "SearchUserAdapter";

	private Context context = null;
	private List items = null;
	private ImageLoadCallback imageCallback = null;

	public SearchUserAdapter(Context context, List list)
	{
		imageCallback = new RefreshImageCallback2(this);

		this.context = context;
		items = list;
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}

	/**
	 * 设置用户列表
	 * 
	 * @param li_items
	 */
	@Override
	public void setItems(List li_items)
	{
		items = li_items;
	}

	@Override
	public int getCount()
	{
		int result = 0;

		result = items == null ? 0 : items.size();

		return result;
	}

	@Override
	public Object getItem(int position)
	{
		Object result = null;

		if (items != null)
		{
			result = items.get(position);
		}

		return result;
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
		OapUser user = (OapUser) getItem(position);

		if (result == null)
		{
			// A new view is created only when there is none to recycle; either way, setUser
			// rebinds it to the user at this position.
			result = new SearchUserItemView(this.context, this.imageCallback);
		}

		((SearchUserItemView) result).setUser(user);

		return result;
	}
}

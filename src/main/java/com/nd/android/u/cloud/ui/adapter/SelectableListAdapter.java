/*
 * Lists FriendInfo items as TransferGroupMemberView rows and tracks one selected id, which every
 * bind passes to the row along with its item. Avatar updates use one AvatarRefreshCallback built
 * for this adapter. After setSelectedId or setItems, the caller must call refresh for the rows to
 * redraw.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.u.cloud.view.widge.TransferGroupMemberView;
import com.nd.android.app.image.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 有选中标志，并且相关用户头像可以刷新的列表适配器
 */

public class SelectableListAdapter extends BaseAdapter implements SelectionAdapter
{
	private List items;
	/**
	 * Starts at 0 until setSelectedId is called.
	 */
	private long selectedId;

	private ImageLoadCallback imageCallback = null;
	private Context context = null;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	public SelectableListAdapter(Context context)
	{
		imageCallback = new AvatarRefreshCallback(this);

		this.context = context;
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}

	public void setSelectedId(long id)
	{
		this.selectedId = id;
	}

	/**
	 * 设置用户列表
	 * 
	 * @param list
	 */
	public void setItems(List list)
	{
		// The given items are copied into the adapter's own list, which is created once and then
		// cleared and refilled.
		if (this.items == null)
		{
			this.items = new ArrayList();
		}
		else
		{
			this.items.clear();
		}

		this.items.addAll(list);
	}

	/**
	 * 得到选择的用户
	 * 
	 * @return
	 */
	public long getSelectedId()
	{
		return selectedId;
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
			result = new TransferGroupMemberView(this.context, this.imageCallback);
		}

		TransferGroupMemberView view = (TransferGroupMemberView) result;

		// The selected id is passed on every bind, so a recycled row is redrawn for its current
		// item and for the current selection.
		view.bind((FriendInfo) items.get(position), this.selectedId);

		return result;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}
}

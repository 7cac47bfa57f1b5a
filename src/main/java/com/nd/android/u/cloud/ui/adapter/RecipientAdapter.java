/*
 * Displays SearchContract entries as SelectRecipientItemView rows, each sharing the selected list
 * and filter source handed in, and filters them through RecipientFilter. The filter clears and
 * refills the items list in place and reports a total to the handler, so the list passed in must
 * be mutable. Finished image loads call refresh to redraw.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.view.widge.SelectRecipientItemView;

import java.util.ArrayList;
import java.util.List;

public class RecipientAdapter extends BaseAdapter
    implements Filterable, SelectAdapter
{

	private final String tag = "SelectRecipientAdapter";
	private Context context = null;
	List items = null;
	Handler handler;
	/**
	 * Passed by reference to every row view this adapter creates.
	 */
	private ArrayList selected ;
	private ImageLoadCallback imageCallback = new RecipientImageCallback(this);
	private List filterSource;

	public RecipientAdapter(Context context, List items, Handler handler, ArrayList selected, List filterSource)
	{
		this.selected = selected;
		this.context = context;
		this.handler = handler;
		this.items  = items;
		this.filterSource = filterSource;
	}

	public void refresh()
	{
		notifyDataSetChanged();
	}

	public void setItems(List items)
	{
		this.items = items;
	}
	
	public int getCount()
	{
		return items == null? 0 : items.size();
	}
	
	public Filter getFilter()
	{
		// Each call builds a new filter bound to this adapter.
		return new RecipientFilter(this);
	}

	public Object getItem(int position)
	{
		// Returns null for a missing or empty list instead of indexing it.
		return (items == null) || (items.size() == 0) ? null : items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
			view = new SelectRecipientItemView(context, imageCallback , selected, filterSource);
		SelectRecipientItemView holder = (SelectRecipientItemView)view;

		// Binding failures, including an item that is not a SearchContract, are printed. The view
		// is still returned and may show old content.
		try
		{
			holder.bindContract((SearchContract)items.get(position));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}
}

/*
 * Supplies one view per smiley page, each a grid with five columns backed by its own
 * SmileyAdapter. The page count is static and is read from SmileyAdapter's static totals. That
 * happens through refreshPageCount or whenever a page view is inflated, since creating a
 * SmileyAdapter reloads the smileys.
 */
package com.nd.android.chat.ui.smiley;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nd.android.u.oap.R;

public class SmileyPageAdapter extends BaseAdapter {
	private static int pageCount = 1;

	public static int columns = 5;

	private Context context;

	private LayoutInflater inflater;

	private Handler handler;

	public SmileyPageAdapter(Context context, Handler handler) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.handler = handler;
	}

	/**
	 * Call after the smileys change so getCount matches SmileyAdapter.getPageCount.
	 */
	public static void refreshPageCount() {
		pageCount = SmileyAdapter.getPageCount();
	}

	public int getCount() {
		return pageCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SmileyGridHolder holder;
		View v = null;
		// Clamps a position past the end to the last page: 3 pages and position 5 give page 2; a
		// count of 0 gives page 0.
		if (position >= pageCount) {
			position = (pageCount - 1) > 0 ? (pageCount - 1) : 0;
		}

		if (convertView == null) {

			v = inflater.inflate(R.layout.smiley_grid, null);

			holder = new SmileyGridHolder(this);

			holder.gridView = (GridView) v.findViewById(R.id.gridview);
			holder.smileyAdapter = new SmileyAdapter(context);
			holder.clickListener = new SmileyItemClickListener(handler);

			holder.gridView.setOnItemClickListener(holder.clickListener);
			// Read after the new SmileyAdapter has loaded, so the count reflects the fresh totals.
			pageCount = SmileyAdapter.getPageCount();

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (SmileyGridHolder) v.getTag();
		}

		holder.gridView.setNumColumns(columns);
		holder.smileyAdapter.setPage(position);
		holder.clickListener.setPosition(position);
		// Setting the adapter again after setPage makes the grid query the new page.
		holder.gridView.setAdapter(holder.smileyAdapter);

		return v;
	}
}

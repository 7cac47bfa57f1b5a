/*
 * Pages the visible smileys from SmileyManager into grid cells, pageSize at a time, with the page
 * chosen by setPage. The list and total count are static, so every instance shares them and each
 * loadSmileys call replaces them for all instances.
 */
package com.nd.android.chat.ui.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.oap.R;
import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.u.chat.message.SmileyManager;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
	private final String logTag = "SmileyAdapter";

	public static List smileys = null;

	public static int pageSize = 25;

	private static int totalCount = 0;

	private Context context;

	private int page = 0;

	private SmileyManager smileyManager;

	public SmileyAdapter(Context context) {
		this.context = context;

		smileyManager = SmileyManager.getInstance();

		loadSmileys();
	}

	public static List getSmileys() {
		return smileys;
	}

	/**
	 * Rounds up: 53 smileys with pageSize 25 give 2 full pages plus 1 for the remainder, 3 pages
	 * in all; 50 smileys give 2.
	 */
	public static int getPageCount() {
		return (totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1));
	}

	public void setPage(int index) {
		page = index;

	}

	public void loadSmileys() {
		smileys = smileyManager.getVisibleSmileys();

		// A null result leaves totalCount unchanged; getCount still returns 0 because it checks
		// the list.
		if (smileys != null) {
			totalCount = smileys.size();
		}
	}

	public int getCount() {
		if (smileys == null) {
			return 0;
		}

		// On the last, partial page the count is what remains: page 2 of 53 smileys holds 53 - 50
		// = 3.
		if ((page + 1) * pageSize > totalCount) {
			return totalCount - page * pageSize;
		}

		return pageSize;
	}

	/**
	 * Positions are relative to the page; page 1, position 4 maps to index 29.
	 */
	public Object getItem(int position) {
		return (smileys == null) ? null : smileys.get(page * pageSize
				+ position);
	}

	/**
	 * The id is the absolute index in the smiley list, not the position within the page.
	 */
	public long getItemId(int position) {
		return page * pageSize + position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SmileyHolder holder;

		View v = null;

		if (convertView == null) {
			holder = new SmileyHolder(this);

			LayoutInflater inflater = LayoutInflater.from(context);

			v = inflater.inflate(R.layout.smiley_item, null);

			holder.imageView = (ImageView) v.findViewById(R.id.smiley_img);

			v.setTag(holder);
		} else {
			v = convertView;
		}

		holder = (SmileyHolder) v.getTag();

		QueueTag tag = (QueueTag) smileys.get(page * pageSize + position);

		smileyManager.setSmileyImage(context, holder.imageView, tag.getText());

		return v;
	}
}

package com.nd.rj.common.suggest.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.oap.R;
import com.nd.rj.common.suggest.model.SuggestInfo;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Binds the activity's suggestion list to rows of the nd_suggest_item layout. Each row shows the
 * question and the answer, each with a bracketed time appended when one is present. The adapter
 * keeps the very list it is given, so its owner refreshes the view by changing that list and
 * calling notifyDataSetChanged.
 */
public class SuggestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

	public SuggestAdapter(Context context, AbstractList items) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires the caller to pass an ArrayList; any other AbstractList subclass
		// throws ClassCastException here.
		this.items = (ArrayList)items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;
		// A new row gets a holder stored in its view tag; recycled rows reuse that holder instead
		// of calling findViewById again.
		if(convertView == null) {
			itemView = inflater.inflate(R.layout.nd_suggest_item, parent, false);
			holder = new ViewHolder(this);
			holder.suggestText = (TextView)itemView.findViewById(R.id.suggestText);
			holder.respondText = (TextView)itemView.findViewById(R.id.respondText);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}
		SuggestInfo suggest = (SuggestInfo) items.get(position);
		String time = suggest.getAskTime();
		String suggestText;
		// An empty ask time leaves the question bare; otherwise the question "Hi" with time
		// "10:05" shows as "Hi [10:05]". The answer below follows the same rule.
		if(time.length() > 0) {
			suggestText = suggest.getQuest() + " [" + time + "]";
		} else {
			suggestText = suggest.getQuest();
		}
		holder.suggestText.setText(suggestText);
		time = suggest.getAnswerTime();
		String respondText;
		if(time.length() > 0) {
			respondText = suggest.getAnswer() + " [" + time + "]";
		} else {
			respondText = suggest.getAnswer();
		}
		holder.respondText.setText(respondText);
		return itemView;
	}
}

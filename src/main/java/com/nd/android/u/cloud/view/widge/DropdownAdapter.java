/*
 * Adapter that feeds the dropdown list from its DropdownPopup. The row count comes from
 * owner.items, each row's text from items and its icon resource from selectedItems at the same
 * position. Rows are recycled through a DropdownViewHolder stored as the view's tag.
 */
package com.nd.android.u.cloud.view.widge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/** 下拉列表适配器  */ 
class DropdownAdapter extends BaseAdapter {

	final DropdownPopup owner;
	
	DropdownAdapter(DropdownPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return owner.items == null ? 0 : owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropdownViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new DropdownViewHolder(this);
			view = LayoutInflater.from(owner.context).inflate(R.layout.dropdown_list_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.dropdown_list_tx_name);
			holder.iconView = (ImageView) view.findViewById(R.id.dropdown_list_img);
			// The holder is kept as the tag so a recycled row skips the view lookups.
			view.setTag(holder);
		} else {
			holder = (DropdownViewHolder) convertView.getTag();
			view = convertView;
		}
		// Each field is reset when there is no data at this position, so a recycled row never
		// shows an earlier item's text or icon.
		if(owner.items != null && position < owner.items.size()) {
			holder.nameView.setText((CharSequence) owner.items.get(position));
		}else {
			holder.nameView.setText("");
		}
		if(owner.selectedItems != null && position < owner.selectedItems.size()) {
			holder.iconView.setImageResource((Integer) owner.selectedItems.get(position));
		}else {
			holder.iconView.setImageResource(0);
		}
		return view;
	}
	
}

/*
 * Lists OrgUnit search results. Each row shows the unit code and unit name. Both the row and its
 * button open an OrgDetailClickListener for that unit. Views are recycled through a UnitItemHolder
 * kept as the row tag.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.ui.action.OrgDetailClickListener;
import com.nd.android.u.oap.R;

import java.util.List;

public class SearchOrgAdapter extends BaseAdapter implements SelectionAdapter{

	private Context context = null;
	private List items = null;
	
	public SearchOrgAdapter(Context context,List orgItems){
		this.context = context;
		this.items = orgItems;
	}
	
	/**
	 * Returns the adapter's own list, not a copy; changes to it show on the next redraw.
	 */
	public List getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items == null?0:items.size();
	}
	@Override
	public Object getItem(int position) {
		return items == null?null:items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Read before the view is prepared; every element must be an OrgUnit.
		final OrgUnit model = (OrgUnit) getItem(position);
		View itemView = null;
		if(convertView == null){
			// The holder is created and tagged only for newly inflated rows.
			UnitItemHolder holder = new UnitItemHolder(this);
			LayoutInflater infalter = LayoutInflater.from(context);
			itemView = infalter.inflate(R.layout.search_org_list_item, null);
			holder.nameView = (TextView) itemView.findViewById(R.id.search_org_list_item_unitid);
			holder.countView = (TextView) itemView.findViewById(R.id.search_org_list_item_unitname);
			holder.avatarView = (ImageView) itemView.findViewById(R.id.search_org_list_item_img);
			holder.deleteButton = (ImageButton) itemView.findViewById(R.id.search_org_list_item_btn_add);
			itemView.setTag(holder);
		}else{
			itemView = convertView;
		}
		UnitItemHolder temp = (UnitItemHolder) itemView.getTag();
		// nameView receives the unit code and countView the unit name.
		temp.nameView.setText(model.getUnitCode());
		temp.countView.setText(model.getUnitName());
		// Fresh listeners on each bind keep a recycled row pointing at the unit it now shows.
		temp.deleteButton.setOnClickListener(new OrgDetailClickListener(context, model));
		itemView.setOnClickListener(new OrgDetailClickListener(context, model));
		return itemView;
	}

}

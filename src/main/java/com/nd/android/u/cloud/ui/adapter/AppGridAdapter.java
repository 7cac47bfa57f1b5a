/*
 * Backs a grid of OapApp entries held in a Vector. Each cell shows the app's icon, name and a
 * count badge. The count comes from ResultLoader, which is given this adapter as a FinishCallback
 * so onFinished can redraw the grid. swapItems exchanges two entries and marks one position as
 * selected. That cell is then drawn invisible unless setShowSelectedItem(true) has been called.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.cache.FinishCallback;
import com.nd.android.u.cloud.cache.ResultLoader;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.oap.R;

import java.util.Vector;

public class AppGridAdapter extends BaseAdapter  implements FinishCallback {
	private Context context;
	/**
	 * Public and replaceable through setItems; getView casts every element to OapApp, so only
	 * OapApp objects belong here.
	 */
	public Vector items = null;
	/**
	 * Index of the cell that getView hides; -1 matches no position, so no cell is hidden until
	 * swapItems sets it.
	 */
	private int selectedPosition = -1;
	private boolean selectionEnabled = false;
	private boolean showSelectedItem = false;
	
	public AppGridAdapter(Context context) {
		this.context = context;
		this.items = new Vector();
	}
	
	public Vector getItems() {
		return items;
	}
	
	/**
	 * Orders the two indices so the lower slot is filled first, e.g. swapItems(5, 2): min=2,
	 * max=5, slot 2 gets the old item 5 and slot 5 the old item 2. Both indices must be in range,
	 * or Vector.set throws.
	 */
	public void swapItems(int position,int selectedPosition){
		this.selectedPosition = selectedPosition;
		int max = position > selectedPosition?position:selectedPosition;
		int min = position < selectedPosition?position:selectedPosition;
		Object item1 = this.getItem(min);
		Object item2 = this.getItem(max);
		items.set(min, (OapApp)item2);
		items.set(max, (OapApp)item1);
		notifyDataSetChanged();
	}
	
	/**
	 * Only replaces the reference; no redraw happens until notifyDataSetChanged is called.
	 */
	public void setItems(Vector items) {
		this.items = items;
	}
	
	/**
	 * 当显示的item可变动时，使用。
	 * true会显示可移动的item
	 * false不显示可移动的item
	 * @param show
	 */
	public void setShowSelectedItem(boolean show){
		this.showSelectedItem = show;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.nd.android.u.cloud.cache.FinishCallback#onFinished()
	 */
	@Override
	public void onFinished() {
		// Called back by ResultLoader (this adapter is passed to requestValue in getView) so the
		// badges pick up new counts.
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// A holder is built only for a freshly inflated cell and stored as its tag; recycled cells
		// reuse theirs.
		if (convertView == null) {
			final AppViewHolder holder = new AppViewHolder(this);
			final LayoutInflater inflater = LayoutInflater.from(context);
			itemView = inflater.inflate(R.layout.app_item, null);
			
			holder.avatar = (ImageView) itemView.findViewById(R.id.app_img);
			holder.nameView = (TextView) itemView.findViewById(R.id.app_name);	
			holder.countView = (TextView) itemView.findViewById(R.id.app_msg_count);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
		}
		
		final AppViewHolder temp = (AppViewHolder) itemView.getTag();
		
		OapApp app = (OapApp) items.get(position);

		ImageViewUtils.loadAppIcon(temp.avatar, app.getUid(), app.getAppId(),app.getCode(),AppLauncher.getMenuIconUrl(app.getAppId(), app.getCode(), "f64"));
		// The returned value is shown as the badge count; this adapter is passed as the
		// FinishCallback so a later result can trigger onFinished.
		int requestValue = ResultLoader.getInstance().requestValue(app.getAppId(), app.getCode(), this);
		// A zero count hides the badge entirely with GONE rather than showing "0".
		if(requestValue == 0){
			temp.countView.setVisibility(View.GONE); 
			temp.countView.setText(requestValue+"");
		}else{
			temp.countView.setVisibility(View.VISIBLE); 
			temp.countView.setText(requestValue+"");
		}
		

		temp.nameView.setText(app.getName());
		
		// The selected cell keeps its grid slot (INVISIBLE, not GONE) but is not drawn, unless
		// showSelectedItem is set.
		if(position == selectedPosition && !showSelectedItem){
			itemView.setVisibility(View.INVISIBLE);
		}else{
			// Must be reset explicitly, since a recycled cell may still carry INVISIBLE from an
			// earlier selected position.
			itemView.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
}

/*
 * Shows selectable contacts where each item is a user id of type Long. getView looks the id up in
 * UserManager, fills in the name, signature and avatar, and ticks the checkbox from the static
 * SelectedIdCache. Because selection lives in that cache and not in the adapter, it survives view
 * recycling. Avatars come from the application image loader with a ListImageCallback bound to this
 * adapter, and getFilter returns a new GroupFilter on every call.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.app.image.DefaultBitmaps;
import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.cloud.bean.OapUser;

import java.util.ArrayList;
import java.util.List;

public class FriendGridAdapter extends BaseAdapter implements Filterable,SelectAdapter {
	
	private final String tag = "FriendGridAdapter";
	private Context context = null;
	/**
	 * Package-private; setItems casts its argument to ArrayList, so any other List type throws
	 * ClassCastException.
	 */
	ArrayList items = null;
	int maxCount;
	private ImageLoadCallback imageLoader = new ListImageCallback(this);
	
	public FriendGridAdapter(Context context, int maxCount) {
		this.context = context;
		this.maxCount = maxCount;
	}
	//刷新界面
	public void refresh(){
		notifyDataSetChanged();
	}
	/**
	 * Delegates to the static SelectedIdCache, which is shared by every caller that uses it.
	 */
	public boolean isSelected(Long uid) {
		return SelectedIdCache.isSelected(uid);
	}
	public void setItems(List items){
		this.items = (ArrayList) items;
	}
	@Override
	public int getCount(){
		return items == null ? 0 : items.size();
	}
    
	@Override
	public Filter getFilter() {
		return new GroupFilter(this);
	}
	@Override
	public Object getItem(int position){
		// Null for a missing or empty list; otherwise the usual List.get index rules apply.
		return items == null || items.size() == 0 ? null : items.get(position);
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.selectmember_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.phonecontact_item_tx_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_item_img_face);
			
			holder.infoView = (TextView) convertView.findViewById(R.id.phonecontact_item_tx_phoneNumber);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.recipient_cb);
			
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		// Items must be Long user ids, and the user record is looked up in the UserManager cache.
		long uid = (Long)getItem(position);
		OapUser user = UserManager.getInstance().getUser(uid);
		// When the cache has no user for the id, none of the row's views are set.
		if (user!=null){
			holder.nameView.setText(StringUtil.safeText(user.getDisplayName()));
			holder.infoView.setText(StringUtil.safeText(user.getSignature()));
			// Id 0 gets the default face without asking the loader; any other id is passed to the
			// loader with the user's system avatar, the face URL built from that id, and this
			// adapter's callback.
			if (uid != 0){
				holder.avatar.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(uid, user.getSysAvatar(), FaceApi.buildFaceUrl(uid), false, imageLoader));
			}else{
				holder.avatar.setImageBitmap(DefaultBitmaps.defaultFace);
			}
			boolean isChecked = isSelected(uid);
			holder.checkBox.setChecked(isChecked);
		}
		

		return convertView;
	}

}

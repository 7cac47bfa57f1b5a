/*
 * Feeds a bar of app entries into a list or grid, where each row shows an OapApp's icon and name
 * plus at most one indicator chosen by the app's id. Rows reuse inflated layouts through a holder
 * kept in the view's tag. The chat-message count is read from the shared MessageQueue each time a
 * row is drawn, so the badge only changes when the view is redrawn, for example after
 * notifyDataSetChanged.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.oap.R;

import java.util.List;

/**
 * 桌面底部操作列表适配器
 * 
 */
public class AppBottomAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and replaced by setItems without any notification, so callers must call
	 * notifyDataSetChanged after changing it; getView casts every element to OapApp.
	 */
	public List items = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AppBottomAdapter(Context context) {
		this.context = context;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a missing list or for an index at or past the end;
		// negative positions still go to List.get.
		if (items == null) {
			return null;
		}
		if (position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemHolder holder;
		// Only a fresh view is inflated and has its children looked up; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			holder = new ContactItemHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.app_bottom_item,
					null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.app_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.app_msg_count);
			holder.detailView = (TextView) convertView.findViewById(R.id.newver_image);
			convertView.setTag(holder);
		} else {
			holder = (ContactItemHolder) convertView.getTag();
		}
		OapApp app = (OapApp) this.items.get(position);
		// A badge of 0 means there is no icon resource, so the image view is left unchanged.
		if (app.getBadge() != 0) {
			holder.avatarView.setImageResource(app.getBadge());
		}
		int count = MessageQueue.getInstance().size();
		// App id 1 shows the queued chat count (5 queued messages shows "5"), id 3 shows the
		// new-version marker when isEnabled is true, and any other id hides both; each branch sets
		// both views so a recycled row never keeps another app's indicator.
		if (app.getAppId() == 1) {
			if (count != 0) { // 有聊天消息
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(count + "");
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			holder.detailView.setVisibility(View.GONE);
		} else if (app.getAppId() == 3) {
			if (app.isEnabled()) { // 有新的版本
				holder.detailView.setVisibility(View.VISIBLE);
			} else {
				holder.detailView.setVisibility(View.GONE);
			}
			holder.statusView.setVisibility(View.GONE);
		}else{
			holder.statusView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.GONE);
		}
		holder.nameView.setText(app.getName());
		return convertView;
	}
}

/*
 * Builds the rows of an app list from OapApp items, recycling row views through a
 * FriendSearchViewHolder stored as the view's tag. setItems only swaps the list reference, so
 * refresh must be called afterwards to redraw. getView picks each row's background from its place
 * in the list and loads the app icon at size f64, except on rows that get the clear_msg icon. It
 * then shows either the action image or the subtitle, depending on whether AppLauncher reports the
 * app as launchable.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.oap.R;

import java.util.ArrayList;

/**
 * 应用插件列表
 */

public class AppSettingAdapter extends BaseAdapter
{
	private Activity activity = null;
	private ArrayList items = null;

	public AppSettingAdapter(Activity act)
	{
		activity = act;
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}

	/**
	 * 设置应用列表
	 * 
	 * @param li_items
	 */
	public void setItems(ArrayList li_items)
	{
		// The caller's list is kept by reference, not copied.
		items = li_items;
	}

	@Override
	public int getCount()
	{
		int result = 0;

		result = items == null ? 0 : items.size();

		return result;
	}

	@Override
	public Object getItem(int position)
	{
		Object result = null;

		if (items != null)
		{
			result = items.get(position);
		}

		return result;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View result = null;
		OapApp app = (OapApp) getItem(position);
		TextView nameTxt = null;
		TextView unannText = null;
		ImageView logoImage = null;
		ImageView annImage = null;
		FriendSearchViewHolder holder;
		RelativeLayout layout = null;

		if (convertView == null)
		{
			holder = new FriendSearchViewHolder(this);
			result = LayoutInflater.from(activity).inflate(
					R.layout.appsetting_list_item, null);
			nameTxt = (TextView) result.findViewById(R.id.appplug_app_txt);
			unannText = (TextView) result.findViewById(R.id.appplug_app_unann);
			logoImage = (ImageView) result.findViewById(R.id.appplug_img_logo);
			annImage = (ImageView) result.findViewById(R.id.appplug_app_ann);
			layout = (RelativeLayout) result.findViewById(R.id.appplug_layout);

			holder.titleView = nameTxt;
			holder.subtitleView = unannText;
			holder.iconView = logoImage;
			holder.actionView = annImage;
			holder.container = layout;

			result.setTag(holder);
		}
		else
		{
			result = convertView;
		}

		// The holder is read back from the tag for both new and recycled rows, so every row is
		// fully rebound below.
		holder = (FriendSearchViewHolder) result.getTag();

		holder.titleView.setText(app.getName());

		// A list of exactly one item draws that row with the clear_msg icon and the single-item
		// background and hides both indicators, whatever its app id.
		if (getCount() == 1)
		{
			holder.iconView.setImageResource(R.drawable.clear_msg);
			holder.container.setBackgroundResource(R.drawable.preference_one_item);
			holder.actionView.setVisibility(View.GONE);
			holder.subtitleView.setVisibility(View.GONE);
		}
		else
		{
			// With two or more items, row 0 gets the first-item background and always loads its
			// icon, even if its app id is -1.
			if (position == 0)
			{
				holder.container
						.setBackgroundResource(R.drawable.preference_first_item);

				ImageViewUtils.loadAppIcon(holder.iconView,
						ChatSessionManager.getInstance().getConversationId(),
						app.getAppId(), app.getCode(),
						AppLauncher.getMenuIconUrl(app.getAppId(),
								app.getCode(), "f64"));
			}
			else
			{
				// Past row 0, app id -1 gets the clear_msg icon and the last-item background; any
				// other id gets the middle background and a loaded icon.
				if (app.getAppId() == -1)
				{
					holder.iconView.setImageResource(R.drawable.clear_msg);
					holder.container
							.setBackgroundResource(R.drawable.preference_last_item);
				}
				else
				{
					holder.container
							.setBackgroundResource(R.drawable.preference_item);
					ImageViewUtils
							.loadAppIcon(
									holder.iconView,
									ChatSessionManager.getInstance()
											.getConversationId(),
									app.getAppId(),
									app.getCode(),
									AppLauncher.getMenuIconUrl(app.getAppId(),
											app.getCode(), "f64"));
				}
			}
			if (app.getAppId() == -1)
			{
				holder.actionView.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.GONE);
			}
			else
			{
				// Launchable apps show the action image; all others show the subtitle text
				// instead.
				if (AppLauncher.isLaunchable(app))
				{
					holder.actionView.setVisibility(View.VISIBLE);
					holder.subtitleView.setVisibility(View.GONE);
				}
				else
				{
					holder.actionView.setVisibility(View.GONE);
					holder.subtitleView.setVisibility(View.VISIBLE);
				}
			}
		}

		return result;
	}
}

/*
 * Lists a user's identities as UserProfile rows with avatar, unit name, and name plus role. Each
 * row view holds one IdentityClickListener, created with the activity, progress dialog and handler
 * when the row is inflated and reconfigured on every bind; the row and its button share it.
 * Avatars load through the application image loader with AdapterImageCallback, which redraws the
 * whole list when a bitmap arrives. Unless the adapter is read-only, the row for the logged-in
 * identity is highlighted and set to allow login.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.action.IdentityClickListener;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.u.oap.R;

import java.util.ArrayList;

/**
 * 用户身份列表
 */

public class SearchIdentityAdapter extends BaseAdapter
{
	private Activity activity = null;
	private ArrayList items = null;
	/**
	 * Passed, with the handler, into each row's IdentityClickListener.
	 */
	private ProgressDialog progressDialog;
	private boolean readOnly;

	private ImageLoadCallback imageCallback;
	private Handler handler;

	public SearchIdentityAdapter(Activity act, ArrayList list,
			ProgressDialog progress, boolean isReadOnly, Handler handler)
	{
		// One callback is shared by all rows.
		imageCallback = new AdapterImageCallback(this);

		activity = act;
		items = list;
		progressDialog = progress;
		readOnly = isReadOnly;

		this.handler = handler;
	}

	/**
	 * 设置用户列表
	 * 
	 * @param li_items
	 */
	public void setItems(ArrayList li_items)
	{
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
		UserProfile user = (UserProfile) getItem(position);
		TextView nameTxt = null;
		TextView titleTxt = null;
		LinearLayout contentLayout = null;
		ImageButton checkBtn = null;
		ImageView iconImg = null;
		ItemViewHolder holder;
		IdentityClickListener clickListener;
		TextView logoffText = null;

		if (convertView == null)
		{
			holder = new ItemViewHolder(this);
			result = LayoutInflater.from(activity).inflate(
					R.layout.search_identity_list_item, null);
			iconImg = (ImageView) result
					.findViewById(R.id.search_user_list_item_img);
			titleTxt = (TextView) result
					.findViewById(R.id.search_user_list_item_unitname);
			nameTxt = (TextView) result
					.findViewById(R.id.search_user_list_item_username);
			checkBtn = (ImageButton) result
					.findViewById(R.id.select_list_item_btn);
			contentLayout = (LinearLayout) result
					.findViewById(R.id.search_user_list_item_layout);
			logoffText = (TextView) result
					.findViewById(R.id.select_list_item_logoff);
			holder.iconView = iconImg;
			holder.nameView = titleTxt;
			holder.contentView = nameTxt;
			holder.actionButton = checkBtn;
			holder.container = contentLayout;
			holder.timeView = logoffText;
			clickListener = new IdentityClickListener(activity, progressDialog,
					handler);
			holder.chooser = clickListener;

			result.setTag(holder);
		}
		else
		{
			result = convertView;
		}

		holder = (ItemViewHolder) result.getTag();

		// A uid of 0 skips the avatar load.
		if (user.getUid() != 0)
		{
			// When the row's uid equals the current conversation id and a current conversation
			// exists, the face URL is built from that conversation's uid, otherwise from the row's
			// own uid. The returned bitmap is shown at once, and the callback redraws the list
			// when a load finishes.
			if (user.getUid() == ChatSessionManager.getInstance().getConversationId() && ChatSessionManager.getInstance().getCurrentConversation() != null)
			{
				holder.iconView.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(user.getUid(), 0,
						FaceApi.buildFaceUrl(ChatSessionManager.getInstance().getCurrentConversation().getUid()), false, imageCallback));
			}
			else
			{
				holder.iconView.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(user.getUid(), 0, FaceApi.buildFaceUrl(user.getUid()), false, imageCallback));
			}
		}
		holder.nameView.setText(user.getUnitName());
		// The role name is appended directly to the username with no separator.
		holder.contentView.setText(user.getUsername() + ProfileLabels.getRoleName(user.getType()));

		// When the adapter is not read-only and the row's uid equals the logged-in uid, the row
		// gets the highlighted background, the logoff text is shown and the listener is set to
		// allow login. Null login info always takes the other branch.
		if (readOnly == false && ChatSessionManager.getInstance().getLoginInfo() != null && ChatSessionManager.getInstance().getLoginInfo().getUid() == user.getUid())
		{
			holder.container.setBackgroundResource(R.drawable.opt_color_selector);
			holder.timeView.setVisibility(View.VISIBLE);

			holder.chooser.setCanLogin(true);
			holder.actionButton.setOnClickListener(holder.chooser);
			result.setOnClickListener(holder.chooser);
		}
		else
		{
			holder.timeView.setVisibility(View.GONE);
			holder.container.setBackgroundResource(R.drawable.opt_selectitem);

			// Every other row gets the plain background, and the listener is given this row's unit
			// id and uid with the flag false.
			holder.chooser.setParams(user.getUnitId(), user.getUid(), false);
			holder.actionButton.setOnClickListener(holder.chooser);
			result.setOnClickListener(holder.chooser);
		}

		return result;
	}
}

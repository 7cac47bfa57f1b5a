/*
 * Search-result row for a person. bindContract shows the contact's name, extra info and face
 * picture, and hands the contact's id to the two click handlers. A tap on the face goes to
 * UserClickListener; a tap on the row or the cursor image goes to OpenChatOrDetailListener.
 * Because rows are reused, each bind overwrites the id both handlers act on.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.DefaultBitmaps;
import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.ui.action.UserClickListener;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class SearchFriendItemView extends LinearLayout {
	
	private Context context; // 上下文

	private LinearLayout itemLayout;
	
	private TextView nameView;

	private ImageView faceView;

	private ImageView myCursorView;

	private ImageView statusView;

	private TextView phoneView;

	private TextView descView; // 签名

	/**
	 * Id of the bound contact; 0 makes the row show the default face.
	 */
	private long userId;

	private UserClickListener actionHandler;

	private OpenChatOrDetailListener clickHandler;
	
	private ImageLoadCallback imageLoader; // 图片加载Loader

	public SearchFriendItemView(Context context, ImageLoadCallback imageLoader) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(
				R.layout.search_friendlist_friend_item, this, true);
		itemLayout = (LinearLayout) findViewById(R.id.user_item_layout);
		nameView = (TextView) findViewById(R.id.user_item_tx_name);
		descView = (TextView) findViewById(R.id.user_item_tx_description);
		myCursorView = (ImageView) findViewById(R.id.user_item_img_myCursor);
		statusView = (ImageView) findViewById(R.id.user_item_img_status);
		faceView = (ImageView) findViewById(R.id.user_item_img_face);
		phoneView =  (TextView) findViewById(R.id.user_item_tx_phone);
		
		actionHandler = new UserClickListener(context);
		clickHandler = new OpenChatOrDetailListener(this, context);
		faceView.setOnClickListener(actionHandler);
		myCursorView.setOnClickListener(clickHandler);
		itemLayout.setOnClickListener(clickHandler);
	}

	public void bindContract(SearchContract contract) {
		// A null contract leaves the previous binding, including the handlers' ids, in place.
		if (contract == null) return;
		
		this.userId = contract.getId();
		nameView.setText(StringUtil.toDisplayText(contract.getName()));
		descView.setText(StringUtil.toDisplayText(contract.getExtraInfo()));
		// With a non-zero id the face comes from the app image loader, keyed by the id and
		// contract.getCount(), with imageLoader passed as the callback; the bitmap returned now is
		// shown at once.
		if (userId != 0) {
			faceView.setImageBitmap(OapApplication.getImageLoader()
					.getBitmapWithCallback(userId, contract.getCount(),
							FaceApi.buildFaceUrl(userId), false, imageLoader));
		} else {
			faceView.setImageBitmap(DefaultBitmaps.defaultFace);
		}
		
		// Set on every bind so a reused row never acts on the previous contact.
		actionHandler.setFriendId(userId);
		clickHandler.setFriendId(userId);
	}
}

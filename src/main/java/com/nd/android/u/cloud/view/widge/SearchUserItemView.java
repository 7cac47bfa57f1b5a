/*
 * Search-result row for a user with an add button. setUser shows the username, work id and face
 * picture, and puts the user into UserManager's cache if no entry with the same uid is there. The
 * add button and the whole row share one SearchUserClickListener, which receives this view.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.oap.R;

public class SearchUserItemView extends LinearLayout {

	Context context; // 上下文
	OapUser user;
	private TextView workIdView;
	private TextView nicknameView;
	private ImageView faceView;
	private ImageButton addButton;
	private ImageLoadCallback imageLoader; // 图片加载Loader
	
	private OnClickListener clickListener = new SearchUserClickListener(this);

	public SearchUserItemView(Context context, ImageLoadCallback imageLoader) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		initViews(); // 初始化控件
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		LayoutInflater.from(context).inflate(R.layout.search_user_list_item,
				this, true);
		workIdView = (TextView) findViewById(R.id.search_user_list_item_workid);
		nicknameView = (TextView) findViewById(R.id.search_user_list_item_nickname);
		faceView = (ImageView) findViewById(R.id.search_user_list_item_img);
		addButton = (ImageButton) findViewById(R.id.search_user_list_item_btn_add);

		addButton.setOnClickListener(clickListener);
 
		setOnClickListener(clickListener);
	}

	public void setUser(OapUser user) {
		// Stored before the null check, so the listener sees null after a null user is bound.
		this.user = user;
		if (user != null) {
			nicknameView.setText(user.getUsername());
			workIdView.setText(user.getWorkId());
			// The face is requested by uid and system avatar value, with imageLoader as the
			// callback; the bitmap returned now is shown at once.
			faceView.setImageBitmap(OapApplication.getImageLoader()
					.getBitmapWithCallback(user.getUid(), user.getSysAvatar(),
							FaceApi.buildFaceUrl(user.getUid()), false, imageLoader));
			// 把用户资料缓存起来
			OapUser userTemp = UserManager.getInstance().getUser(user.getUid());
			// An existing entry with the same uid is kept, not replaced by this search result.
			if (userTemp == null || userTemp.getUid() != user.getUid()) {
				UserManager.getInstance().putUser(user.getUid(), user);
			}
		}
	}

}

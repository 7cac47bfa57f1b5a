/*
 * Header screen for one contact's profile. init reads the contact id from the "fid" extra, looks
 * up the relation in the group list cache, and takes the user from UserManager or builds a
 * placeholder. initViews binds the header and profile views. refreshData2 copies name, avatar and
 * signature into them and sets the add-friend button's visibility, and onStart runs it. onDestroy
 * closes any open alertDialog before the base cleanup.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.ui.action.CreateDialogClickListener;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.oap.R;

public class FriendContactHeaderActivity extends BaseActivity {

	public OapUser friend;
	public long friendId;
	protected int friendState;
	/**
	 * This stays -1 when ChatSessionManager has no list cache.
	 */
	protected long relationId = -1;

	protected ImageView avatarView;
	protected TextView nicknameView;
	protected TextView signView;

	protected Button leftButton;
	protected Button addFriendButton;

	protected ImageView rightImage;
	protected LinearLayout rightLayout;
	protected TextView titleView;
	
    protected AlertDialog alertDialog;
    
	@Override
	protected void initViews() {
		super.initViews();

		avatarView = (ImageView) findViewById(R.id.contact_header_img_face);
		nicknameView = (TextView) findViewById(R.id.contact_header_tx_nickname);
		addFriendButton = (Button) findViewById(R.id.contact_header_img_addfriend);
		signView = (TextView) findViewById(R.id.contact_header_tx_sign);

		leftButton = (Button) findViewById(R.id.header_btn_left);
		rightImage = (ImageView) findViewById(R.id.header_btn_right);
		titleView = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);   
		
		// This listener captures friend now, so init must already have set it. bindListeners later
		// replaces it with clickListener.
		addFriendButton.setOnClickListener(new CreateDialogClickListener(this, friend));
}
	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			Bundle bundle = getIntent().getExtras();
			// getExtras() must return non-null. Without "fid", friendId stays 0 and the lookups
			// below run for id 0.
			if (bundle.containsKey("fid")) {
				friendId = bundle.getLong("fid");
			}
			if(ChatSessionManager.getInstance().getListCache()!=null){
			relationId = ChatSessionManager.getInstance().getListCache().findGroupTypeOfMember(friendId);
			}

			friend = UserManager.getInstance().getUser(friendId);
			// When the user is not cached, a placeholder is built: the conversation id goes to
			// setOapUid, friendId becomes the uid, and the id's text becomes the username, so 42
			// gives "42".
			if (friend == null) {
				friend = new OapUser();
				friend.setOapUid(ChatSessionManager.getInstance()
						.getConversationId().longValue());
				friend.setUid(friendId);
				friend.setUsername("" + friendId);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 设置界面元素
	 * 
	 * 刷新界面数据
	 */
	@Override
	protected void refreshData2(){
		super.refreshData2();
		if (friend != null) {
			nicknameView.setText(StringUtil.toDisplayText(StringUtil.toDisplayText(friend.getUsername())));
			ImageViewUtils.loadHeadImageWithUrl(avatarView, friend.getUid(), friend.getSysAvatar(), FaceApi.buildFaceUrl(friend.getUid()));
			signView.setText(StringUtil.toDisplayText(friend.getSignature()));
		} else {
			ImageViewUtils.loadHeadImageWithUrl(avatarView, friend.getUid(), 1, "");
		}
		// The button shows only when both values are 1; a friendState of 0, for example, hides it
		// whatever the user's status.
		if (friendState == 1 && friend.getUapStatus() == 1) {
			addFriendButton.setVisibility(View.VISIBLE);
		} else {
			addFriendButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void bindListeners(){
		super.bindListeners();
		addFriendButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		rightImage.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new FriendContactClickListener(this);
	protected void onPrepareHeader() {
	}

		
	@Override
	protected void onDestroy() {
		// 清空对话框
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initViews must have bound the views before onStart. Each call rewrites the same views
		// from friend.
		refreshData2();
		refreshData2();
	}

	
	protected void close() {
		finish();
	}

}

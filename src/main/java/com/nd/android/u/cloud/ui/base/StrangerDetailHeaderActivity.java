/*
 * Shows a stranger's profile from the OapUser passed in the intent's "user" extra: nickname and
 * avatar when present, a visible add-friend button, and header labels for back and refresh. init
 * reads the user, refreshData2 fills the views, bindListeners puts a StrangerHeaderClickListener
 * on the add-friend button, and onDestroy closes any open dialog.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.ui.action.CreateDialogClickListener;
import com.nd.android.u.oap.R;

/**
 * 陌生人资料界面
 *
 */
public class StrangerDetailHeaderActivity extends HeaderActivity {

	
	protected TextView nicknameView;	
	protected Button addFriendButton;
	protected ImageView faceView;
	public OapUser user;
	
	protected AlertDialog dialog;
	
	@Override
	protected void initViews() {
		super.initViews();
		faceView=(ImageView)findViewById(R.id.contact_header_img_face);
		nicknameView = (TextView) findViewById(R.id.contact_header_tx_nickname);
		
		addFriendButton = (Button) findViewById(R.id.contact_header_img_addfriend);				
		// This listener is replaced in bindListeners by addFriendClickListener.
		addFriendButton.setOnClickListener (new CreateDialogClickListener(this, user));
	}
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if(!super.init(savedInstanceState)){
			return false;
		}
		// The user must arrive as a serializable OapUser under the "user" key.
		user=(OapUser) getIntent().getExtras().getSerializable("user");
		return true;
	}
	@Override
	protected void refreshData2() {
		super.refreshData2();		
		 
		
		// Without a user the profile fields stay as they are, but the button and header labels are
		// still set.
		if(user!=null){
			nicknameView.setText(user.getUsername());
			ImageViewUtils.loadHeadImageWithUrl(faceView, user.getUid(),user.getSysAvatar(), FaceApi.buildFaceUrl(user.getUid()));
		}
		addFriendButton.setVisibility(View.VISIBLE);
		leftButton.setText("返回");
		titleView.setText("用户资料");

		rightButton.setText("刷新");
		
	}
	
	View.OnClickListener addFriendClickListener=new StrangerHeaderClickListener(this); 

	@Override
	protected void bindListeners() {
		super.bindListeners();
		addFriendButton.setOnClickListener(addFriendClickListener);
	}
	 @Override
     protected void onDestroy() {
		 // Closes any open dialog before the activity is destroyed.
		 if(dialog!=null){
			 dialog.dismiss();
		 }
		 super.onDestroy();
	 }
	
	 @Override
	 protected void onStart() {
		 super.onStart();
		 
	 }

	
	
}

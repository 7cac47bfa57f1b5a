/*
 * Builds a read-only dialog showing a rejected friend request. The constructor keeps the sender id
 * as userId, inflates the layout, binds the sender's nickname, avatar and request text, and adds a
 * single close button. It then refreshes the chat notification manager. createView must run before
 * fillView, because fillView writes into the views that createView looks up.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.notify.ChatManager;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.oap.R;

/**
 * 拒绝好友
 *
 */
public class AddFriendRejectedDialog extends AlertDialog.Builder{
	
	final String tag="AddFriendConfirmDialog";
	private Context context;
	private TextView nicknameView;
	private TextView signView;
	private ImageView faceView;
	private EditText rejectEdit;
	private String title="拒绝添加好友";
	private long userId;
	private ImsMessage friendRequest;
	private Handler handler;
	
	public AddFriendRejectedDialog(Context context,ImsMessage friendMessage,Handler handler) {
		super(context);
		this.context = context;
		this.userId = friendMessage.getSenderId();
		this.handler = handler;
		this.friendRequest = friendMessage;
		// createView also calls fillView, so the views are filled before the dialog is ever shown.
		setView(createView());
		addCloseButton();

        ChatManager.getInstance().refresh();
	}

	public View createView() {
		
		this.setTitle(title);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View addfriendConfirmDialogView = inflater.inflate(R.layout.addfriend_rejected_dialog, null);
		
		this.signView = (TextView) addfriendConfirmDialogView.findViewById(R.id.addfriend_rejected_dialog_tx_sign);
		this.nicknameView = (TextView) addfriendConfirmDialogView.findViewById(R.id.addfriend_rejected_dialog_tx_nickname);
		this.faceView = (ImageView)addfriendConfirmDialogView.findViewById(R.id.addfriend_rejected_dialog_img_face);
		this.rejectEdit = (EditText) addfriendConfirmDialogView.findViewById(R.id.addfriend_rejected_dialog_rejected_check);
	
		fillView();
		
		return addfriendConfirmDialogView;
	}
	
	/**
	 * 绑定数据
	 */
	public void fillView(){
		// The request's url field holds the text shown in the reject box; it and the resolved
		// nickname both pass through TextUtil.format.
		this.rejectEdit.setText(TextUtil.format(friendRequest.getUrl()));
		this.nicknameView.setText(TextUtil.format(TextResolverHolder.getInstance().resolveTextFromId(friendRequest.getSenderId())));
		
		// The avatar is loaded by the sender's uid. signView is looked up in createView, but
		// fillView writes nothing to it.
		ImageDisplay.setImageByUid(faceView, friendRequest.getSenderId());
	}
	
	public void addCloseButton(){
		this.setNegativeButton("关闭", new AddFriendRejectedCloseListener(this));
	}

}

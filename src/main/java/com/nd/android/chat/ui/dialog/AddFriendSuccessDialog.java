/*
 * Builds the alert dialog shown after a friend has been added. It inflates the success layout,
 * shows the resolved name and avatar for the message sender's id, and wires a "修改" and a "关闭"
 * button. Creating the builder also asks ChatManager to refresh.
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
 * 成功添加好友对话框
 */
public class AddFriendSuccessDialog extends AlertDialog.Builder {
	final String TAG = "AddFriendConfirmDialog";
	Context context;
	EditText checkEdit;
	private TextView nicknameView;
	private ImageView faceView;
	private String title = "成功添加好友";
	long userId;
	Handler handler;

	public AddFriendSuccessDialog(Context context, ImsMessage message, Handler handler) {
		super(context);
		this.context = context;
		this.userId = message.getSenderId();
		this.handler = handler;
		this.setView(this.createView());
		setButtons();
		// The refresh fires as soon as the builder is constructed, even if the dialog is never
		// shown.
		ChatManager.getInstance().refresh();
	}

	public View createView() {
		setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.addfriend_sucess_dialog, null);
		this.nicknameView = (TextView) view.findViewById(R.id.addfriend_sucess_dialog_tx_nickname);
		this.faceView = (ImageView) view.findViewById(R.id.addfriend_sucess_dialog_img_face);
		this.checkEdit = (EditText) view.findViewById(R.id.addfriend_sucess_dialog_edit_check);
		bindData();
		return view;
	}
	

	/**
	 * Only the name and avatar are filled in. Both come from userId, which is why the constructor
	 * assigns it before calling createView.
	 */
	public void bindData() {
		nicknameView.setText(TextUtil.toDisplayText(TextResolverHolder.getInstance().resolveName(userId)));
		ImageDisplay.setImageByUid(faceView, userId);
	}

	public void setButtons() {
		this.setPositiveButton("修改", new RejectSubmitListener(this));
		this.setNegativeButton("关闭", new GroupSystemMsgCloseListener(this));
	}

}

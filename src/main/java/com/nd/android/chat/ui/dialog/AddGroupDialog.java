/*
 * Builds the alert dialog for a group system message, either an invitation or a join request. The
 * sender id is stored as groupId and used for the avatar, while getSenderId and getSenderUid fill
 * in the description text. onConfirm either reports acceptance through the current sender's
 * updateState or, when agree is not checked, sends the typed text through GroupManager with the
 * same uid, id and request type. Unlike the friend dialog, onConfirm posts nothing to the handler.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.oap.R;

/**
 * 用来处理群的系统消息对话框 各种请求确认等等
 */
public class AddGroupDialog extends AlertDialog.Builder {
	final String TAG = "AddFriendConfirmDialog";
	private Context context;
	EditText inputEdit;
	private EditText checkEdit;
	TextView nicknameView;
	private RadioButton agreeButton, rejectButton;
	private ImageView faceView;
	Handler handler;
	ImsMessage request;
	private String title = "群系统消息";
	private long groupId;
	/**
	 * One listener instance is shared by both radio buttons.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new AddGroupCheckedListener(this);

	public AddGroupDialog(Context context, ImsMessage request, Handler handler) {
		super(context);
		this.context = context;
		this.request = request;
		this.handler = handler;
		// groupId is read only by bindData, to load the avatar image.
		this.groupId = request.getSenderId();
		this.setView(this.createView());
		setButtons();
	}

	public View createView() {
		setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.addgroup_confirm_dialog, null);
		this.nicknameView = (TextView) view.findViewById(R.id.addgroup_confirm_dialog_tx_nickname);
		this.faceView = (ImageView) view.findViewById(R.id.addgroup_confirm_dialog_img_face);
		this.checkEdit = (EditText) view.findViewById(R.id.addgroup_confirm_dialog_edit_check);
		this.agreeButton = (RadioButton) view.findViewById(R.id.addgroup_confirm_dialog_radio_agress);
		this.rejectButton = (RadioButton) view.findViewById(R.id.addgroup_confirm_dialog_radio_reject);
		this.inputEdit = (EditText) view.findViewById(R.id.addgroup_confirm_dialog_edit);
		bindData();
		// TYPE_NULL keeps the request text on display without opening a text keyboard.
		checkEdit.setInputType(0);
		this.agreeButton.setOnCheckedChangeListener(checkListener);
		this.rejectButton.setOnCheckedChangeListener(checkListener);
		return view;
	}

	public void bindData() {
		// Request type 1 produces the invitation sentence, and every other value produces the
		// join-request sentence. Both fill the four slots in the same order: resolved name and raw
		// value of getSenderId, then display text and raw value of getSenderUid.
		if (request.getRequestType() == 1) {
			this.nicknameView.setText(String.format("你的好友\"%s(%s)\" 邀请您加入群 \"%s(%s)\"", //
					TextResolverHolder.getInstance().resolveName(request.getSenderId()), //
					request.getSenderId(), //
					TextResolverHolder.getInstance().resolveDisplayText(request.getSenderUid()), //
					request.getSenderUid()));
		}
		else {
			this.nicknameView.setText(String.format("你的好友\"%s(%s)\" 申请加入群 \"%s(%s)\"", //
					TextResolverHolder.getInstance().resolveName(request.getSenderId()), //
					request.getSenderId(), //
					TextResolverHolder.getInstance().resolveDisplayText(request.getSenderUid()), //
					request.getSenderUid()));
		}
		ImageDisplay.setImageByUid(faceView, this.groupId);
		// The read-only field shows the message's local URL, converted for display.
		checkEdit.setText(TextUtil.toDisplayText(request.getLocalUrl()));
	}

	public void setButtons() {
		this.setPositiveButton(context.getResources().getString(R.string.ok), new MessageArchiveListener(this));
		this.setNegativeButton(context.getResources().getString(R.string.cancel), new MessageDeleteListener(this));
	}

	/**
	 * 发送添加消息给服务器
	 */
	public void acceptRequest() {
		// When no sender is registered, nothing is sent and no error is raised.
		if (SenderHolder.getInstance().getSender() != null) {
			SenderHolder.getInstance().getSender().updateState(request.getSenderUid(), request.getSenderId(),
					request.getRequestType());
		}
	}

	public void onConfirm() {
		if (agreeButton.isChecked()) {
			acceptRequest();
		}
		else {
			// Appending "" turns the uid into the String the first parameter expects.
			// ConversationKey.getBufferSize() supplies the second argument.
			GroupManager.getInstance().sendTextMessage(request.getSenderUid() + "", ConversationKey.getBufferSize(),
					request.getSenderId(), inputEdit.getText().toString(), request.getRequestType());
		}

	}
}

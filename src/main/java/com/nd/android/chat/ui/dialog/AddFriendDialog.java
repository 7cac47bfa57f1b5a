/*
 * Builds the alert dialog used to answer a friend request carried by an ImsMessage. The
 * constructor inflates the layout, fills in the requester's name, avatar and a read-only text
 * taken from the message URL, then attaches OK and Cancel listeners. onConfirm reads the agree
 * radio button. If it is checked, it starts a background confirm task; otherwise it sends the
 * typed reply through the current sender. In both cases it then posts an empty message to the
 * caller's handler.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.provider.SenderHolder;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

/**
 * 添加好友对话框
 *
 */
public class AddFriendDialog extends AlertDialog.Builder {
	final String TAG = "AddFriendConfirmDialog";
	Context context;
	EditText inputEdit;
	private EditText checkEdit;
	private TextView nicknameView;
	TextView signView;
	private RadioButton agreeButton, rejectButton;
	private ImageView faceView;
	BaseTask task;
	ProgressDialog progressDialog;
	Handler handler;
	private String title = "添加好友";
	long userId;
	ImsMessage friend;
	/**
	 * One listener instance is shared by both radio buttons, so it receives check changes from
	 * either of them.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new AddFriendCheckedListener(this);

	public AddFriendDialog(Context context, ImsMessage friend, Handler handler) {
		super(context);
		this.context = context;
		this.friend = friend;
		// The sender of the incoming message is the user being added, and userId drives the name
		// and avatar lookups in bindData.
		this.userId = friend.getSenderId();
		this.handler = handler;
		// This must follow the assignments above, because createView calls bindData, which reads
		// both friend and userId.
		this.setView(this.createView());
		setButtons();
	}

	public View createView() {
		setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.addfriend_confirm_dialog, null);
		this.signView = (TextView) view.findViewById(R.id.addfriend_confirm_dialog_tx_sign);
		this.nicknameView = (TextView) view.findViewById(R.id.addfriend_confirm_dialog_tx_nickname);
		this.faceView = (ImageView) view.findViewById(R.id.addfriend_confirm_dialog_img_face);
		this.checkEdit = (EditText) view.findViewById(R.id.addfriend_confirm_dialog_edit_check);
		this.agreeButton = (RadioButton) view.findViewById(R.id.addfriend_confirm_dialog_radio_agress);
		this.rejectButton = (RadioButton) view.findViewById(R.id.addfriend_confirm_dialog_radio_reject);
		this.inputEdit = (EditText) view.findViewById(R.id.addfriend_confirm_dialog_edit);
		this.agreeButton.setOnCheckedChangeListener(checkListener);
		this.rejectButton.setOnCheckedChangeListener(checkListener);
		bindData();
		// Input type 0 is TYPE_NULL, so the field displays the request text without bringing up a
		// text keyboard.
		this.checkEdit.setInputType(0);
		return view;
	}

	public void bindData() {
		nicknameView.setText(TextUtil.toDisplayText(TextResolverHolder.getInstance().resolveName(userId)));
		ImageDisplay.setImageByUid(faceView, userId);
		checkEdit.setText(friend.getUrl());
	}

	public void setButtons() {
		this.setPositiveButton(context.getResources().getString(R.string.ok), new AddFriendAcceptListener(this));
		this.setNegativeButton(context.getResources().getString(R.string.cancel), new AddFriendRejectListener(this));
	}

	/**
	 * 发送添加消息给服务器
	 */
	public void submitTask() {
		// Returns without doing anything while an earlier task is still running, so repeated
		// confirms cannot launch duplicate requests. A finished or cancelled task is simply
		// replaced.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
			return;
		task = new AddFriendConfirmTask(this);
		// 添加回调函数
		task.setListener(taskCallback);
		// The params carry no values; the task receives this dialog through its constructor
		// instead.
		TaskParams params = new TaskParams();
		task.execute(params);
	}

	/**
	 * A single callback instance is reused by every task that submitTask creates.
	 */
	private TaskListener taskCallback = new AddFriendConfirmCallback(this);

	public void onConfirm() {
		if (agreeButton.isChecked()) {
			submitTask();
		}
		else {
			if (SenderHolder.getInstance().getSender() != null) {
				SenderHolder.getInstance().getSender().updateText(userId, inputEdit.getText().toString());
			}
		}
		// The message has no what code or payload and only signals that a choice was made. It is
		// posted right away, before the confirm task has finished.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}
}

/*
 * Builds an alert dialog that shows one user's work id, name and avatar above a text field, with a
 * send button that starts a background friend request. The constructor builds the view and the
 * buttons. sendRequest creates a SendFriendRequestTask wired to an AddFriendTaskListener, and
 * those helpers reach back into this builder's package-private fields such as progressDialog and
 * requestTask.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class AddFriendDialog extends AlertDialog.Builder
{
	final String tag = "AddFriendDialog";

	private String title;
	Context context;
	OapUser user;
	EditText checkEdit;
	ProgressDialog progressDialog;
	String extraText;
	/**
	 * Holds the latest request task; sendRequest checks its status so that at most one runs at a
	 * time.
	 */
	BaseTask requestTask;
	
	private TextView workIdText;
    private TextView nicknameText;

    private ImageView faceImage;

	public AddFriendDialog(Context context, OapUser friend)
	{
		super(context);
		title = "添加好友";
		this.user = friend;
		this.context = context;
		// createContentView reads user, so user must be assigned before this call; a null friend
		// fails here.
		setView(createContentView());
		addButtons();
	}

	/**
	 * Replaces progressDialog on each call; the text is shown as the message under an empty title,
	 * with an indeterminate spinner.
	 */
	final void showProgress(String title)
	{
		progressDialog = ProgressDialog.show(context, "", title, true);
	}

	public View createContentView()
	{
		setTitle(title);
		View contentView = LayoutInflater.from(context).inflate(R.layout.addfriend_dialog, null);

		workIdText = (TextView)contentView.findViewById(R.id.addfriend_dialog_tx_workid);
        nicknameText = (TextView)contentView.findViewById(R.id.addfriend_dialog_tx_nickname);
        faceImage = (ImageView)contentView.findViewById(R.id.addfriend_dialog_img_face);
		checkEdit = (EditText)contentView.findViewById(R.id.addfriend_dialog_edit_check);
		
		workIdText.setText(user.getWorkId());
		nicknameText.setText(user.getUsername());
		
		ImageViewUtils.loadHeadImageWithUrl(faceImage, user.getUid() , user.getSysAvatar(), FaceApi.buildFaceUrl(user.getUid()));

		return contentView;
	}

	public void addButtons()
	{
		this.setPositiveButton(context.getResources().getString(R.string.send), new AddFriendConfirmListener(this));

		this.setNegativeButton(context.getResources().getString(R.string.cancel), new AddFriendDismissListener(this));// 退出
	}

	public void sendRequest()
	{
		// Runs on every call, before the running check, so it fires even when no new task is
		// started.
		FlurryAgent.a("event_requestaddfriend");
		if ((requestTask == null) || (requestTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			requestTask = new SendFriendRequestTask(this);
			requestTask.setListener(callback);
			TaskParams params = new TaskParams();
			requestTask.execute(params);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * button can reach sendRequest.
	 */
	private TaskListener callback = new AddFriendTaskListener(this);
}

/*
 * Builds a dialog to edit the remark name of one friend, whose data is loaded from UserManager by
 * id. Confirming goes to RemarkDialogConfirmListener, which can call sendRequest to run an
 * UpdateNoteTask; RemarkSaveCallback handles its progress and result, and the handler passed in is
 * kept for them. The single-argument constructor sets no fields and builds no view.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class CommentModifyDialog extends AlertDialog.Builder
{
	Context context;
	OapUser friend;
	long friendId;
	EditText commentEdit;
	ProgressDialog progressDialog;
	BaseTask requestTask;
	Handler handler;

	public CommentModifyDialog(Context context)
	{
		super(context);
	}

	public CommentModifyDialog(Context context, long friendId, Handler handler)
	{
		super(context);
		this.context = context;

		this.friendId = friendId;
		// setupView reads friend's note, so the id must resolve to a cached user or setupView
		// fails.
		this.friend = UserManager.getInstance().getUser(friendId);
		this.handler = handler;

		setupView();
		addButtons();
	}

	final void sendRequest()
	{
		if ((requestTask == null) || (requestTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			requestTask = new UpdateNoteTask(this);
			requestTask.setListener(callback);
			TaskParams params = new TaskParams();
			requestTask.execute(params);
		}
	}

	public void setupView()
	{
		setTitle(context.getString(R.string.change_altername));

		View view = LayoutInflater.from(context).inflate(R.layout.comment_modify, null);
		commentEdit = (EditText) view.findViewById(R.id.mydetail_modify_edit);
		commentEdit.setHint("新的备注名称");
		commentEdit.setTextSize(15.0f);
		String note = StringUtil.getNotNullString(friend.getNote());
		// Notes up to 40 characters are shown whole; a 45-character note is cut to its first 39.
		if (note.length() <= 40)
		{
			commentEdit.setText(note);
		}
		else
		{
			commentEdit.setText(note.substring(0, 39));
		}

		// With an empty note the field keeps its hint and gets no select-all.
		if (note == null || note.equals(""))
		{
		}
		else
		{
			// This uses the length of the text the field holds, which can be the shortened note.
			commentEdit.setSelection(commentEdit.getText().length());
			commentEdit.setSelectAllOnFocus(true);
			commentEdit.setFocusable(true);
		}

		setView(view);
	}

	/**
	 * The first parameter is shown as the progress dialog's title and the second as its message.
	 */
	protected void showProgress(String message, String title)
	{
		progressDialog = ProgressDialog.show(context, message, title, true);
	}

	public void addButtons()
	{
		this.setNegativeButton(context.getResources().getString(R.string.cancel), new RemarkDialogDismissListener(this));// 退出
		this.setPositiveButton(context.getResources().getString(R.string.confirm), new RemarkDialogConfirmListener(this));
	}

	/**
	 * Created during field initialization, before either constructor body runs.
	 */
	protected TaskListener callback = new RemarkSaveCallback(this);
}

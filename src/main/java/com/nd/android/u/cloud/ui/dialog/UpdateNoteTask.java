/*
 * Background task that sends the remark field's text to the server as the new remark for the
 * owning dialog's friendId.
 */
package com.nd.android.u.cloud.ui.dialog;

import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.http.HttpException;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;

class UpdateNoteTask extends BaseTask {

	UpdateNoteTask(CommentModifyDialog dlg) {
		owner = dlg;
	}
	
	final CommentModifyDialog owner;
	@Override
	protected TaskStatus doTask(TaskParams... params) {
		try {
			DataAccessFactory.getInstance().getSyncApi()
					.modifyFriendRemark(owner.friendId, -1, owner.commentEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
			// An HTTP failure returns FAILED with its status code stored as text; for example, 403
			// becomes "403".
			name = e.getStatusCode()+"";
			return TaskStatus.FAILED;
        }
		
		return TaskStatus.OK;
	}
}

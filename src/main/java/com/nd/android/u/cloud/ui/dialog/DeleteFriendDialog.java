/*
 * Builds the delete-friend confirmation dialog and runs the deletion. startDelete starts a
 * DeleteFriendTask that reads friendId from this builder, with the shared callback receiving its
 * results. showProgress keeps the progress dialog in a field that other classes in the package can
 * reach.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class DeleteFriendDialog extends AlertDialog.Builder {

	Context context;
    long friendId; 
    private String friendName;
    
    public DeleteFriendDialog(Context context, long friendId, String friendName) {
        super(context);
        
        this.context = context;
        this.friendId = friendId;
        this.friendName = friendName;
        updateMessage();
        setupButtons();
        setTitle("删除好友");
          
    }
    
    public void updateMessage() {
        // The friend name is wrapped in quotes with a space on each side.
        setMessage("确认删除好友\" " + friendName + " \".");
    }


    ProgressDialog progressDialog;
    protected void showProgress(String title, String message) {
    	progressDialog =  ProgressDialog.show(context,
                    title, message, true);
    }
    
    public void setupButtons() {
        setNegativeButton(context.getResources().getString(R.string.cancel), new CancelDismissListener(this));
        setPositiveButton(context.getResources().getString(R.string.confirm), new ConfirmDeleteClickListener(this));
    }
    

	protected BaseTask task;
	protected TaskListener callback = new DeleteFriendCallback(this);

	protected void startDelete() {
		// A new task is created only when none exists or the last one is not running, so repeated
		// confirm clicks do not start parallel deletions.
		if(task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			task = new DeleteFriendTask(this);
			task.setListener(callback);
			
			TaskParams params = new TaskParams();
			task.execute(params);
		}
	}


}

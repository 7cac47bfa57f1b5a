/*
 * Base AsyncTask that shows a progress dialog while it runs and then reports the Integer result of
 * doInBackground. A result of 0 calls onSuccess; any other value is taken as a string resource id
 * and shown as a toast. Text that a subclass puts in errorMessage is shown instead of that
 * resource. The dialog cannot be cancelled the usual way; its key listener turns the back key into
 * dismissAndCancel, after which handleResult does nothing.
 */
package com.nd.rj.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class ProgressAsyncTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Constructor.
	 * 
	 * @param context host context
	 * @param resMessage Resource id of message to show in progress dialog.
	 */
	public ProgressAsyncTask(Context context, int resMessage) {
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		// Back is handled by the key listener, so cancelling also stops the task rather than only
		// closing the dialog.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogBackKeyListener(this));
		
		progressDialog.setMessage(this.context.getResources().getString(resMessage));
		errorMessage = new StringBuilder();
	}
	
	protected abstract void onSuccess();
	
	final void dismissAndCancel() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		cancel(true);
	}
	
	protected void showError(int resErrorMessage) {
	    if (errorMessage.length() <= 0) {
	        showToast(context, resErrorMessage);
	    } else {
	        showToast(context, errorMessage.toString());
	    }
	}
	
	
	public void showToast(final Context context, int resErrorMessage) {
        try {
            Toast.makeText(context, context.getResources().getString(resErrorMessage), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
		
	public void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
    protected void handleResult(Integer result) {
		super.onPostExecute(result);
		
		// After dismissAndCancel the dialog is already gone, and neither success nor an error is
		// reported.
		if (isCancelled()) {
			return;
		}
		
		// Dismiss progress dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (result == 0) {
			this.onSuccess();
		} else {
			showError(result);
		}
     }
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
			
		progressDialog.show();
	}

	protected Context context;
	
	protected ProgressDialog progressDialog;
	
	protected StringBuilder errorMessage;
    
}

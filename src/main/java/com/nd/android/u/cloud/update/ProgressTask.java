/*
 * Shows a progress dialog while UpdateThread does the work away from the UI thread, with
 * UpdateHandler as the handler it reports back through. The constructor resolves the message and
 * builds the dialog; check shows the dialog and starts the thread. onFinish and getResultCode are
 * hooks that default to doing nothing and returning 0, and showError turns a failure into the
 * network settings dialog or a toast.
 */
package com.nd.android.u.cloud.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class ProgressTask {
    /**
     * Filled during the work. When it is non-empty, showError shows it instead of the resource
     * text.
     */
    protected StringBuffer errorMessage;
    protected Context context;
    protected boolean cancelable = false;
    protected Handler handler ;                                             // handler to manage ui thread
    protected Thread loadingThread ;
    protected String message;
    protected ProgressDialog progressDialog;
    

    /**
     * Resolves the message text at construction, so messageId must be a valid string resource; the
     * dialog is built here but only shown by check.
     */
    public ProgressTask(Context context, int messageId) {
        this.context = context;
        this.message = context.getString(messageId);        
        initDialog();
    }

    public void onFinish() {        
    }
    public int getResultCode(){
        return 0;
    }

    /**
     * The connect-server error always opens the network settings dialog; otherwise a non-empty
     * errorMessage takes priority over the resource text.
     */
    public void showError(int messageId) {
        if (messageId == R.string.connect_server_error) {
            PubUtil.showNetworkSettingDialog(context);
        } else if (errorMessage != null && errorMessage.length() > 0){
            PubUtil.showToastText(context, errorMessage.toString());
        } else {
            // A blank resource string shows nothing at all.
            if (!StringUtil.isBlank(context.getString(messageId)))
                PubUtil.showToast(context, messageId);
        }
    }

    /**
     * cancelable is read here, so changing it after construction does not affect this dialog.
     */
    public void initDialog() {
        progressDialog = new ProgressDialog(context);               
        progressDialog.setCancelable(cancelable);
        // The key listener is given this task, so key presses on the dialog can act on it.
        MenuKeyListener menuListener = new MenuKeyListener(this) ;
        progressDialog.setOnKeyListener(menuListener);
    }

    /**
     * The handler is created before the worker thread starts, so the thread never sees a null
     * handler when it posts results.
     */
    public void check() {
        progressDialog.setMessage(message);
        progressDialog.show() ;
        handler = new UpdateHandler(this);  
        loadingThread = new UpdateThread(this);
        // Each call creates a new handler and starts a new thread, so calling check twice runs the
        // work twice.
        loadingThread.start() ;
    }

}

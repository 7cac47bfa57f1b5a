/*
 * Runs a background version check and shares its state with VersionCheckCallback through
 * package-private fields. checkUpdate launches an InitTask with that callback as its listener, and
 * requestVersionInfo stores the server's version code in serverVersionCode. The callback then
 * compares that code with packageInfo.versionCode and notifies handler.
 */
package com.nd.android.u.cloud.update;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.http.HttpException;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import org.json.JSONException;

public class UpdateChecker {
	Handler handler;

	private TaskListener callback = new VersionCheckCallback(this);

	int serverVersionCode;
	PackageInfo packageInfo;
	BaseTask checkTask;

	public UpdateChecker(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns 0 on success. On an HttpException or a JSONException it returns the
	 * connect_server_error string id, and serverVersionCode keeps its previous value.
	 */
	final int requestVersionInfo() {
		int returnId = R.string.connect_server_error;
		try {
			serverVersionCode = CloudFacade.getInstance().getVersion(AppConfig.oapAppId,AppConfig.myProduct);
		returnId = 0;
		} catch (HttpException e) {
		    e.printStackTrace();
		} catch (JSONException e) {
		    
		};		
		return returnId;
 
	}

	public void checkUpdate() {
	    

		// Returns silently when there is no network, or while the previous task still reports
		// RUNNING, so repeated calls do not start a second task alongside a running one.
		if(!CommonUtil.isNetworkAvailable()){
			return;
		}

		if(checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		checkTask = new InitTask(this);
		checkTask.setListener(callback);
		
		TaskParams params = new TaskParams();
		checkTask.execute(params);
	}
}

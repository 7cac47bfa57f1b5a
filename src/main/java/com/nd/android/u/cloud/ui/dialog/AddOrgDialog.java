/*
 * Builds a verification dialog with name, mobile and message fields for applying to an
 * organization unit. The apply button goes to PhoneInputConfirmListener and cancel goes to
 * ForceDismissListener. sendRequest starts an AddOrgTask, and AddOrgCallback handles its progress
 * and result; both share this builder's package-private fields.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class AddOrgDialog extends AlertDialog.Builder
{

	final String tag = "AddOrgRequestDialog";

	private String title;
	Context context;
	OrgUnit org;
	EditText nameEdit;
	EditText mobileEdit;

	EditText appMessageEdit;
	ProgressDialog progressDialog;

	/**
	 * AddOrgTask sends these three strings as they stand when it runs, so they must be filled
	 * before sendRequest.
	 */
	String orgName;
	String orgMobile;
	String orgMessage;
	BaseTask requestTask;

	public AddOrgDialog(Context context, OrgUnit org)
	{
		super(context);
		title = "验证信息";
		this.org = org;
		this.context = context;
		setView(createContentView());
		addButtons();
	}

	final void showProgress(String title)
	{
		progressDialog = ProgressDialog.show(context, "", title, true);
	}

	public View createContentView()
	{
		setTitle(title);
		View contentView = LayoutInflater.from(context).inflate(R.layout.addorg_dialog, null);

		nameEdit = (EditText) contentView.findViewById(R.id.nametxt);
		mobileEdit = (EditText) contentView.findViewById(R.id.mobiletxt);
		appMessageEdit = (EditText) contentView.findViewById(R.id.appmessagetxt);
		return contentView;
	}

	public void addButtons()
	{
		this.setPositiveButton(context.getResources().getString(R.string.application), new PhoneInputConfirmListener(this));

		this.setNegativeButton(context.getResources().getString(R.string.cancel), new ForceDismissListener(this));// 退出
	}

	public void sendRequest()
	{
		// Skips the request while an earlier task is still running, so repeated taps send only
		// one.
		if ((requestTask == null) || (requestTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			requestTask = new AddOrgTask(this);
			requestTask.setListener(requestCallback);

			TaskParams params = new TaskParams();

			requestTask.execute(params);
		}
	}

	/**
	 * Initialized before the constructor body runs, so the callback is ready before any button
	 * exists.
	 */
	private TaskListener requestCallback = new AddOrgCallback(this);
}

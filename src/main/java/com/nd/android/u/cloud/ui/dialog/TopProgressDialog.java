/*
 * Progress dialog whose window is anchored to the top of the screen, with its dim amount set in
 * the constructor.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

public class TopProgressDialog extends ProgressDialog{

	public TopProgressDialog(Context context) {
		super(context);
	    WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.gravity=Gravity.TOP;  //设置出现的位置（此时居上）
		lp.dimAmount = 90;
		getWindow().setAttributes(lp);
	}

}

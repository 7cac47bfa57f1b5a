/*
 * Opens an edit-text dialog prefilled with a text view's current contents whenever the bound view
 * is clicked. The handler, title, input type and maximum length given at construction are passed
 * on to the dialog.
 */
package com.nd.android.u.cloud.ui.action;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.dialog.EditTextDialog;

/**
 * 输入框监听
 * */
public class InputDialogClickListener implements View.OnClickListener{
	private Context context;
	private Handler handler;
	private String title;
	private TextView textView;
	private int inputType;
	private int maxLength;
	
	EditTextDialog dialog = null;
	
	
	public InputDialogClickListener(Context context, Handler handler,
			String title, TextView textView, int inputType,int maxLength) {
		super();
		this.context = context;
		this.handler = handler;
		this.title = title;
		this.textView = textView;
		this.inputType = inputType;
		this.maxLength = maxLength;
	}

	public void onClick(View v) {
		// The text is read at click time, so the dialog starts from whatever the view shows then,
		// not from its value at construction.
		String content = (String)textView.getText().toString();
		dialog = new EditTextDialog(context, handler, title, content, this.inputType,maxLength);
		dialog.create();
		dialog.show();
	}

}

/*
 * Alert dialog builder whose whole content is a ColorPickerView created with the given callback
 * and starting color. It sets no title or buttons.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.nd.android.u.chat.listener.ActionCallback;
import com.nd.android.u.chat.ui.widge.ColorPickerView;

public class WidgetDialog extends AlertDialog.Builder {
	private ColorPickerView widget;
	private Context context;

	public WidgetDialog(Context context, ActionCallback listener, int color) {
		super(context);
		this.context = context;
		this.widget = new ColorPickerView(context, listener, color);
		this.setView(widget);
	}
}

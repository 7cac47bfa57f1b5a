/*
 * Builds a copy/cancel dialog for a piece of text, keeping the text and context on the builder for
 * the listeners that each receive it.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.nd.android.u.oap.R;

public class CopyTextDialog extends AlertDialog.Builder {

    Context context;
    String text;
    ClipboardManager clipboard;

    final String tag = "SelectMessageTypeDialog";
    private String title = "编辑文字";

    public CopyTextDialog(Context context, String text) {
        super(context);
        this.context = context;
        this.text = text;

       
        setTitle(title);
        setupButtons();
    }

    public void setupButtons() {
        setPositiveButton(context.getResources().getString(R.string.copy), new CopyClickListener(this));
        setNegativeButton(context.getResources().getString(R.string.cancel), new CancelClickListener2(this));
    }

    /** 用于传播事件的View.onClickListener对象 */
    View.OnClickListener clickListener = new CopyInfoClickListener(this);

}

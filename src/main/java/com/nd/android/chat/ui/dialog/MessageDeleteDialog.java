/*
 * Builds a list dialog offering two choices, delete this message and delete all messages, plus a
 * neutral cancel button.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.oap.R;

/**
 * 删除消息对话框
 *
 */
public class MessageDeleteDialog extends AlertDialog.Builder {
    /**
     * The item listener receives the tapped index: 0 for 删除消息, 1 for 删除所有消息.
     */
    protected final CharSequence[] items = { "删除消息", "删除所有消息" };
    protected MessageTarget session;
    protected Handler handler;

    /**
     * This constructor sets no items or buttons; only the three-argument form calls setupItems.
     */
    public MessageDeleteDialog(Context context) {
        super(context);
    }

    public MessageDeleteDialog(Context context, MessageTarget session, Handler handler) {
        this(context);
        this.session = session;
        this.handler = handler;

        setupItems();
    }

    public void setupItems() {
        this.setItems(items, new OptionClickListener(this));
        this.setNeutralButton(R.string.cancel, new CancelListener(this));
    }
}

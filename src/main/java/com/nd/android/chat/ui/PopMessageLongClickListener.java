/*
 * Long-press handler for the pop-up message list. It offers a one-entry copy menu for the pressed
 * message, with a cancel button.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.ChatItem;
import com.nd.android.u.oap.R;

class PopMessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final PopMessageActivity activity;
    /**
     * Menu entries shown in the dialog; the single entry is the copy action passed to
     * MessageCopyListener.
     */
    final CharSequence items[];

    PopMessageLongClickListener(PopMessageActivity activity) {
        this.activity = activity;
        items = new CharSequence[]{"复制信息"};
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // popWindow消息长按

        ChatItem item = (ChatItem) activity.messageAdapter.getItem(position);

        // No menu opens for a missing item, a missing message, or message type 20480.
        if (item != null && item.getMessage() != null
                && (item.getMessage().getMessageType() != 20480)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new MessageCopyListener(this, item));
            builder.setNeutralButton(R.string.cancel, new MessageDismissListener(this));
            builder.create().show();
        }

        // Returning false reports the long press as not consumed.
        return false;
    }
}

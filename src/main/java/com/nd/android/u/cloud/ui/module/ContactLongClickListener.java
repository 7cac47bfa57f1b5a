/*
 * Handles a long press on the contact list. For a type 2 row whose fid differs from the current
 * conversation id, it shows a FriendOptionsDialog over the parent activity, but only when the user
 * is known and has uapStatus 1.
 */
package com.nd.android.u.cloud.ui.module;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.FriendOptionsDialog;

class ContactLongClickListener implements OnItemLongClickListener {
    final ContactBaseActivity activity;

    ContactLongClickListener(ContactBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        TargetKey key = (TargetKey)activity.adapter.getItems().get(position);
        // Every such row returns true, consuming the long press even when no dialog is shown. All
        // other rows return false.
        if(key.getType() == 2 && key.getFid() != ChatSessionManager.getInstance().getConversationId()){
            OapUser user = UserManager.getInstance().getUser(key.getFid());
            // If the activity has no parent activity, no dialog is shown.
            if(user != null && user.getUapStatus() == 1 && activity.getParent() != null){
                FriendOptionsDialog dlg = new FriendOptionsDialog(activity.getParent(),user);
                dlg.create().show();
            }
            return true;
        }
        return false;
    }
}

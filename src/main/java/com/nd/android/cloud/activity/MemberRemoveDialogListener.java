/*
 * On confirmation, removes the member at host.position from the activity's item list and recipient
 * id list, refreshes the grid, and rebuilds the recipient summary. With no recipients left, the
 * grid is hidden and the edit field shows a grey placeholder. Otherwise displayBuffer becomes a
 * title followed by the cached user names, separated by commas.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.oap.R;

class MemberRemoveDialogListener implements DialogInterface.OnClickListener {

    final MemberManageActivity host;

    MemberRemoveDialogListener(MemberManageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both lists are removed at the same index, so they must stay parallel; removing from only
        // one would pair names with the wrong ids.
        host.activity.itemList.remove(host.position);
        host.activity.recipientIds.remove(host.position);
        host.activity.itemAdapter.notifyDataSetChanged();
        int l = host.activity.recipientIds.size();
        if (l == 0) {
            host.activity.gridLayout.setVisibility(View.GONE);
            // The buffer is emptied on both branches, so text from the previous summary is never
            // carried over.
            host.activity.displayBuffer.setLength(0);
            host.activity.classEdit.setText(host.activity.getString(R.string.edittxtnull_persontitle));
            host.activity.classEdit.setTextColor(Color.GRAY);
        } else {
            host.activity.displayBuffer.setLength(0);
            host.activity.displayBuffer.append(host.activity.getString(R.string.edittxtnonull_persontitle));
            UserManager cm = UserManager.getInstance();
            // Example: with ids for users Ann and Bo, the buffer ends as the title plus "Ann,Bo",
            // because the comma is skipped after the last entry.
            for (int i = 0; i < l; i++) {
                // An uncached user gets an empty name, as in onStart.
                String name = "";
                OapUser cu = cm.getUser(((Long) host.activity.recipientIds.get(i)).longValue());
                if (cu != null) {
                    name = cu.getUsername();
                }
                host.activity.displayBuffer.append(name);
                if (i != l - 1) {
                    host.activity.displayBuffer.append(",");
                }
            }
        }
    }
}

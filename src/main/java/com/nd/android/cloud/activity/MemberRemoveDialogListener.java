package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.oap.R;

/**
 * Removes the member at host.position from the names and ids together so both lists keep the same
 * indexes.
 */
class MemberRemoveDialogListener implements DialogInterface.OnClickListener {

    final MemberManageActivity host;

    MemberRemoveDialogListener(MemberManageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.activity.memberNames.remove(host.position);
        host.activity.memberIds.remove(host.position);
        host.activity.memberAdapter.notifyDataSetChanged();
        int l = host.activity.memberIds.size();
        // With no members left the buffer is emptied and the grey empty prompt is shown.
        if (l == 0) {
            host.activity.emptyLayout.setVisibility(View.GONE);
            host.activity.selectedBuffer.setLength(0);
            host.activity.selectedText.setText(host.activity.getString(R.string.edittxtnull_persontitle));
            host.activity.selectedText.setTextColor(Color.GRAY);
        } else {
            host.activity.selectedBuffer.setLength(0);
            host.activity.selectedBuffer.append(host.activity.getString(R.string.edittxtnonull_persontitle));
            UserManager cm = UserManager.getInstance();
            // name is declared outside the loop, so an uncached user repeats the previous user's
            // name, or "" for the first.
            String name = "";
            for (int i = 0; i < l; i++) {
                OapUser cu = cm.getUser(((Long) host.activity.memberIds.get(i)).longValue());
                if (cu != null) {
                    name = cu.getUserName();
                }
                host.activity.selectedBuffer.append(name);
                // Commas go between names only, never after the last one.
                if (i != l - 1) {
                    host.activity.selectedBuffer.append(",");
                }
            }
        }
    }
}

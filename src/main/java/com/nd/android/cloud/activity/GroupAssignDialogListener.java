/*
 * Handles the confirm button of the group-assignment dialog opened from
 * FriendGroupItemClickListener. If the chosen group differs from the friend's current one, or the
 * friend is not in the user cache, the activity reloads its groups. Otherwise a toast names the
 * friend and the group they are already in. The dialog is dismissed on every path.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.update.text.ToastUtil;

class GroupAssignDialogListener implements DialogInterface.OnClickListener {

    final FriendGroupItemClickListener host;

    private final UserTag group;

    GroupAssignDialogListener(FriendGroupItemClickListener host, UserTag group) {
        this.host = host;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // Equal values mean the friend was assigned to the group they already belong to, so
        // nothing needs reloading.
        if (host.activity.selectedIndex != host.activity.currentGroupId) {
            host.activity.loadGroups();
            dialog1.dismiss();
        } else {
            OapUser cu = UserManager.getInstance().getUser(host.activity.friendId);
            if (cu != null) {
                ToastUtil.show(host.activity, String.format("\"%s\"已在\"%s\"分组", cu.getUsername(), group.getTagName()));
                dialog1.dismiss();
            } else {
                host.activity.loadGroups();
                dialog1.dismiss();
            }
        }
    }
}

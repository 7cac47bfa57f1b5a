/*
 * Maps a tap in the group options menu to an action: toggling message mute, opening the manager,
 * chat or transfer screen for the group, or asking to quit or disband it. The menu is dismissed
 * after each choice.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.activity.GroupManagerActivity;
import com.nd.android.cloud.activity.TransferGroupActivity;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class GroupMenuClickListener implements DialogInterface.OnClickListener {

    GroupMenuClickListener(GroupOptionsDialog dlg) {
        owner = dlg;
    }

    final GroupOptionsDialog owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Class<?> clazz;
        switch (which) {
            case 0:
                owner.toggleMessageMute();
                if (owner.handler != null) {
                    // This step is skipped when no handler was given, and the message is sent only
                    // after the toggle has run.
                    owner.handler.sendEmptyMessage(10000);
                }
                dialog.dismiss();
                break;
            case 1:
                clazz = GroupManagerActivity.class;
                owner.openSettingsScreen(clazz, owner.group);
                break;
            case 2:
                clazz = ChatActivity.class;
                owner.openSettingsScreen(clazz, owner.group);
                break;
            case 3:
                // 群主解散群(0)，其他成员退出群(1)
                QuitOrDisbandGroupDialog dlg = owner.group.getCreatorId() == ChatSessionManager.getInstance().getConversationId().longValue() ? new QuitOrDisbandGroupDialog(
                        owner.context, owner.group, 0,
                        owner.handler) : new QuitOrDisbandGroupDialog(owner.context,
                        owner.group, 1, owner.handler);
                dlg.create().show();
                break;
            case 4:
                clazz = TransferGroupActivity.class;
                owner.openSettingsScreen(clazz, owner.group);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

}

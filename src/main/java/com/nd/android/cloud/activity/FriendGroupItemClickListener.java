/*
 * When a friend group is tapped in ChangeFriendGroupActivity, this handler stores the group's tag
 * id on the activity. It then asks, in a dialog naming the friend and the group, whether to move
 * the friend there. Confirming goes to GroupAssignDialogListener with the chosen UserTag;
 * cancelling goes to DismissDialogListener.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.UserTag;

/**
 * 
 * @Purpose 用于完成更改好友分组的事件处理
 */
class FriendGroupItemClickListener implements AdapterView.OnItemClickListener {

    final ChangeFriendGroupActivity activity;

    FriendGroupItemClickListener(ChangeFriendGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        UserTag userTag = (UserTag) activity.groupAdapter.getItem(position);
        // selectedIndex receives the tag id, not the list position; ChangeFriendGroupListener
        // later uses it as the target group.
        activity.selectedIndex = userTag.getTagId();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("移动好友");
        builder.setMessage("确认将\"" + activity.friend.getUsername() + "\"移动至\""
                + userTag.getTagName() + "\"好友组?");
        builder.setNegativeButton("取消", new DismissDialogListener(
                FriendGroupItemClickListener.this));
        builder.setPositiveButton("确定", new GroupAssignDialogListener(
                FriendGroupItemClickListener.this, userTag));
        builder.create();
        builder.show();
    }
}

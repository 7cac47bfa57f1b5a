/*
 * Opens the account drop-down of NdLogin. The UserPopupWindow is created on the first click and
 * kept in owner.pendingTask, so later clicks reuse it.
 */
package com.nd.rj.common.login.view;

import android.view.View;

class PopupOpenClickListener implements View.OnClickListener{
    final NdLogin owner;

    PopupOpenClickListener(final NdLogin owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        /* 账号输入框的下拉框点击事件 */
        if (owner.pendingTask == null) {
            //创建列表框内容
            owner.pendingTask = new UserPopupWindow(owner.accountLayout, new PopupUserCallback(this));
        }
        owner.pendingTask.show(0);
    }
}

/*
 * Click handler that refreshes its target TreeNode and then sends command 635 through
 * ChatBroadcaster. setTarget() must be called before the first click, because onClick()
 * dereferences the target directly.
 */
package com.nd.android.u.cloud.view.widge;

import android.view.View;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.cloud.bean.TreeNode;

/**
 * 刷新目标节点并广播刷新事件
 */
class ItemDeleteClickListener implements View.OnClickListener {
    TreeNode target;
    final TreeNodeView owner;

    public void setTarget(TreeNode node) {
        target = node;
    }

    public ItemDeleteClickListener(TreeNodeView selectclicklistener) {
		owner = selectclicklistener;
	}

    @Override
	public void onClick(View v) {
        target.requestRefresh();
        ChatBroadcaster.getInstance().sendCmd(635);
    }
}

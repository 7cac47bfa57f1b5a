/*
 * Handles taps in the recipient tree of SelectReceiveUserActivity, looking up the tapped TreeNode
 * in the adapter's items by list position. A null entry is ignored. Expanding and collapsing
 * change activity.members, which the adapter is pointed back at before redrawing.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.TreeNode;

class SelectReceiveUserItemClickListener implements AdapterView.OnItemClickListener {

    final SelectReceiveUserActivity activity;

    SelectReceiveUserItemClickListener(SelectReceiveUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TreeNode treeNode = (TreeNode) activity.memberAdapter.getItems().get(position);
        if (treeNode != null) {
            // Types 0, 1, 3 and 4 toggle expand/collapse; type 2 requests a refresh and updates the
            // finish button; any other type does nothing.
            switch (treeNode.getType()) {
            case 0:
            case 1:
            case 3:
            case 4:
                if (treeNode.isReady()) { // 子级节点已加载，现在折叠
                    // A node's children sit directly after it in the flat list, so collapsing
                    // starts removing at position + 1.
                    activity.collapseMember(treeNode, activity.members, position + 1, false, true);
                    activity.memberAdapter.setItems(activity.members);
                    activity.memberAdapter.notifyDataSetChanged();
                } else { // 重新加载数据
                    activity.expandMember(treeNode, position);
                }
                break;
            case 2:
                // Only this node's state changes, so the existing list is just redrawn and the
                // finish button's state is recomputed.
                treeNode.requestRefresh();
                activity.memberAdapter.notifyDataSetChanged();
                activity.updateFinishButton();
                break;
            default:
                break;
            }
        }
    }
}

/*
 * Handles node messages for a ContactBaseActivity. Each message may carry a serialized node under
 * the key node, which replaces the remembered node; what 1 re-expands that node and what 0 handles
 * a click on it. Both paths change TreeNode flags held in AppDetailCache and then call
 * activity.expandNode, which acts only on a node that is not ready.
 */
package com.nd.android.u.cloud.ui.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.CloudTreeManager;

import java.util.List;

class NodeHandler extends Handler {
	final ContactBaseActivity activity;
	/**
	 * Kept between messages, so a message without a node key acts on the node from an earlier
	 * message.
	 */
	TargetKey node = null;
	Bundle data;
	int position;

	NodeHandler(ContactBaseActivity activity) {
		this.activity = activity;
	}

	public void expandPendingNode() {
		TreeNode treeNode = AppDetailCache.getInstance().getAppDetail(node);
		if (treeNode != null) {
			if (treeNode.isVisible()) {
				treeNode.setExpanded(false);
				if (treeNode.isReady()) {
					treeNode.setLoaded(true);
					treeNode.setReady(false);
					activity.expandNode(node, position);
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void handleNodeClick() {
		// position stays -1 unless the node is found by equals in the adapter's list, and then
		// nothing else happens.
		position = -1;
		if (node != null) {
			List<TargetKey> nodeList = activity.adapter.getItems();
			if (nodeList != null) {
				int i = 0;
				for (TargetKey dd : nodeList) {
					if (dd.equals(node)) {
						position = i;
						break;
					}
					i++;
				}
			}

			if (position != -1) {
				TreeNode treeNode = AppDetailCache.getInstance().getAppDetail(
						node);
				if (treeNode != null) {
					// A visible node is hidden and collapsed; if it is ready, its flags become
					// loaded and not ready so expandNode will act on it. A hidden node that is
					// ready has its descendants after position removed first.
					if (treeNode.isVisible()) {
						treeNode.setVisible(false);
						treeNode.setExpanded(false);
						if (treeNode.isReady()) {
							treeNode.setLoaded(true);
							treeNode.setReady(false);
							activity.expandNode(node, position);
						}
					} else {
						if (treeNode.isReady()) {
							CloudTreeManager.getInstance().removeDescendants(
									treeNode,
									ChatSessionManager.getInstance().getPendingConversations(),
									position + 1, false, true);
							activity.expandNode(node, position);
						}
					}
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		data = msg.getData();
		if (data.containsKey("node")) {
			node = (TargetKey) data.getSerializable("node");
		}

		switch (msg.what) {
		case 1:
			expandPendingNode();
			break;
		case 0:
			handleNodeClick();
			break;
		default:
			break;
		}
	}
}

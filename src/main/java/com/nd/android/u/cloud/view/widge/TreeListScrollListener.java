/*
 * Keeps TreeListView's floating header in step with scrolling. When the first visible TreeNode has
 * type 2, groupItem is shown with a title taken through the node's parent; any other type hides
 * it.
 */
package com.nd.android.u.cloud.view.widge;

import android.view.View;
import android.widget.AbsListView;

import com.nd.android.cloud.bean.TreeNode;

class TreeListScrollListener implements AbsListView.OnScrollListener {

	final TreeListView treeListView;

	TreeListScrollListener(TreeListView treeListView) {
		this.treeListView = treeListView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getAdapter() != null && view.getAdapter().getCount() > 0) {
			// The adapter's getItem must return TreeNode objects.
			TreeNode node = (TreeNode) view.getAdapter().getItem(firstVisibleItem);
				if (node.getType() == 2) {
					treeListView.groupItem.setVisibility(View.VISIBLE);
					if (node.getParent() != null) {
						// Parent type 0 takes the unit name from the node itself, and parent type
						// 1 takes the parent's department name; other parent types leave the title
						// unchanged.
						if (node.getParent().getType() == 0) {
							treeListView.titleText.setText(node.getUnitInfo().getUnitName());
						} else if (node.getParent().getType() == 1) {
							treeListView.titleText.setText(node.getParent().getDepartment().getDeptName());
						}
					}
			} else {
				treeListView.groupItem.setVisibility(View.GONE);
			}
		}
	}

}

/*
 * Brings the contact list back to the activity's current node. It finds the node's key in the
 * pending-conversation list, collapses the rows below it, reloads the adapter, scrolls to that row
 * and hides the group header. It does nothing when there is no current node.
 */
package com.nd.android.u.cloud.ui.module;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class LocateClickListener implements OnClickListener {
    final ContactBaseActivity activity;
    
    
    LocateClickListener(ContactBaseActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if(activity.currentBean == null) return;
        int count = ChatSessionManager.getInstance().getPendingConversations().size();
        for (int i = 0; i < count; i++) {
            if (ChatSessionManager.getInstance().getPendingConversations().get(i).equals(activity.currentBean.getKey())) {
                // Removal starts at i + 1, so the node's own row keeps index i, and the second
                // loop finds it there.
                CloudTreeManager.getInstance().removeDescendants(activity.currentBean,
                        ChatSessionManager.getInstance().getPendingConversations(), i + 1, false, true);
                activity.adapter.replaceItems(ChatSessionManager.getInstance().getPendingConversations());
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }
        for (int i = 0; i < count; i++) {
            if (ChatSessionManager.getInstance().getPendingConversations().get(i).equals(activity.currentBean.getKey())) {
                // Scrolls the list to the row of the current node.
                activity.treeList.setSelection(i);
                break;
            }
        }
        if(activity.groupItemLayout.getVisibility()==View.VISIBLE){
            activity.groupItemLayout.setVisibility(View.GONE);
        }
    }
}

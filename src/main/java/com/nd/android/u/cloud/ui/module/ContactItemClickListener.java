/*
 * Handles a tap on a row of the contact tree list. The row's TargetKey is read from the activity's
 * adapter, and its TreeNode comes from AppDetailCache. A visible node toggles between open and
 * closed. For other nodes, key types 0, 1, 3 and 4 expand or collapse subtrees in the
 * pending-conversation list that the adapter shows, and type 2 opens a chat, friend-detail or
 * own-detail screen. The handler changes state held by the activity: its adapter items, its mode
 * counter and its group header visibility.
 */
package com.nd.android.u.cloud.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.activity.FriendDetailActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class ContactItemClickListener implements OnItemClickListener {
    final ContactBaseActivity activity;

    ContactItemClickListener(ContactBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position is used directly as an index into the adapter's current items, and each
        // item is cast to TargetKey.
        TargetKey key = (TargetKey)activity.adapter.getItems().get(position);
        TreeNode bean = AppDetailCache.getInstance().getAppDetail(key);
        // A key with no cached node is ignored.
        if(bean == null)return; 
        if(bean.isVisible()){
            // For a visible node, the ready flag means it is open, so a tap closes it. Otherwise
            // the activity is told first, the node is marked expanded and ready, and the adapter
            // is pointed at the pending-conversation list.
            if(bean.isReady()){
                bean.setReady(false);
                bean.setExpanded(false);
                activity.adapter.notifyDataSetChanged();
            }else{
                activity.onNodeClick(key);
                bean.setExpanded(true);
                bean.setReady(true);
                activity.adapter.setItems(ChatSessionManager.getInstance().getPendingConversations());
            }
        }else{
            switch(key.getType()){
            case 0:
            case 1:
            case 3:
            case 4:
                // While messages are loading, taps are only counted in activity.mode. The toast
                // appears on the third counted tap only, because later taps push mode past 3.
                if(ChatSessionManager.getInstance().isLoadingMessages()){
                    activity.mode++;
                    if(activity.mode == 3){
                        ToastUtil.show(activity, "正在重新生成组织树");
                    }
                }else{
                    activity.mode = 0;
                    if(bean.isReady()){
                        // Closing a ready node removes its descendants from the
                        // pending-conversation list, starting at position + 1 so the node's own
                        // row stays. The header is then hidden and the adapter reloaded.
                        CloudTreeManager.getInstance().removeDescendants(bean, ChatSessionManager.getInstance().getPendingConversations(), position + 1, false, true);
                        if(activity.groupItemLayout.getVisibility()==View.VISIBLE){
                            activity.groupItemLayout.setVisibility(View.GONE);
                        }
                        activity.adapter.replaceItems(ChatSessionManager.getInstance().getPendingConversations());
                        activity.adapter.notifyDataSetChanged();
                    }else{
                        // Nodes with order 1, type 1 keys, and type 0 keys in the current
                        // conversation's unit are expanded at once, without onNodeClick or setting
                        // the ready flag.
                        if(bean.getOrder() == 1 || key.getType() == 1 ||  (ChatSessionManager.getInstance().getCurrentConversation().getUnitId() == key.getUnitId() && key.getType() == 0 )){
                            activity.expandNode(key, position);
                        }else{
                            activity.onNodeClick(key);
                            bean.setReady(true);
                            activity.adapter.notifyDataSetChanged();
                            activity.expandNode(key, position);
                            // The node is fetched again by its own key. It is left expanded only
                            // when it has neither children nor members, so empty or null lists
                            // give true and a single member gives false.
                            TreeNode n = AppDetailCache.getInstance().getAppDetail(bean.getKey());
                            if(n != null ){
                                if( ( n.getChildren() == null || n.getChildren().size() == 0 ) &&
                                        ( n.getMembers() == null || n.getMembers().size() == 0 )  ){
                                    n.setExpanded(true);
                                }else{
                                    n.setExpanded(false);
                                }
                            }
                        }
                    }
                }
                break;
            case 2:
                // A type 2 row whose fid equals the current conversation id opens
                // MyDetailActivity. Any other fid is looked up as a user: uapStatus 1 opens a
                // chat, anything else opens the friend detail screen, with the fid passed under
                // "fid". An unknown user does nothing.
                if(key.getFid() != ChatSessionManager.getInstance().getConversationId()){
                    OapUser user = UserManager.getInstance().getUser(key.getFid());
                    if(user != null){
                        Intent i;
                        if(user.getUapStatus() == 1){
                            i = new Intent(activity, ChatActivity.class);
                        }else{
                            i = new Intent(activity, FriendDetailActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("fid", key.getFid());
                        i.putExtras(bundle);
                        activity.startActivity(i);
                    }
                }else {
                    activity.openActivity(MyDetailActivity.class);
                }
                break;
            default:
                break;
            }
        }
    }
}

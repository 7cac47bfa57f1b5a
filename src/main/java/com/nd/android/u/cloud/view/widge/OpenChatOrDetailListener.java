/*
 * Click handler for a search result row. It opens a chat with the stored friend id, or the user's
 * own detail screen when that id equals the current user's id. setFriendId() must be called before
 * a click; until then the id keeps its default of 0.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.cloud.activity.MyDetailActivity;
import com.nd.android.u.cloud.contact.ChatSessionManager;

class OpenChatOrDetailListener implements View.OnClickListener {
    final SearchFriendItemView owner;
    //好友外键id
    private long friendId;
    private Context context; //上下文

    /**
     * Keeps the given context to start activities with. The owning item view is stored but not
     * used for navigation.
     */
    public OpenChatOrDetailListener(
            SearchFriendItemView searchfrienditemview,
            Context context) {
        super();
        owner = searchfrienditemview;
        this.context = context;
    }

    /*定义设置事件监听的传入参数*/
    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    @Override
    public void onClick(View v) {
        //若点击的用户不是当前登录用户
        if (ChatSessionManager.getInstance().getConversationId().longValue() != friendId) {
            //将事件相应转换为向好友聊天
            Intent intent = new Intent(context, ChatActivity.class);
            Bundle bundle = new Bundle();
            // The friend id reaches ChatActivity as the "fid" long extra.
            bundle.putLong("fid", friendId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            //转向查看自己详细信息的界面           	
            Intent intent = new Intent(context, MyDetailActivity.class);
            context.startActivity(intent);
        }
    }
}

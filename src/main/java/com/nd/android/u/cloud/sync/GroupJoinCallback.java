/*
 * Finishes joining a group once its details have loaded. The group is tagged with the current
 * conversation id, saved, and added to the group cache. The session is then unhidden and marked
 * read, and broadcasts report the success and the chat mode. The session id, type and chat mode
 * captured at construction are used only in this step.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.chat.session.NameFilterList;
import com.nd.android.u.cloud.cache.UserLoadCallback;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

class GroupJoinCallback implements UserLoadCallback{

    final  GroupCache  manager;

    private final String sessionId;

    private final int sessionType;

    private final int chatMode;

    GroupJoinCallback(GroupCache manager, String sessionId, int sessionType, int chatMode){
        this.manager=  manager;this.sessionId= sessionId;   this.sessionType= sessionType; this.chatMode= chatMode;
    }
    @Override
    public void onUserLoaded(GroupInfo info) {
        // The conversation id is set before saveGroup, so the saved record already includes it.
        info.setCurrentUid(ChatSessionManager.getInstance().getConversationId().longValue());
        CloudServiceLocator.getInstance().getRequestService().saveGroup(info);
        GroupCache.getInstance().addGroupAndNotify(info);
        NameFilterList.unhide(this.sessionId);

        GroupManager.getInstance().markRead(this.sessionId, this.sessionType);

        ChatBroadcaster.getInstance().sendCmd10003();
        ChatBroadcaster.getInstance().sendMsgData("加入群\"" + info.getDisplayName() + "\"成功");

        ChatBroadcaster.getInstance().sendCode(this.chatMode);
    }

}

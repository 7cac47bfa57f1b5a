/*
 * Handles clicks on the group function checkbox. It saves the checkbox state in the default shared
 * preferences under the group's unique key and updates the group's messages through GroupManager.
 * It then notifies the owner's handler and sends broadcast command 10003. Clicks on any other
 * view, or while owner.user is null, do nothing.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.nd.android.u.chat.broadcast.ChatBroadcaster;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;

/**
 * 群聊，功能选项的点击事件监听器
 */
class GroupFunClickListener implements View.OnClickListener
{
    final GroupFunAdapter owner;
    
    GroupFunClickListener(GroupFunAdapter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
    	
        if (v.getId() == R.id.groupfun_list_cb
        			&& owner.user != null)
        {
        	//图标点击，更改首选项
            CheckBox cb = (CheckBox) v;
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.context);
            SharedPreferences.Editor editor = prefs.edit();

            // Unchecking stores false; if the session is connected and exactly one conversation is
            // unread, the group's message is removed from GroupManager.
            if(cb.isChecked() == false)
            {
                editor.putBoolean(owner.user.getUniqueKey(), false);
                
                if(Session.getInstance().isConnected() && ChatSessionManager.getInstance().getUnreadCount() == 1)
                {
                    GroupManager.getInstance().removeMessage(owner.user.getCacheKey(), owner.user.getGroupTypeCode());
                }
                
            }
            else
            {
                // Checking stores true, then marks the group read when the session is connected.
                editor.putBoolean(owner.user.getUniqueKey(), true);
                
                // With nothing unread, the current conversation is set to state 1 and saved; it
                // must not be null.
                if (ChatSessionManager.getInstance().getUnreadCount() == 0)
                {
                    ChatSessionManager.getInstance().getCurrentConversation().setState(1);
                    ChatSessionManager.getInstance().getCurrentConversation().save();
                }
                
                if(Session.getInstance().isConnected())
                {
                    GroupManager.getInstance().markRead(owner.user.getCacheKey(), owner.user.getGroupTypeCode());
                }
            }
            // commit writes synchronously, so the new value is already saved when the handler
            // message and the broadcast below are handled.
            editor.commit();
            
            if(owner.handler != null)
            {
            	// Message 10000 is sent only when the owner has a handler.
            	owner.handler.sendEmptyMessage(10000);
            }

            //发送广播
            ChatBroadcaster.getInstance().sendCmd10003();
        }
    }
}

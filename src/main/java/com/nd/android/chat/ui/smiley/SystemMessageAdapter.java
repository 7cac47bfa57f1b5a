/*
 * Lists system messages as SystemMessageView rows. Messages added through addMessage or
 * addMessages get source type 0 before they are appended, while setMessages swaps in a list as it
 * is. Reused views are rebound to the message at their position.
 */
package com.nd.android.chat.ui.smiley;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.u.chat.ui.widge.SystemMessageView;
import com.nd.android.u.chat.message.ImsMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter implements ExtendedListAdapter {
    private Activity activity;
    
    private List messages;
    
    public SystemMessageAdapter(Activity activity) {
        this.activity = activity;
        
        if(messages == null) {
            messages = new ArrayList();
        }
    }
    
    public void clear() {
       if(messages != null) {
          messages.clear(); 
       }
    }
    
    /**
     * The message is changed in place and appended; duplicates are not checked.
     */
    public void addMessage(ImsMessage message) {
        if(messages == null) {
            messages = new ArrayList();
        }
        
        message.setSourceType(0);
        messages.add(message);
    }
    
    /**
     * Replaces the list without resetting the read flags, unlike addMessages.
     */
    public void setMessages(List list) {
        messages = list;
    }
    
    /**
     * The list must not be null; each element must be an ImsMessage and goes through addMessage in
     * order.
     */
    public void addMessages(List list) {
        Iterator iter = list.iterator();
        while(iter.hasNext()) {
            ImsMessage msg = (ImsMessage) iter.next();
            addMessage(msg);
        }
    }
    
    public int getCount() {
        return (messages == null) ? 0: messages.size();
    }

    /**
     * A position past the end returns the last message: with three messages, position 5 yields
     * index 2.
     */
    public Object getItem(int position) {
        if(messages == null) {
            return null;
        } 
        else if(position >= messages.size()) {
            return messages.get(messages.size()-1);
        } else {
            return messages.get(position);
        }
    }

    public long getItemId(int position) {
        return position;
    }
    
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Only a fresh row creates a SystemMessageView; a recycled one is rebound with bindMessage.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ImsMessage message = (ImsMessage) messages.get(position);
        if(convertView == null) {
            v = new SystemMessageView(activity);
        }
        else {
            v = convertView;
        }
        
        SystemMessageView messageItemView = ((SystemMessageView) v);
        messageItemView.bindMessage(message);
        return v;
    }
}

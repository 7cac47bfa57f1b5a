/*
 * Holds one shared set of keyword entries along with notify and sound switches. The set is created
 * on first use. Each keyword is wrapped in a ConversationKey, built with one of two integer values
 * taken from ConversationKey, and appended to one list only when contains finds no equal entry.
 * clearEntries empties that list but leaves both switches as they are. The static keywordList and
 * the lazily created tags list sit alongside, and neither add method touches them.
 */
package com.nd.android.u.chat.session;

import com.nd.android.u.chat.model.ConversationKey;

import java.util.ArrayList;
import java.util.List;

public class ChatKeywordState {
    private static ChatKeywordState sharedInstance = null;
    public static ArrayList keywordList = new ArrayList();
    private ArrayList entries;
    private boolean notifyEnabled;
    private boolean soundEnabled;
    private List tags;

    private ChatKeywordState() {
        this.tags = null;
        this.notifyEnabled = false;
        this.soundEnabled = false;
        this.entries = new ArrayList();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor starts both switches off and leaves tags unset.
     */
    public static ChatKeywordState getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ChatKeywordState();
        }

        return sharedInstance;
    }

    public static ArrayList getKeywordList() {
        if (keywordList == null) {
            keywordList = new ArrayList();
        }

        return keywordList;
    }

    /**
     * Null and empty strings are ignored; duplicates are judged by ConversationKey.equals through
     * contains, so repeating a keyword here leaves a single entry.
     */
    public void addPlainKeyword(String keyword) {
        if ((keyword != null) && (!"".equals(keyword))) {
            ConversationKey conversationKey = new ConversationKey(keyword, ConversationKey.getBufferSize());
            if ((this.entries != null) && (!this.entries.contains(conversationKey))) {
                this.entries.add(conversationKey);
            }
        }

        return;
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
        return;
    }

    /**
     * Creates the list on first read, so callers get a list rather than null.
     */
    public List getTags() {
        if (this.tags == null) {
            this.tags = new ArrayList();
        }

        return this.tags;
    }

    /**
     * Works like addPlainKeyword, but the second constructor value comes from getServerPort
     * instead of getBufferSize.
     */
    public void addTagKeyword(String keyword) {
        if ((keyword != null) && (!"".equals(keyword))) {
            ConversationKey conversationKey = new ConversationKey(keyword, ConversationKey.getServerPort());
            if (this.entries != null && !this.entries.contains(conversationKey)) {
                this.entries.add(conversationKey);
            }
        }
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        return;
    }

    public void clearEntries() {
        if (this.entries != null) {
            this.entries.clear();
        }

        return;
    }

    /**
     * The ConversationKeys added by addPlainKeyword and addTagKeyword.
     */
    public ArrayList getEntries() {
        return this.entries;
    }

    public boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }
}

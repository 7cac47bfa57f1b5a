/*
 * Synchronises contact tags from the remote sync API into local storage through
 * CloudServiceLocator services, using the current conversation id from ChatSessionManager as
 * owner. syncAll refreshes every tag's friend list and stored items, while loadAndUpdate only
 * saves the tag records themselves; both clear the conversation's stored user data. Network
 * failures reach the caller as HttpException.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.ListItem;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.classes.ReadReceiptManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {
    private static SyncManager instance = new SyncManager();

    private SyncManager(){
    }

    public static SyncManager getInstance(){
        return instance;
    }
    /**
     * For each remote tag, loads its friends changed since lastTime, replaces the tag's stored
     * items with them, saves each user and attaches the list to the tag; afterwards clears the
     * conversation's user data and passes the tag list, possibly null, to ReadReceiptManager.
     */
    public void syncAll(long lastTime) throws HttpException{
        List<UserTag> _list = DataAccessFactory.getInstance().getSyncApi().getAllTags();
        if (_list!=null){
            for (UserTag tag : _list){
                tag.setOwnerId(ChatSessionManager.getInstance().getConversationId().longValue());
                List<OapUser> list = new ArrayList<OapUser>();
                DataAccessFactory.getInstance().getSyncApi().loadTagFriends(list,tag.getTagId(),-1,lastTime);
                // Clearing comes before the adds below, so the stored items for this owner and tag
                // are rebuilt from this load.
                CloudServiceLocator.getInstance().getAccountService().clearTagItems(tag.getOwnerId(),tag.getTagId());
                if (list!=null){
                    for (OapUser user:list){
                        CloudServiceLocator.getInstance().getPhotoService().saveUser(user);
                        ListItem _item = new ListItem(user.getOapUid(),user.getUid(),tag.getTagId(),user.getNote());
                        CloudServiceLocator.getInstance().getAccountService().addItem(_item);
                    }
                }
                tag.addMembers(list);
            }
        }
        CloudServiceLocator.getInstance().getPreferenceService().clearUserData(ChatSessionManager.getInstance().getConversationId().longValue());

        ReadReceiptManager.getInstance().sendReadReceipts(_list);
    }
    /**
     * Fetches all tags, clears the conversation's user data before saving anything, then stores
     * each tag with lastTime written as its owner id; returns the fetched list, which is null if
     * the API returned null.
     */
    public List loadAndUpdate(long lastTime) throws HttpException{
        List<UserTag> _list = DataAccessFactory.getInstance().getSyncApi().getAllTags();
        CloudServiceLocator.getInstance().getPreferenceService().clearUserData(ChatSessionManager.getInstance().getConversationId().longValue());
        if (_list!=null){
            for (UserTag tag:_list){
                tag.setOwnerId(lastTime);
                CloudServiceLocator.getInstance().getPreferenceService().saveTag(tag);
            }
        }
        return _list;
    }
}

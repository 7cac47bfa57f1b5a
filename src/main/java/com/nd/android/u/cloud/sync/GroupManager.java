/*
 * Builds the tag groups stored for an id together with their member users. Each tag's items are
 * resolved into users through the photo service, cached in UserManager, and attached to the tag.
 * The same list the preference service returned is handed back, or null when it had none.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.cloud.bean.ListItem;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    private GroupManager() {
    }

    private static GroupManager instance = new GroupManager();

    public static GroupManager getInstance() {
        return instance;
    }

    /**
     * id selects whose tags are read; each item's id and timestamp are passed together when its
     * user is looked up.
     */
    public List loadGroupsWithMembers(long id) {
        List<UserTag> groups = CloudServiceLocator.getInstance().getPreferenceService().getUserTags(id);

        if (null != groups) {
            // kept across tags: a tag without items reuses the previous member list
            List members = null;
            for (UserTag tag : groups) {
                List<ListItem> items = CloudServiceLocator.getInstance().getAccountService().getTagItems(tag.getOwnerId(), tag.getTagId());
                if (null != items) {
                    members = new ArrayList();
                    for (ListItem item : items) {
                        members.add(CloudServiceLocator.getInstance().getPhotoService().getUser(item.getId(),
                                item.getTimestamp()));
                    }
                }
                // Members are cached in UserManager before being attached, so every user added to
                // a tag is also available from the user cache.
                UserManager.getInstance().cacheUsers(members);
                tag.addMembers(members);
            }
        }

        return groups;
    }

}

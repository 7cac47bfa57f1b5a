/*
 * Implements ImageViewBinder by sending app icon, avatar and group face requests to ImageViewUtils
 * and GroupFaceImageUtils, with R.drawable.face as the placeholder when no user data is found.
 */
package com.nd.android.app.image;

import android.widget.ImageView;

import com.nd.android.u.chat.image.ImageViewBinder;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.oap.R;

public class FaceImageSetter implements ImageViewBinder {
    @Override
    public void setImage(ImageView iv, int urlType, String url) {
        // The menu icon URL is requested in the "f64" variant for the current conversation id.
        ImageViewUtils.loadAppIcon(iv, ChatSessionManager.getInstance().getConversationId().longValue(), urlType, url, AppLauncher.getMenuIconUrl(urlType, url, "f64"));
    }

    @Override
    public void setImageById(ImageView iv, long appId) {
        // Any id other than the current conversation is looked up as a user, and the returned
        // user's uid must match appId before its avatar is used.
        if (appId != ChatSessionManager.getInstance().getConversationId().longValue()) {
            OapUser user = UserManager.getInstance().getUser(appId);
            if ((user != null) && (user.getUid() == appId))
                ImageViewUtils.loadHeadImage(iv, appId, user.getSysAvatar());
            else
                iv.setImageResource(R.drawable.face);
        }
        else if (ChatSessionManager.getInstance().getCurrentConversation() != null)
            ImageViewUtils.loadHeadImage(iv, appId, ChatSessionManager.getInstance().getCurrentConversation().getSysAvatar());
        else
            iv.setImageResource(R.drawable.face);
    }

    @Override
    public void setImageUrl(ImageView iv, String url) {
        GroupFaceImageUtils.setGroupFaceImage(iv, url);
    }
}

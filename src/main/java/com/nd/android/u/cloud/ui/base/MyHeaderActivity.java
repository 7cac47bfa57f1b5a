/*
 * Header shared by profile screens, showing the user's avatar, nickname and signature. init takes
 * the profile from the session's current conversation once the parent's init succeeds.
 * refreshData2 and onRestart fill the header from that profile, and bindListeners makes the avatar
 * clickable.
 */
package com.nd.android.u.cloud.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.view.widge.WrappedTextView;
import com.nd.android.u.oap.R;

public class MyHeaderActivity extends PhotographyActivity
{
    protected TextView nicknameText;
    protected WrappedTextView statusView;
    protected LinearLayout headerTextLayout;

    @Override
    protected void initViews()
    {
        super.initViews();

        this.avatarView = (ImageView) this.findViewById(R.id.contact_header_img_face);
        this.nicknameText = (TextView) this.findViewById(R.id.contact_header_tx_nickname);
        this.headerTextLayout=(LinearLayout)  this.findViewById(R.id.header_txt_layout);
        statusView=new WrappedTextView(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitting the
        // text.
        statusView.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));

        // The signature is cut to at most two lines, ending with ... and no suffix.
        statusView.setEllipsis("...");
        statusView.setSuffix("");//change the suffix

        statusView.setMaxLines(2);
        statusView.setPadding(0, 5, 10, 10);
        // The view is created in code and appended to header_txt_layout, so that layout must exist
        // in the screen.
        headerTextLayout.addView(statusView);
    }

    @Override
    protected boolean init(Bundle bundle)
    {
        // user is set only when the parent's init returns true; a false result is passed on
        // unchanged.
        if (super.init(bundle)) {// init data

            user = ChatSessionManager.getInstance().getCurrentConversation();
            return true;
        }
        return false;
    }

    @Override
    protected void refreshData2()
    {
        super.refreshData2();
        if (user != null) {
            this.nicknameText.setText(user.getUsername());
            nicknameText.setTextColor(Color.rgb(0, 0, 0));
            // A blank signature clears the status text instead of keeping an older one.
            if (!StringUtil.isBlank(user.getSignature()))
                statusView.setMainText(user.getSignature());
            else
                statusView.setMainText("");

            // The avatar loads by uid, with the profile's system avatar value and a face URL built
            // from the same uid.
            ImageViewUtils.loadHeadImageWithUrl(avatarView,  user.getUid(), user.getSysAvatar(), FaceApi.buildFaceUrl(user.getUid()));

        }
    }

    View.OnClickListener faceClickListener = new MyHeaderClickListener(this);

    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        this.avatarView.setOnClickListener(faceClickListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the screen, the signature is applied again from the held user object.
        if (user != null) {
            if (!StringUtil.isBlank(user.getSignature()))
                statusView.setMainText(user.getSignature());
            else
                statusView.setMainText("");

        }
    }

}

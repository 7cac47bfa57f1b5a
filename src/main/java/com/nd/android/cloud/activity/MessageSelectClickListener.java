/*
 * Routes taps on MessageSelectActivity's message-type rows to the next screen. One Intent is built
 * lazily and reused for every tap, with its target class reset each time. For the period and class
 * rows, the choice depends on ChatSessionManager: exactly one entry goes straight to the message
 * screen and closes this one, and otherwise a selection screen opens on top.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;

import java.util.List;

class MessageSelectClickListener implements OnClickListener {

    final MessageSelectActivity activity;
    /**
     * The Intent is created on the first click and then kept, so any extras put on it stay on it
     * for later taps on other rows.
     */
    Intent                      intent;

    MessageSelectClickListener(MessageSelectActivity act) {

        activity = act;
        intent = null;
    }

    @Override
    public void onClick(View view) {

        if (intent == null) {
            intent = new Intent();
        }

        switch (view.getId()) {
        case R.id.person_layout:

            // layoutMode is sent as the personpermission extra. Because the Intent is reused, this
            // extra is also carried on every later launch from this listener.
            intent.putExtra("personpermission", activity.layoutMode);

            intent.setClass(activity, SelectMemberActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.section_layout:
            intent.setClass(activity, SelectUnitActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.unit_layout:
            intent.setClass(activity, UnitMessageActivity.class);
            activity.startActivity(intent);
            // This row and the single-entry branches below finish the activity, so Back does not
            // return here. The selection screens leave it open.
            activity.finish();
            break;
        case R.id.period_layout:
            List recentGroups = ChatSessionManager.getInstance()
                    .getRecentList();
            // A null list, an empty list and a list with several entries all take the else branch
            // to SelectSectionActivity.
            if (recentGroups != null && recentGroups.size() == 1) {
                intent.setClass(activity, SectionMessageActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent.setClass(activity, SelectSectionActivity.class);
                activity.startActivity(intent);
            }
            break;
        case R.id.class_layout:

            List contactGroups = ChatSessionManager.getInstance()
                    .getContactList();
            if (contactGroups != null && contactGroups.size() == 1) {
                intent.setClass(activity, ClassMessageActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent.setClass(activity, SelectClassActivity.class);
                activity.startActivity(intent);
            }

            break;
        }
    }
}

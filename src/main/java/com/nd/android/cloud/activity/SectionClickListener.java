/*
 * Handles clicks on SectionMessageActivity. The class image and the class row both open
 * SelectSectionActivity, and the send button hands over to the activity's own validateAndSend.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.android.u.oap.R;

class SectionClickListener implements OnClickListener {

    final SectionMessageActivity activity;

    SectionClickListener(SectionMessageActivity act) {

        activity = act;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.selectclass_img:
        case R.id.class_layout:
            Intent selectIntent = new Intent();
            // The activity's current selectedClasses are sent as the sectionList extra on a new
            // Intent built for each click.
            selectIntent.putExtra("sectionList", activity.selectedClasses);

            selectIntent.setClass(activity, SelectSectionActivity.class);
            activity.startActivity(selectIntent);
            break;
        case R.id.sendSMSButton:
            activity.validateAndSend();

            break;

        }
    }
}

/*
 * Opens SignatureActivity from the detail screen and tags the intent with a "classname" extra of
 * "MyDetailActivity". The intent's class is resolved against the activity's context field, but the
 * activity itself starts it.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.Intent;
import android.view.View;

import com.nd.android.cloud.activity.SignatureActivity;

class SignatureClickListener implements View.OnClickListener {
    final MyDetailBaseActivity activity;

    SignatureClickListener(MyDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("classname", "MyDetailActivity");
        intent.setClass(activity.context,
                SignatureActivity.class);
        activity.startActivity(intent);
    }
}

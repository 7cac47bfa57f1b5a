/*
 * Click handler for HelpActivity's suggestion button; it opens SuggestSubitopinionActivity through
 * the activity's openActivity helper.
 */
package com.nd.android.cloud.activity;

import android.view.View;

/**
 * 点击意见按钮事件
 */
class HelpSuggestClickListener implements View.OnClickListener{
    
    final HelpActivity activity;
    
    HelpSuggestClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View source) {
        activity.openActivity(SuggestSubitopinionActivity.class);
    }
}

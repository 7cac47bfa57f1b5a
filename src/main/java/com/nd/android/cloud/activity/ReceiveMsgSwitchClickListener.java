/*
 * Keeps the receive-in-background setting of ReceiveMsgPeriodActivity in step with its toggle. The
 * setting is 1 when the toggle is checked and 0 when it is not, and updateTimeViews gets the
 * opposite flag. After every click, whatever the view id, the user info is written back through
 * the group service.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;

/**
 * 点击后台接收开关项加入点击事件
 */
class ReceiveMsgSwitchClickListener implements View.OnClickListener{
    
    final ReceiveMsgPeriodActivity activity;
    
    ReceiveMsgSwitchClickListener(ReceiveMsgPeriodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View source) {
        
        switch (source.getId()) {
        
        // 点击开关切换“时间区间”的设定明暗交替
        case R.id.rec_msg_backgroup_ly: {
            if (activity.backgroundToggle.isChecked()) {
                activity.backgroundToggle.setChecked(false);
                activity.updateTimeViews(true);
                
                ChatSessionManager.getInstance().getUserInfo().setReceiveInBackground(0);
            } else {
                activity.backgroundToggle.setChecked(true);
                activity.updateTimeViews(false);
                
                ChatSessionManager.getInstance().getUserInfo().setReceiveInBackground(1);
            }
            
        } break;
        
        // A click on the toggle itself has already changed its checked state, so isChecked reads
        // the new value and no setChecked is needed.
        case R.id.rec_msg_backgroup_cb: {
            // 开关被点击后改变开关的同时应该设定时间区间的暗度
            if (activity.backgroundToggle.isChecked()) {
                activity.updateTimeViews(false);
                
                ChatSessionManager.getInstance().getUserInfo().setReceiveInBackground(1);
            } else {
                activity.updateTimeViews(true);
                
                ChatSessionManager.getInstance().getUserInfo().setReceiveInBackground(0);
            }
        } break;
        
        }
        
        CloudServiceLocator.getInstance().getGroupService().insert(ChatSessionManager.getInstance().getUserInfo());
        
    }

}

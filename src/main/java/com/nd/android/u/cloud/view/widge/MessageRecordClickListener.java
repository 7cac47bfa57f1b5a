/*
 * Handles clicks on a message record row. Outside select mode, a click on the row or the sender
 * avatar opens MessageDetailActivity with the record as the "messageinfo" extra. In select mode,
 * and for the checkbox area at any time, the click flips the owner's checkbox. Flipping only calls
 * setChecked(), so any list bookkeeping is left to the checked-change listener attached to that
 * checkbox.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Intent;
import android.view.View;

import com.nd.android.cloud.activity.MessageDetailActivity;
import com.nd.android.u.oap.R;

class MessageRecordClickListener implements View.OnClickListener {
    final MessageRecordItem owner;

    MessageRecordClickListener(MessageRecordItem messagerecorditem) {
        owner = messagerecorditem;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view id not listed below are ignored.
        switch (v.getId()) {        
            case R.id.messagerecords_layout://点击本地信箱条目
            case R.id.message_records_img://点击本地信箱发件人头像 
            	//若不是多选模式
                if (!owner.selectMode) {
                    // 跳转到消息详情界面
                    Intent intent = new Intent();                    
                    // putExtra() requires the record to be Serializable or Parcelable.
                    intent.putExtra("messageinfo", owner.record);
                    intent.setClass(owner.context, MessageDetailActivity.class);
                    owner.context.startActivity(intent);
                }
                else if(owner.checkBox.isChecked())
                {
                    owner.checkBox.setChecked(false);
                }
                else
                {
                    owner.checkBox.setChecked(true);
                }
                break;
                
            // The checkbox area toggles the same way whether or not select mode is on.
            case R.id.record_cb_layout://点击本地信箱位于选择框内
            	//若已经选则
                if(owner.checkBox.isChecked())//若条目已经被选定然后取消选取
                {
                    owner.checkBox.setChecked(false);
                }
                else//若条目未被选定，则勾选上
                {
                    owner.checkBox.setChecked(true);
                }
                break;
        }
    }

}

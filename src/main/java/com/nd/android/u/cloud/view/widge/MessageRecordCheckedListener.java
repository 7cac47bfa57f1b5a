/*
 * Keeps the owning item's record in the owner's shared list in step with its checkbox. The record
 * is marked finished while it is in the list. The owner's handler receives 1 when the record is
 * added and 2 when it is removed.
 */
package com.nd.android.u.cloud.view.widge;

import android.widget.CompoundButton;

class MessageRecordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MessageRecordItem owner;

    MessageRecordCheckedListener(MessageRecordItem messagerecorditem) {
        owner = messagerecorditem;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {//若选中本地信箱记录
            //若不包含，则加到list里面
            if (!owner.list.contains(owner.record)) {
                owner.record.setFinished(true);
                owner.list.add(owner.record);
                owner.handler.sendEmptyMessage(1);
            }
        } else if (owner.list.contains(owner.record)) {//若未选中，包含被选中的，则从list里面移除
        	owner.handler.sendEmptyMessage(2);
            owner.record.setFinished(false);
            owner.list.remove(owner.record);
        }
    }
}

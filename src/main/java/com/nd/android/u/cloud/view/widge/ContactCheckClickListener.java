/*
 * Toggles a contact row on tap, using the check box's current state to decide. A checked box is
 * cleared and its contact removed from the owner's contracts list; an unchecked one is checked and
 * its contact added. Contacts for which owner.isSelected is true are refused, as is any new
 * contact once 20 are held; each refusal leaves the box off and shows a toast.
 */
package com.nd.android.u.cloud.view.widge;

import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * 联系人项的点击监听
 *
 *         这个类没有对联系人的数据进行编辑，只是对联系人的选中状态进行操作
 * 
 */
class ContactCheckClickListener implements View.OnClickListener {
    final SelectRecipientItemView owner;

    ContactCheckClickListener(SelectRecipientItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.checkBox.isChecked()) {
            owner.contract.setChecked(false);
            if (owner.contracts.contains(owner.contract)) {
                owner.contracts.remove(owner.contract);
            }
            owner.checkBox.setChecked(false);
        } else {
            //check the contact already in the group
            if(owner.isSelected(owner.contract))
            {
                owner.checkBox.setChecked(false);
                ToastUtil.show(owner.context, "当前联系人已是群组成员");
                return;
            }
            if (!owner.contracts.contains(owner.contract)) {
                int groupSize = owner.contracts.size();
                if (groupSize > 19) {
                    owner.checkBox.setChecked(false);
                    ToastUtil.show(owner.context, "选择人数不能超过20");
                    return;
                }
                owner.contract.setChecked(true);
                owner.contracts.add(owner.contract);
            }
            // Also reached when the contact was already in the list, so the box is checked again
            // without adding a duplicate entry.
            owner.checkBox.setChecked(true);
        }
    }
}

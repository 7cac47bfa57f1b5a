/*
 * Applies a contact check box change to the owner's shared contracts list: checking adds the
 * contact and marks it checked, and unchecking clears the mark and removes it. A contact for which
 * owner.isSelected returns true is refused, as is any new contact once 20 are held; refusal turns
 * the box back off and shows a toast.
 */
package com.nd.android.u.cloud.view.widge;

import android.widget.CompoundButton;

import com.nd.android.u.cloud.update.text.ToastUtil;

class ContactCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SelectRecipientItemView owner;

    ContactCheckChangeListener(SelectRecipientItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            //check the contact already in the group
            if(owner.isSelected(owner.contract))
            {
                // Turning the box off here calls this method again with isChecked false, which
                // clears the contact's mark and finds nothing to remove.
                owner.checkBox.setChecked(false);
                ToastUtil.show(owner.context, "当前联系人已是群组成员");
            } else if (!owner.contracts.contains(owner.contract)) {
                int groupSize = owner.contracts.size();
                if (groupSize > 19) {
                    owner.checkBox.setChecked(false);
                    ToastUtil.show(owner.context, "选择人数不能超过20");
                } else {
                    owner.contract.setChecked(true);
                    owner.contracts.add(owner.contract);
                }
            }
        } else {
            owner.contract.setChecked(false);
            if (owner.contracts.contains(owner.contract)) {
                owner.contracts.remove(owner.contract);
            }           
        }
    }
}

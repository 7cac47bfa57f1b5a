/*
 * Keeps a section in the owner's shared selectedSections list in step with its check box. The list
 * is capped at 20 entries, and the owner's handler gets message 2 when the first section is picked
 * and message 1 when the last one is dropped.
 */
package com.nd.android.u.cloud.view.widge;

import android.widget.CompoundButton;

import com.nd.android.u.cloud.update.text.ToastUtil;

class ClassCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SelectSectionItemView owner;

    ClassCheckChangeListener(SelectSectionItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (!owner.selectedSections.contains(owner.section)) {
                int classSize = owner.selectedSections.size();
                // A size above 19 means 20 sections are already held, so the box is turned back
                // off. That setChecked(false) calls this method again with isChecked false, which
                // only clears the section's flag, since the section was never added.
                if (classSize > 19) {
                    owner.checkBox.setChecked(false);
                    ToastUtil.show(owner.context, "选择班级不能超过20");
                    return;
                }
                owner.section.setSelected(true);
                owner.selectedSections.add(owner.section);

            }
            if (owner.selectedSections.size() == 1 && owner.handler != null) {
                owner.handler.sendEmptyMessage(2);
            }
        }else {
            owner.section.setSelected(false);
            if(owner.selectedSections.contains(owner.section)){
                owner.selectedSections.remove(owner.section);
            }
            if (owner.selectedSections.size() == 0 && owner.handler != null) {
                owner.handler.sendEmptyMessage(1);
            }           
        }
    }
}

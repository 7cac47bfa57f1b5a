/*
 * Toggles a section item when its row is tapped, using the check box's current state to decide
 * which way to flip it. The section's selected flag and the owner's shared selectedSections list
 * are updated before the box is changed. Selection is capped at 20, and the owner's handler gets
 * message 1 when the list empties and message 2 when it gains its first entry.
 */
package com.nd.android.u.cloud.view.widge;

import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

/**
 * 年段/班级项的点击监听，切换该项的选中状态
 *
 */
class ClassCheckClickListener implements View.OnClickListener {
    final SelectSectionItemView owner;

    ClassCheckClickListener(SelectSectionItemView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        if (owner.checkBox.isChecked()) {
            owner.section.setSelected(false);
            if(owner.selectedSections.contains(owner.section)){
                owner.selectedSections.remove(owner.section);
            }
            
            owner.checkBox.setChecked(false);   
            // Notify when no section is selected any more
            if (owner.selectedSections.size() == 0 && owner.handler != null) {
                owner.handler.sendEmptyMessage(1);
            }
        } else {
            Log.v("SelectClassView", "MyOnClickListeren checked");

            if (!owner.selectedSections.contains(owner.section)) {
                int classSize = owner.selectedSections.size();
                // With 20 already selected (size 20 > 19), the tap is refused, the box stays off
                // and a toast is shown.
                if (classSize > 19) {
                    owner.checkBox.setChecked(false);
                    ToastUtil.show(owner.context, "选择年段不能超过20");
                    return;
                }
                owner.section.setSelected(true);
                owner.selectedSections.add(owner.section);
            }

            owner.checkBox.setChecked(true);
            // Notify when the first section is selected
            if (owner.selectedSections.size() == 1 && owner.handler != null) {
                owner.handler.sendEmptyMessage(2);
            }
        }
    }
}

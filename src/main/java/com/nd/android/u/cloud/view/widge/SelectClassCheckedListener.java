/*
 * Keeps the owner's shared selected-class list in step with a class checkbox and caps the list at
 * 20 entries. The handler gets message 2 when a check leaves exactly one entry and message 1 when
 * an uncheck leaves none.
 */
package com.nd.android.u.cloud.view.widge;

import android.widget.CompoundButton;

import com.nd.android.u.cloud.update.text.ToastUtil;

//班级复选框状态变化监听类
class SelectClassCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SelectSectionItemView2 owner;

    SelectClassCheckedListener(SelectSectionItemView2 selectsectionitemview2) {
		owner = selectsectionitemview2;
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {//若该班级被选中
        	//若已选班级集合中不包含当前班级
            if (!owner.items.contains(owner.section)) {
            	//若已选班级大于规定的个数，则不能再添加
                if (owner.items.size() > 19) {
                    owner.checkBox.setChecked(false);
                    //使用Toast向用户提示，只能选取20个班级及以内
                    ToastUtil.show(owner.context, "选择班级不能超过20");
                    return;
                }
                //设置班级的状态为已经选中
                owner.section.setChecked(true);
                //将当前班级添加到已选班级集合中
                owner.items.add(owner.section);
            }
            //若已选班级集合中的元素为1
            if (owner.items.size() == 1)
            	//若Handler不为空
                if (owner.handler != null)
                	//则发送消息
                    owner.handler.sendEmptyMessage(2);
        } else {//若当前班级处于未选中状态
            //设置班级为未选中状态
            owner.section.setChecked(false);
            //若当前班级在已选集合中
            if (owner.items.contains(owner.section))
            	//将该班级从已选班级集合中移除
                owner.items.remove(owner.section);
            //若已选班级集合中元素个数为0        
            if (owner.items.size() == 0)
                if (owner.handler != null)
                	//给Handler发送消息
                    owner.handler.sendEmptyMessage(1);
        }
    }
}

/*
 * Click handler for a class row that toggles the row's membership in the owner's shared list. It
 * uses the same 20-class cap and handler messages (1 when the list empties, 2 when it holds
 * exactly one) as the checked-change path. It updates the section and the list before calling
 * setChecked(), so a checked-change listener that tests contains() finds the list already updated
 * and does not add or remove a second time.
 */
package com.nd.android.u.cloud.view.widge;

import android.util.Log;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

//班级条目点击事件处理
class SelectClassClickListener implements View.OnClickListener {
    final SelectSectionItemView2 owner;

    SelectClassClickListener(SelectSectionItemView2 selectsectionitemview2) {
		owner = selectsectionitemview2;
	}

    @Override
    public void onClick(View v) {
        //若已经被选择
        if (owner.checkBox.isChecked()) {
        	//设置班级为未选择的状态
            owner.section.setChecked(false);
            //若已选班级集合包含该班级
            if (owner.items.contains(owner.section)) 
            	//则移除该班级
                owner.items.remove(owner.section);
            /*设置复选框为未选中的状态*/
            owner.checkBox.setChecked(false);
            
            //若被选中班级数为0
            if (owner.items.size() == 0)
                //若Handler不为空
                if (owner.handler != null)
                	//发送消息
                    owner.handler.sendEmptyMessage(1);
        } else {//若未被选中
            Log.v("SelectClassView", "MyOnClickListeren checked");
            //若不包含当前班级
            if (!owner.items.contains(owner.section))
            	//若已选班级数大于19
                if (owner.items.size() > 19) {//最多只能选20个班级
                	//设置复选框为未选中的状态
                    owner.checkBox.setChecked(false);
                    //显示提示信息Toast
                    ToastUtil.show(owner.context, "选择班级不能超过20");
                    return;
                } else {
                	//设置班级为被选择的状态
                    owner.section.setChecked(true);
                    //将该班级添加到已选班级集合中
                    owner.items.add(owner.section);
                }
            //设置复选框为选中的状态
            owner.checkBox.setChecked(true);
            //若已选班级数为1
            if (owner.items.size() == 1)
            	//若Handler不为null
                if (owner.handler != null)
                	//发送消息
                    owner.handler.sendEmptyMessage(2);
        }
    }

}

/*
 * Click handler for a group row that opens GroupManagerActivity for that row's group. It reads the
 * group and context straight from the owning GroupListItemView, so it acts on whatever group was
 * bound last.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.cloud.activity.GroupManagerActivity;

class GroupManagerClickListener implements View.OnClickListener {
    final GroupListItemView owner;

	GroupManagerClickListener(GroupListItemView groupitemview) {
		owner = groupitemview;
	}

    @Override
    public void onClick(View v) {
    	// With no group bound there is nothing to open.
    	if(owner.group == null){
    		return;
    	}else{
			Intent intent = new Intent(owner.context, GroupManagerActivity.class);
			Bundle mBundle = new Bundle();
			// Type 0 passes gid, type 1 deptid, and type 2 classid plus classType. Any other type
			// starts the activity with an empty bundle.
			switch(owner.group.getType()){
			case 0:
				mBundle.putLong("gid", owner.group.getGroupId());
				break;
			case 1:
				mBundle.putInt("deptid", owner.group.getUnitId());
				break;
			case 2:
				mBundle.putInt("classid", owner.group.getTargetId());
				mBundle.putInt("classType", owner.group.getRole());
				break;
			}
			intent.putExtras(mBundle);
			owner.context.startActivity(intent);
        }
    }
}

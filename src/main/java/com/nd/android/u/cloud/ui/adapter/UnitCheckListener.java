/*
 * Click listener held by one row's checkbox. getView rebinds it to the current TreeNode through
 * setMember, and a click asks that node to refresh, then redraws the adapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.view.View;

import com.nd.android.cloud.bean.TreeNode;

class UnitCheckListener implements android.view.View.OnClickListener
{
    TreeNode member;
    final UnitListAdapter adapter;

    UnitCheckListener(UnitListAdapter adapter)
    {
    	this.adapter = adapter;
    }

    public void setMember(TreeNode member)
    {
        this.member = member;
    }

    public void onClick(View v)
    {
        // setMember must have run before the first click.
        member.requestRefresh();
        adapter.notifyDataSetChanged();
    }
}

/*
 * Validates the text for the active search mode and opens SearchGroupResultActivity with it. Mode
 * 0 passes the text under "groupid" and mode 1 under "key", and both add "type" set to the mode.
 * An empty field shows a prompt toast and opens nothing.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

class SearchGroupSubmitListener implements View.OnClickListener {

    final SearchGroupActivity activity;

    /**
     * Holds the last submitted text for each mode; the values stay on the listener between clicks.
     */
    String key;

    String groupId;

    SearchGroupSubmitListener(SearchGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle b = new Bundle();
        switch (activity.searchType) {
            case 0:
                groupId = activity.workIdEdit.getText().toString();
                if (groupId == null || groupId.equals("")) {
                    ToastUtil.show(activity, "请输入群号!");
                    return;
                }
                b.putString("groupid", groupId);
                break;
            case 1:
                key = activity.studentIdEdit.getText().toString();
                if (key == null || key.equals("")) {
                    ToastUtil.show(activity, "请输入关键字!");
                    return;
                }
                b.putString("key", key);
                break;
            // For any other searchType no text is added, but the result screen still opens
            // carrying only the type.
            default:
                break;
        }

        Intent intent = new Intent();
        intent.setClass(activity, SearchGroupResultActivity.class);
        b.putInt("type", activity.searchType);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}

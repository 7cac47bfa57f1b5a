/*
 * Handles the positive button of a class-delete confirmation. It drops the dialog's class from the
 * activity's item data and its selection, refreshes the grid adapter, then rebuilds the activity's
 * shared classNames buffer from the classes that are left. All state is reached through
 * holder.activity, so the activity's lists, adapter and views must exist before the dialog is
 * shown.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.oap.R;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final ClassDeleteDialog holder;

    ConfirmDeleteListener(ClassDeleteDialog dialog) {

        holder = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The class is removed from both lists before the adapter refresh, so the grid and the
        // selection agree when the grid redraws.
        holder.activity.itemData.remove(holder.classId);
        holder.activity.selectedClasses.remove(holder.classId);

        holder.activity.adapter.notifyDataSetChanged();
        int size = holder.activity.selectedClasses.size();
        if (size == 0) {
            holder.activity.gridViewLayout.setVisibility(View.GONE);
            holder.activity.classNames.setLength(0);
            holder.activity.classEdit
                    .setText(holder.activity.getString(R.string.edittxtnull_title));
            holder.activity.classEdit.setTextColor(Color.GRAY);
        } else {
            holder.activity.classNames.setLength(0);
            holder.activity.classNames.append(holder.activity
                    .getString(R.string.edittxtnonull_title));
            // The loop joins names with commas and adds no trailing comma. With names A and B, the
            // buffer becomes the prefix string followed by A, a comma, then B.
            for (int i = 0; i < size; i++) {
                holder.activity.classNames
                        .append(((ClassInfo) holder.activity.selectedClasses.get(i))
                                .getClassName());
                if (i != size - 1) {
                    holder.activity.classNames.append(",");
                }
            }

        }

    }
}

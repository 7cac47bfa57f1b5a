/*
 * Click handler for the handwriting and scrawl toolbars that dispatches each view ID to an action
 * on the write activity. Color buttons set the overlay's stroke color and mark the chosen swatch
 * by index. Size buttons mark a size index and set the stroke width. The remaining controls undo,
 * pick an image, add a kind 1 or kind 2 stroke, clear, send or collect. Several actions have both
 * a button ID and a layout ID.
 */
package com.nd.android.chat.ui;

import android.graphics.Color;
import android.view.View;

import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.chat.handwrite.Stroke;
import com.nd.android.u.oap.R;

class WriteToolbarClickListener implements View.OnClickListener {
    final WriteActivity activity;
    /**
     * Holds the last stroke created by the skip or enter action; each press replaces it with a new
     * Stroke.
     */
    protected Stroke content;

    WriteToolbarClickListener(WriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_bt_red) {
            activity.overlayView.setStrokeColor(Color.RED);
            // Color indices run from 0 to 4 in the order red, yellow, green, blue, black. The
            // yellow button uses RGB F0,85,19 instead of a built-in Color constant.
            activity.selectColor(0);
        } else if (v.getId() == R.id.write_bt_yellow) {
            activity.overlayView.setStrokeColor(Color.rgb(0xF0, 0x85, 0x19));
            activity.selectColor(1);
        } else if (v.getId() == R.id.write_bt_green) {
            activity.overlayView.setStrokeColor(Color.GREEN);
            activity.selectColor(2);
        } else if (v.getId() == R.id.write_bt_blue) {
            activity.overlayView.setStrokeColor(Color.BLUE);
            activity.selectColor(3);
        } else if (v.getId() == R.id.write_bt_black) {
            activity.overlayView.setStrokeColor(Color.BLACK);
            activity.selectColor(4);
        } else if (v.getId() == R.id.write_bt_color) {
            activity.showPenDialog();
        } else if (v.getId() == R.id.write_bt_size_micro) {
            // Size indices 0, 1 and 2 map to stroke widths 4, 8 and 12.
            activity.selectSize(0);
            activity.overlayView.setStrokeWidth(4f);
        } else if (v.getId() == R.id.write_bt_size_small) {
            activity.selectSize(1);
            activity.overlayView.setStrokeWidth(8f);
        } else if (v.getId() == R.id.write_bt_size_big) {
            activity.selectSize(2);
            activity.overlayView.setStrokeWidth(12f);
        } else if (v.getId() == R.id.write_layout_delete
                || v.getId() == R.id.write_bt_delete) {
            activity.handwriteView.undo();
        } else if (v.getId() == R.id.write_bt_back) {
            activity.pickImage();
        } else if (v.getId() == R.id.write_layout_skip
                || v.getId() == R.id.write_bt_skip) {
            // Skip adds a stroke of kind 1 and enter one of kind 2. When addStroke returns false,
            // a toast says the text length is exceeded.
            content = new Stroke();
            content.kind = 1;

            if (activity.handwriteView.addStroke(content) == false) {
                ToastUtil.show(activity, "已操过文本长度");
            }
        } else if (v.getId() == R.id.write_layout_enter
                || v.getId() == R.id.write_bt_enter) {
            content = new Stroke();
            content.kind = 2;

            if (activity.handwriteView.addStroke(content) == false) {
                ToastUtil.show(activity, "已操过文本长度");
            }
        } else if (v.getId() == R.id.scrawl_layout_clear
                || v.getId() == R.id.scrawl_bt_clear) {
            // Clear, send and collect each go to one activity method, and none of them changes the
            // button states here.
            activity.clearCanvas();
        } else if (v.getId() == R.id.scrawl_layout_send
                || v.getId() == R.id.scrawl_bt_send) {
            activity.saveImage();
        } else if (v.getId() == R.id.scrawl_layout_collect
                || v.getId() == R.id.scrawl_bt_collect) {

            activity.collectImage();
        }
    }
}

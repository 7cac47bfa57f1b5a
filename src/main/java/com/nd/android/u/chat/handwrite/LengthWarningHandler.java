/*
 * Handler that shows the same fixed toast text, using the view's context, for every message it
 * receives, whatever its what code.
 */
package com.nd.android.u.chat.handwrite;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.util.ToastUtil;

class LengthWarningHandler extends Handler {
    final OverlayInputView view;
    LengthWarningHandler(OverlayInputView aView){
        super();
        this.view=aView;
    }
    @Override
    public void handleMessage(Message aMsg){
        super.handleMessage(aMsg);
        ToastUtil.show(view.getContext(), "已操过文本长度");
    }
}

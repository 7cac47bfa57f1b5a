/*
 * Text-input dialog that passes the confirmed text to a handler. The view holds an edit field
 * prefilled with content, with the cursor at its end and an optional length limit. The confirm
 * button reports through EditDialogConfirmListener.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

/**
 * 用来输入文本的对话框
 */
public class EditTextDialog extends BaseEditDialog {

    EditText input;
	Handler handler;
    int messageWhat;
    private int maxLength;

    public EditTextDialog(Context context, Handler handler, String title, String content, int what, int maxLength) {
        super(context, title, content);
        
        this.handler = handler;
        this.messageWhat = what;
        this.maxLength = maxLength;
        
        // The base constructor already ran both hooks while maxLength was still 0 and handler was
        // unset, so they run again here; the second setView and button calls replace the first.
        setupView();
        setupButtons();
    }

    @Override
    public void setupButtons() {// 添加选项
        setNegativeButton("取消", new EditDialogCancelListener(this));
        setPositiveButton("确定", new EditDialogConfirmListener(this));
    }
    

    @Override
    public void setupView() {
        setTitle(title);
        
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.mydetail_modify, null);
        input = (EditText) view.findViewById(R.id.mydetail_modify_edit);
        input.setText(content);
        if(!StringUtil.isEmpty(content))
        	input.setSelection(content.length());
        // 最大长度的输入限制
        if(maxLength > 0) {
        	InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
        	input.setFilters(filters);
        }
        setView(view);
        
        //输入自动弹出输入键盘
        PubUtil.showKeyboardDelayed(context, input);
    }
    

}

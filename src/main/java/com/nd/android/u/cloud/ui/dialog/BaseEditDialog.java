/*
 * Base builder for edit dialogs; the three-argument constructor stores title and content, sets the
 * title and calls the view and button hooks.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 编辑资料（备注）的对话框基类
 */
public abstract class BaseEditDialog extends AlertDialog.Builder {

	public Context context;
    protected String title;
    protected String content;
    
    public BaseEditDialog(Context context) {
		super(context);
		
		this.context = context;
	}

    public BaseEditDialog(Context context, String title, String content) {
        this(context);
        
        this.title = title;
       	this.content = content;
        setTitle(title);
        // These hooks run before any subclass constructor body, so subclass fields still hold
        // their defaults here.
        setupView();
        setupButtons();          
    }
    

    /** 创建Dialog中包含的可输入内容 */
    public abstract void setupView();

    /** 创建Dialog的按钮 */
    public abstract void setupButtons();

}

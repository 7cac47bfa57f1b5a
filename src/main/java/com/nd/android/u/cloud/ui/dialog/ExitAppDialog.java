/*
 * Builds the exit confirmation dialog. The back button cancels it, while OK runs
 * LogoutConfirmListener, which calls stopReceiver first during shutdown.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.service.ServiceReceiver;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.oap.R;

/**
 * 退出程序的对话框
 */
public class ExitAppDialog extends AlertDialog.Builder {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造器
     * @param context Context
     */
    public ExitAppDialog(Context context) {
        super(context);

        setTitle("退出程序");
        setMessage("确定退出程序吗?");

        this.context = context;
        
        setupButtons();          
    }
    
    /**
     * 设置按钮
     */
    public void setupButtons() {
        setNegativeButton(context.getString(R.string.goback), new LogoutCancelListener(this));
        setPositiveButton(context.getString(R.string.ok), new LogoutConfirmListener(this));
    }
    
    /**
     * Cancels the keepalive alarm registered for ServiceReceiver through NetworkUtils, using the
     * application context rather than the dialog's context.
     */
    public void stopReceiver() {
    	NetworkUtils.cancelAlarm(OapApplication.getAppContext(), 
        		ServiceReceiver.class, AppConfig.actionKeepalive);
    }


}

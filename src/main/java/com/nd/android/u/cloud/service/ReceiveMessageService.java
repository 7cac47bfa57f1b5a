/*
 * Sets up the messaging runtime when the receiving service is created, then leaves the rest of the
 * service lifecycle to ReceiveMessageServiceBase. initialize fills RuntimeSettings with the log
 * level, log tag, LBS host and port, keepalive action and log location, and gives Session the
 * application context. It then takes the DataDecoupImpl instance as imClient, registers the
 * connection, message and group notification callbacks on it, and calls closeChannel. onCreate
 * runs all of this before the base class's onCreate.
 */
package com.nd.android.u.cloud.service;

import android.content.Intent;
import android.os.Build;

import com.nd.android.config.AppConfig;
import com.nd.android.config.RuntimeSettings;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.datadecoup.CommDataDecoupImpl;
import com.nd.android.u.datadecoup.GroupDataDecoupImpl;
import com.nd.android.u.datadecoup.UserDataDecoupImpl;
import com.nd.android.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.messaging.decouple.DataDecoupImpl;
import com.nd.android.u.session.Session;

/**
 * 接收消息服务
 */

public class ReceiveMessageService extends ReceiveMessageServiceBase
{
    /**
     * 初始化操作
     */
    private void initialize()
    {
        RuntimeSettings.setLogLevel(AppConfig.oapAppId);

        // 日志TAG
        StringBuffer logtag = new StringBuffer();
        logtag.append(AppConfig.oapAppId);
        logtag.append("|");
        String phoneMode = android.os.Build.MODEL;
        // The model name is cut to its first 19 characters, so a 25-character model keeps only
        // characters 0 to 18; a null model is appended as the text null.
        if (phoneMode != null && phoneMode.length() > 19)
        {
            phoneMode = phoneMode.substring(0, 19);
        }
        logtag.append(phoneMode);
        logtag.append("|||V");
        
        // The version name is cached in preferences: on the first run it is blank, so it is read
        // through PubUtil and stored, and later runs reuse the stored value.
        String version = PreferenceHelper.getInstance(this).getString("versionname");
        if (TextUtil.isBlank(version))
        {
            version = PubUtil.getVersionName(this);
            PreferenceHelper.getInstance(this).putString("versionname", version);
        }
        
        if (!TextUtil.isBlank(version) && version.length() > 6)
        {
            version = version.substring(0, 6);
            logtag.append(version);
        }
        
		RuntimeSettings.setLogTag(logtag.toString());
		RuntimeSettings.setLbsHost(AppConfig.lbsUrl);
		RuntimeSettings.setLbsPortNumber(AppConfig.lbsPort);

        // KEEPALIVE发送的Action
        RuntimeSettings.setPackageName(AppConfig.actionKeepalive);

        RuntimeSettings.setMainActivityClass(ServiceReceiver.class);

        RuntimeSettings.setLoggingEnabled(false);

        // session上下文
        Session.getInstance().setContext(OapApplication.getAppContext());

        // 日志存放位置
        RuntimeSettings.setLogName(AppConfig.path);

        // 接收服务
        imClient = DataDecoupImpl.getInstance();

        // 注册登录消息回调接口
        imClient.registerConnectionListener(UserDataDecoupImpl.getInstance());

        // 注册消息回调接口
        imClient.registerCallback(new CommDataDecoupImpl());

        // 注册群组消息回调接口
        imClient.registerNotificationCallback(new GroupDataDecoupImpl());

        imClient.closeChannel();
    }
    
    @Override
    public void onCreate()
    {
        // initialize must come first so the settings and imClient are already in place when the
        // base class's onCreate runs.
        initialize();
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }
}

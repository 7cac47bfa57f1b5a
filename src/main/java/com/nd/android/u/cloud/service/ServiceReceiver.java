/*
 * Routes broadcasts by action. The keepalive action retries login, the system action runs the
 * package check, and the message and app actions open ChatActivity or AppMessageListActivity.
 * Every other action is forwarded to ReceiveMessageService with its extras, and a null intent is
 * ignored.
 */
package com.nd.android.u.cloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.chat.ui.ChatActivity;
import com.nd.android.u.chat.util.PackageChecker;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.cloud.activity.AppMessageListActivity;
import com.nd.android.u.json.net.NetworkUtils;

/**
 * 服务广播接收
 */

public class ServiceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            // 服务保活检测
            if (AppConfig.actionKeepalive.equals(intent.getAction()))
            {
                NetworkUtils.retryLoginIfNeeded();
            }
            // 环境校验
            else if (AppConfig.sysAction.equals(intent.getAction()))
            {
                PackageChecker.checkPackage(context, context.getPackageName());
            }
            // 聊天消息启动
            else if (AppConfig.msgAction.equals(intent.getAction()))
            {
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // an activity from here; reusing the incoming intent carries its extras into
                // ChatActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, ChatActivity.class);
                context.startActivity(intent);
            }
            // 应用消息启动
            else if (AppConfig.appAction.equals(intent.getAction()))
            {
                // peek returns null when the queue is empty; nothing is opened then.
                ImsMessage message = MessageQueue.getInstance().peek();
                // Only a message with a non-zero app id and a non-blank permission code opens the
                // list; those two values go to the activity as the appid and code extras.
                if (message != null && message.getAppId() != 0 && !TextUtil.isBlank(message.getPermCode()))
                {
                    intent.putExtra("appid", message.getAppId());
                    intent.putExtra("code", message.getPermCode());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, AppMessageListActivity.class);
                    context.startActivity(intent);
                }
            }
            // 其他消息
            else
            {
                // The forwarded intent keeps the original action and, when there are any, all
                // extras, so the service sees the broadcast's data; startService creates the
                // service if it is not running.
                Intent intentService = new Intent(context, ReceiveMessageService.class);
                intentService.setAction(intent.getAction());

                Bundle bundle = intent.getExtras();
                if (bundle != null)
                    intentService.putExtras(bundle);

                context.startService(intentService);
            }
        }
    }
}

/*
 * Settings screen with on/off toggles for the current user's notification preferences, plus a row
 * for the message-receiving time. `init` sets the layout, then calls `initViews`, `refreshData2`
 * and `bindListeners`. `refreshData2` copies each flag from `ChatSessionManager`'s user info onto
 * its toggle, where the value 1 means on. The new-message-notification flag also turns the sound
 * and vibrate controls on or off through `updateSwitchesEnabled`. All row and toggle clicks go to
 * one shared `CommonSettingClickListener`.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

public class CommonSettingActivity extends HeaderActivity
{
    private final String tag = "SystemConfigActivity";
    private RelativeLayout receiveMsgTimeLayout = null; // 接收信息时段
    private RelativeLayout soundLayout = null; // 声音部分
    ToggleButton soundToggle = null; // 声音开关
    private RelativeLayout newMsgNotificationLayout = null; // 新信息通知
    ToggleButton newMsgToggle = null; // 新信息开关
    private RelativeLayout touchVibrateLayout = null; // 触感
    ToggleButton touchVibrateToggle = null; // 触感开关
    private RelativeLayout popupReminderLayout = null; // 弹窗提醒
    ToggleButton popupReminderToggle = null; // 弹窗提醒开关
    private RelativeLayout landscapeLayout = null; // 横屏模式
    ToggleButton landscapeToggle = null; // 横屏模式开关

    private TextView enableSoundText = null;
    private TextView enableVibrateText = null;

    /**
     * Package-private, so code such as the click listener can call it. Disabling both the toggle
     * and its row means taps on either are not delivered as clicks. Enabled labels use a fixed
     * opaque colour and disabled labels use `Color.GRAY`.
     */
    void updateSwitchesEnabled(boolean enabled) // 更新控件状态
    {
        if (enabled)
        {
            enableSoundText.setTextColor(0xFF3A3F43);
            enableVibrateText.setTextColor(0xFF3A3F43);
        }
        else
        {
            enableSoundText.setTextColor(Color.GRAY);
            enableVibrateText.setTextColor(Color.GRAY);
        }
        soundToggle.setEnabled(enabled);
        soundLayout.setEnabled(enabled);
        touchVibrateToggle.setEnabled(enabled);
        touchVibrateLayout.setEnabled(enabled);
    }

    /**
     * One listener instance handles every row and toggle. It must identify the clicked view
     * itself.
     */
    protected View.OnClickListener clickListener5 = new CommonSettingClickListener(this);

    @Override
    protected void initViews()
    {
        super.initViews();
        receiveMsgTimeLayout = (RelativeLayout) findViewById(R.id.receive_msg_time_layout);
        soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
        soundToggle = (ToggleButton) findViewById(R.id.sound_cb);
        newMsgNotificationLayout = (RelativeLayout) findViewById(R.id.new_msg_notification_layout);
        newMsgToggle = (ToggleButton) findViewById(R.id.new_msg_notification_cb);
        touchVibrateLayout = (RelativeLayout) findViewById(R.id.touchVibrate_layout);
        touchVibrateToggle = (ToggleButton) findViewById(R.id.touchVibrate_cb);
        popupReminderLayout = (RelativeLayout) findViewById(R.id.popup_reminder_layout);
        popupReminderToggle = (ToggleButton) findViewById(R.id.popup_reminder_cb);
        landscapeLayout = (RelativeLayout) findViewById(R.id.landscape_mode_layout);
        landscapeToggle = (ToggleButton) findViewById(R.id.landscape_mode_cb);
        enableSoundText = (TextView) findViewById(R.id.enable_tx_sound);
        enableVibrateText = (TextView) findViewById(R.id.enable_tx_vibrate);
    }

    /**
     * The setup runs only when `super.init` returns true, yet this method returns true regardless.
     */
    @Override
    protected boolean init(Bundle savedInstanceState)
    {
        boolean res = super.init(savedInstanceState);
        if (res)
        {
            setContentView(R.layout.common_setting);
            this.initViews();
            this.refreshData2();
            this.bindListeners();
        }
        return true;
    }

    // 刷新数据
    @Override
    protected void refreshData2()
    {
        super.refreshData2();

        leftButton.setText("返回");
        titleView.setText(this.getString(R.string.commonsetting_title));
        rightButton.setVisibility(View.GONE);
        
        // Only the exact value 1 counts as on. Any other value, for example 0 or 2, unchecks the
        // toggle and disables the sound and vibrate controls.
        if (ChatSessionManager.getInstance().getUserInfo().getNewMsgNotification() != 1) // 确定是否打开新信息通知
        {
            newMsgToggle.setChecked(false); // 关闭
            updateSwitchesEnabled(false);
        }
        else
        // 打开
        {
            newMsgToggle.setChecked(true);
            updateSwitchesEnabled(true);
        }
        // The same rule (1 is on, anything else is off) applies to sound, touch vibrate, popup
        // reminder and landscape mode.
        if (ChatSessionManager.getInstance().getUserInfo().getSound() == 1)
        {
            soundToggle.setChecked(true); // 开
        }
        else
        {
            soundToggle.setChecked(false); // 关
        }
        if (ChatSessionManager.getInstance().getUserInfo().getTouchVibrate() == 1)
        {
            touchVibrateToggle.setChecked(true); // 开
        }
        else
        {
            touchVibrateToggle.setChecked(false); // 关
        }

        if (ChatSessionManager.getInstance().getUserInfo().getTouchVibrate() == 1)
        {
            touchVibrateToggle.setChecked(true); // 开
        }
        else
        {
            touchVibrateToggle.setChecked(false); // 关
        }

        if (ChatSessionManager.getInstance().getUserInfo().getPopupReminder() == 1)
        {
            popupReminderToggle.setChecked(true); // 开
        }
        else
        {
            popupReminderToggle.setChecked(false); // 关
        }

        if (ChatSessionManager.getInstance().getUserInfo().getLandscapeMode() == 1)
        {
            landscapeToggle.setChecked(true); // 开
        }
        else
        {
            landscapeToggle.setChecked(false); // 关
        }
    }

    // 绑定事件
    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        receiveMsgTimeLayout.setOnClickListener(clickListener5);
        soundLayout.setOnClickListener(clickListener5);
        soundToggle.setOnClickListener(clickListener5);
        newMsgNotificationLayout.setOnClickListener(clickListener5);
        newMsgToggle.setOnClickListener(clickListener5);
        touchVibrateLayout.setOnClickListener(clickListener5);
        touchVibrateToggle.setOnClickListener(clickListener5);
        popupReminderLayout.setOnClickListener(clickListener5);
        popupReminderToggle.setOnClickListener(clickListener5);
        landscapeLayout.setOnClickListener(clickListener5);
        landscapeToggle.setOnClickListener(clickListener5);
    }
}

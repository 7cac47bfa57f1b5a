/*
 * Records AMR voice clips from the microphone behind a popup that holds a volume meter and a small
 * and a big record icon. The big icon's touch listener drives recording. startRecording writes to
 * a timestamped file in the audio directory and starts an amplitude-polling thread. stopRecording
 * releases the recorder, waits for that thread and throws away clips shorter than 1.5 seconds.
 * sendRecordedFile stops recording and, if the clip is kept, posts its path to the callback
 * Handler under "fileName".
 */
package com.nd.android.u.chat.ui.widge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nd.android.u.oap.R;

import java.io.File;

public class VoiceRecorder
{
    /**
     * Null whenever no recording is active; stopRecording releases and nulls it, so a second stop
     * skips the recorder block.
     */
    MediaRecorder recorder;

    private View contentView;

    private VolumeView volumeView;

    private ImageView smallIcon;

    private ImageView bigIcon;

    /**
     * Replaced by startRecording once any earlier thread has been joined.
     */
    private AmplitudePollThread volumeThread;

    // 按下开始录音的时间
    private long startTime;

    // 按钮的模式，0为小图标，1为大图标
    private int mode = 0;

    PopupWindow popupWindow;

    private Activity activity;

    private Handler callback;

    // 上次弹出的toast的时间
    private long lastToastTime = 0;

    /**
     * 录音控制线程是否执行
     */
    boolean threadStarted;

    Handler handler = new RecordHandler(VoiceRecorder.this);

    /**
     * 语音文件本地地址
     */
    private String recordFilePath = "";

    /**
     * 录音时的错误标识
     */
    private boolean hasError = false;

    /**
     * Builds the popup and the touch listener at once; nothing is shown until togglePopup.
     */
    public VoiceRecorder(Activity activity, Handler callback)
    {
        this.activity = activity;
        this.callback = callback;
        initViews();
        setTouchListener();
    }
    /**
     * 设置录音按钮(大图标)的事件监听
     */
    private void setTouchListener()
    {
        //麦克风录音按钮的监听事件 录音
        bigIcon.setOnTouchListener(new RecordTouchListener(VoiceRecorder.this));
    }

    /**
     * 初始化相关对象
     */
    @SuppressWarnings("deprecation")
    private void initViews()
    {
        //查找音频录音条目布局
        contentView = activity.getLayoutInflater().inflate(R.layout.audio_item, null);
        //找到音量图标
        volumeView = (VolumeView) contentView.findViewById(R.id.volumeView);

        //找到录音计时器下三角图标
        smallIcon = (ImageView) contentView.findViewById(R.id.audio_item_img_small);
        //找到录音按钮图标
        bigIcon = (ImageView) contentView.findViewById(R.id.audio_item_img_big);

        //音频录音条目布局
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        //修改条目布局的默认背景色
        ColorDrawable black = new ColorDrawable(Color.TRANSPARENT);

        popupWindow.setBackgroundDrawable(black);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }

    public void togglePopup()
    {
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
        {
            // The popup is centred in the window; the anchor is only used to reach a window, so
            // the activity's layout must contain the talk button.
            popupWindow.showAtLocation((View) activity.findViewById(
					R.id.chat_foot_layout_talk_btn), Gravity.CENTER, 0, 0);
            popupWindow.setFocusable(true);
        }
    }

    public void setVolume(int volume)
    {
    	//调节音量图标
        volumeView.setVolume(volume);
    }

    /**
     * Swapping to the big icon passes it the touch event that caused the swap, so its record
     * listener sees the gesture from its start.
     */
    public void toggleIcon(MotionEvent e)
    {
    	//如果小图标是显示的，则大图标显示，小图标隐藏
        if (smallIcon.getVisibility() == ImageView.VISIBLE)
        {
            smallIcon.setVisibility(ImageView.GONE);

            bigIcon.setVisibility(ImageView.VISIBLE);
            bigIcon.requestFocus();
            bigIcon.dispatchTouchEvent(e);
            mode = 1;
        }
        else
        {
        	//小图标显示，大图标隐藏
            smallIcon.setVisibility(ImageView.VISIBLE);
            bigIcon.setVisibility(ImageView.GONE);
            mode = 0;
        }
    }

    /**
     * 
     * 方法描述：获取按钮(大图片)模式
     * 
     * @return
     * @see VoiceRecorder
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * 
     * 方法描述：关闭popupWindow
     * 
     * @see VoiceRecorder
     */
    public void dismissPopup()
    {
        if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * 
     * 方法描述：开始录音线程
     * 
     * @return
     * @see VoiceRecorder
     */
    public boolean startRecording()
    {
        // Cleared first so a failed start leaves it false; it becomes true only when a new polling
        // thread is started.
        threadStarted = false;
        try
        {
            // 新建一个录音
            recorder = new MediaRecorder();

            // 设置音频的源，当前是开启麦克风，设置音频的输出模式
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // 此处设置输出的路径
            recordFilePath = com.nd.android.u.chat.util.StorageUtil
            .getDir("audio")
            + File.separator + "androidVoice"
            + Long.toString(System.currentTimeMillis()) + ".amr";
            
            // The empty file is created before setOutputFile; the millisecond timestamp in the
            // name gives each recording its own file.
            if (new File(recordFilePath).exists())
            {

            }
            else
            {
                new File(recordFilePath).createNewFile();
            }
            recorder.setOutputFile(recordFilePath);

            // 准备好录音
            recorder.prepare();
            recorder.start();
            // 记录开始录音的时间
            startTime = System.currentTimeMillis();
            // Blocks until any previous polling thread has ended, so two threads never poll the
            // same recorder.
            if (volumeThread != null)
            {
                // 如果不是线程终止就一直等待线程结束
                try
                {
                    volumeThread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // 线程为空或不在运行时，创建并启动新线程
            if (volumeThread == null
                    || volumeThread.getState() != Thread.State.RUNNABLE)
            {
                // After the join the old thread is no longer RUNNABLE, so a new thread is started
                // for each successful start.
                threadStarted = true;
                volumeThread = new AmplitudePollThread(VoiceRecorder.this);
                volumeThread.start();
            }

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            // Any exception during setup closes the popup and shows an error toast before cleaning
            // up.
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            com.nd.android.u.chat.util.ToastUtil.show(activity, "录音时遇到错误");
            // stopRecording here may run when start never ran; a failing stop on an unstarted
            // recorder is caught there.
            hasError = true;
            // 停止录音
            stopRecording();

            return false;
        }

        return true;
    }

    /**
     * 发送文件
     */
    public void sendRecordedFile()
    {
        // 停止录音
        if (stopRecording())
        {
            // With no callback the clip is kept on disk but nothing is notified.
            if (callback != null)
            {
                Message msg = callback.obtainMessage();
                Bundle data = new Bundle();
                data.putString("fileName", recordFilePath);
                msg.setData(data);
                callback.sendMessage(msg);
            }
        }

    }

    /**
     * 结束录音
     * 
     * @return
     */
    public boolean stopRecording()
    {
        // 停止录音控制

        if (recorder != null)
        {
            // Cleared before stopping; startRecording sets it true only when it launches the
            // polling thread.
            threadStarted = false;
            try
            {
                recorder.stop();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }

            // reset and release run even when stop threw, and the field is nulled so the recorder
            // is not reused.
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        // 如果线程存在并且是活着的，
        if (volumeThread != null && volumeThread.isAlive()
                && volumeThread.getState() == Thread.State.RUNNABLE)
        {
            // 等待线程结束
            try
            {
                volumeThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // A clip stopped under 1500 ms after start is deleted and reported as false. The too-short
        // toast shows at most once per 2000 ms, so a second 800 ms tap one second later deletes
        // silently.
        if (System.currentTimeMillis() - startTime < 1500)
        {
            if (System.currentTimeMillis() - lastToastTime > 2000)
            {
                lastToastTime = System.currentTimeMillis();
                com.nd.android.u.chat.util.ToastUtil.show(activity, "录音时间太短，无效");
            }
            new File(recordFilePath).delete();
            return false;
        }

        return true;
    }
}

/*
 * Shows an animated voice-message icon that cycles picture frames while this view's audio file
 * plays and shows a still frame otherwise. A click calls togglePlay, which starts or stops
 * playback through the shared AudioRecorder instance and sets the playing flag. draw then picks
 * the outgoing or incoming frame set from toSide. While playing, each draw paints the current
 * frame, steps the index through the first three frames at most once every 500 ms and schedules
 * the next redraw. It stops itself once AudioRecorder reports that a different file is playing.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.oap.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * AnimImageView
 * 动画图像视图，用来播放声音时显示动画效果。发送方和接收方的动画效果不一样。
 */
public class AnimImageView extends View implements View.OnClickListener {
    /**
     * Set by init and read by loadFrame, so init must run before any frame is loaded; it is also
     * handed to AudioRecorder.play.
     */
    protected Context context;
    /**
     * 当前使用的图像帧
     */
    protected ArrayList currentFrames;
    /**
     * 语音文件名
     */
    private String fileName;
    /**
     * 来自发送方的图像帧
     */
    protected ArrayList fromFrames = new ArrayList(4);
    /**
     * 发给对方的图像帧
     */
    protected ArrayList toFrames = new ArrayList(4);
    /**
     * record the current frame.
     */
    protected int frameIndex = 0;
    /**
     * playing status,flag
     */
    protected boolean playing = false;
    /**
     * whether the outgoing frames are used
     */
    protected boolean toSide = false;
    /**
     * record last time.
     */
    protected long lastFrameTime = 0;

    /**
     * Passed to AudioRecorder.play with each playback request.
     */
    Handler handler = new AnimImageHandler(this);

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.setOnClickListener(this);
    }

    /**
     * Load a frame from the resources, null if decoding fails.
     */
    public Bitmap loadFrame(int resId) {
        Bitmap res = null;
        try {
            // A RuntimeException while decoding is swallowed after requesting garbage collection,
            // so null is returned and stored in the frame list.
            res = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (RuntimeException e) {
            System.gc();
        }
        return res;
    }

    /**
     * start playing.
     */
    public void startPlaying() {
        this.playing = true;
        this.frameIndex = 0;
        this.invalidate();
    }

    public void init(Context context) {
        this.context = context;
        // Order matters: indexes 0 to 2 are the animation frames and index 3 is the idle frame
        // that draw shows when not playing.
        this.fromFrames.add(loadFrame(R.drawable.chatfrom_voice_playing_f1));
        this.fromFrames.add(loadFrame(R.drawable.chatfrom_voice_playing_f2));
        this.fromFrames.add(loadFrame(R.drawable.chatfrom_voice_playing_f3));
        this.fromFrames.add(loadFrame(R.drawable.chatfrom_voice_playing));
        this.toFrames.add(loadFrame(R.drawable.chatto_voice_playing_f1));
        this.toFrames.add(loadFrame(R.drawable.chatto_voice_playing_f2));
        this.toFrames.add(loadFrame(R.drawable.chatto_voice_playing_f3));
        this.toFrames.add(loadFrame(R.drawable.chatto_voice_playing));
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setToSide(boolean toSide) {
        this.toSide = toSide;
    }

    /***
     * 
     * 显示停止状态的动画图片
     */
    public void stopToIdle() {
        // While stopped, draw reads only the playing flag and always paints index 3, so frameIndex
        // has no visible effect until the next start.
        playing = false;
        invalidate();// 刷新视图
        frameIndex = 3;
    }

    /**
     * Starts or stops playing the voice file and its animation.
     */
    public void togglePlay() {
        Log.i("AnimImageView", "fileName=" + fileName);
        // A null or empty name returns without touching the state or redrawing.
        if (fileName == null || "".equals(fileName)) {
            return;
        }

        if (playing) {
            stopPlaying();
            AudioRecorder.getInstance().stop();
        } else {
            // The flag is set before play is requested, so the invalidate at the end starts the
            // animation.
            this.playing = true;
            this.frameIndex = 0;
            try {
                if (fileName != null && !"".equals(fileName)) {
                    AudioRecorder.getInstance().play(fileName, this.handler, context);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopPlaying();
                AudioRecorder.getInstance().stop();
            } catch (IOException e) {
                e.printStackTrace();
                stopPlaying();
                AudioRecorder.getInstance().stop();
            }
        }
        this.invalidate();// will call onDraw()
    }

    public void stopPlaying() {
        playing = false;
        this.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        // The set is chosen on every draw, so setToSide takes effect at the next redraw.
        if (toSide) {
            currentFrames = toFrames;
        } else {
            currentFrames = fromFrames;
        }
        if (playing) {
            canvas.drawBitmap((Bitmap) currentFrames.get(frameIndex), 0, 0, null);

            // another file is being played now
            if (AudioRecorder.getInstance().getPlayingFile() != null
                    && !AudioRecorder.getInstance().getPlayingFile().equals(fileName)) {
                stopPlaying();
            } else {
                // lastFrameTime starts at 0, so the first draw after a start advances at once:
                // frame 0 is painted and the index moves to 1; after that the sequence is 2, 0, 1,
                // 2 and index 3 is never reached while playing.
                long elapsed = System.currentTimeMillis() - lastFrameTime;

                // Under 500 ms no new redraw is posted here, and the loop relies on the delayed
                // invalidate that is already pending.
                if (elapsed >= 500) {
                    if (frameIndex == 2) {
                        frameIndex = 0;
                    } else {
                        frameIndex++;
                    }
                    lastFrameTime = System.currentTimeMillis();
                    this.postInvalidateDelayed(500);
                }

            }

        } else {
            canvas.drawBitmap((Bitmap) currentFrames.get(3), 0, 0, null);

        }

    }

    @Override
    public void onClick(View v) {

        togglePlay();

    }

}

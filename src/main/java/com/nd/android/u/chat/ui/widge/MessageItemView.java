/*
 * Renders one chat list row. The inflated layout holds both an other-party variant and an own
 * variant, and each bind shows one of them and fills it with mixed text-and-image content or a
 * voice bubble. setMessage filters by message kind and calls bindMessage, which sets the time,
 * avatar, failure marker, side and content, then the name, in that order. The bound ChatItem and
 * ImageCallback are kept in fields so the voice, text and image helpers read them without
 * parameters. Voice state comes from the shared AudioRecorder and VoiceDownloader singletons, and
 * image state from ChatSdk's db helper.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 自定义类型
 * 
 */
public class MessageItemView extends LinearLayout
{
    /**
     * Voice bubble width used for a zero-length clip or when the duration cannot be read; the
     * duration adds at most 180 on top of it.
     */
    private final int baseWidth = 100;
    private ImageView failedImage; // 发送失败标志
    /*
     * 头部区域
     */
	private ImageView myFace;
	private ImageView otherFace;
	
    private TextView otherNameView; // 对方用户名
    private TextView myNameView; // 自己的用户名

    private TextView timeView; // 发送时间

    /*
     * 对方信息
     */
    private LinearLayout otherRowLayout; // 对方头像_内容的边框
    private LinearLayout otherTextLayout;

    private LinearLayout myRowLayout; // 自己的边框
    private LinearLayout myTextLayout; // 自己的边框

    /**
     * One listener is shared by both avatar views; updateFace resets its id on every bind, so a
     * click reports whichever avatar is currently shown.
     */
    private com.nd.android.u.chat.listener.IdClickListener faceClickListener;
    // 语音区域
    private LinearLayout fromVoiceArea;
    private LinearLayout toVoiceArea; // 语音区域是包括语音图片，语音多长的。

    AnimImageView fromVoiceLoading;

    AnimImageView toVoiceLoading;
    private ImageView toVoiceUnuploaded;
    private ImageView toVoiceUndownloaded;
    private ProgressBar voiceProgressBar;
    private TextView fromVoiceDuration; // 对方的
    private TextView toVoiceDuration; // 自己发送的

    // 状态
    private final int receivingTextColor = Color.rgb(04, 73, 190); // 正在接受
    /**
     * Used for the failure labels, and also as the colour of the received-success label in
     * addImageItem.
     */
    private final int failedTextColor = Color.rgb(236, 247, 212); // 接收失败、下载失败、发送失败

    Context context;

    /**
     * Set by bindMessage; updateTime, updateToVoice, updateFromVoice, updateName, addContents and
     * addImageItem all read it, so none of them may run before the first bind.
     */
    com.nd.android.u.chat.message.ChatItem message;

    com.nd.android.u.chat.image.ImageCallback adapter;

    private Handler handler;

    /**
     * Compared with 1 in addImageItem; only then does a failed local image get a send or resend
     * click handler.
     */
    private int role;

    /**
     * The view is fully wired here but shows no message until setMessage is called.
     */
    public MessageItemView(Context context, Handler mHandler, int role)
    {

        super(context);
        this.context = context;
        this.handler = mHandler;

        this.role = role;
        initViews();
    }

    private void initViews()
    {
        // 装载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children its own, which is what lets the
        // findViewById calls below be made on this.
        inflater.inflate(R.layout.list_say_item, this, true);

        otherRowLayout = (LinearLayout) this
                .findViewById(R.id.messagedetail_row_layout_he);
        otherTextLayout = (LinearLayout) this
                .findViewById(R.id.messagedetail_row_text_he);

        myRowLayout = (LinearLayout) this
                .findViewById(R.id.messagedetail_row_layout_me);
        myTextLayout = (LinearLayout) this
                .findViewById(R.id.messagedetail_row_text_me);

        failedImage = (ImageView) this.findViewById(R.id.msg_state_failed_img);

        timeView = (TextView) this.findViewById(R.id.messagedetail_time_tv);
        
        myFace=(ImageView) this.findViewById(R.id.messagedetail_row_face_me);
        otherFace=(ImageView) this.findViewById(R.id.messagedetail_row_face_he); 
        faceClickListener=new com.nd.android.u.chat.listener.IdClickListener(context);
        
        myFace.setOnClickListener(faceClickListener);
        otherFace.setOnClickListener(faceClickListener);
        
        otherNameView = (TextView) this
                .findViewById(R.id.messagedetail_heusername_tv);
        myNameView = (TextView) this
                .findViewById(R.id.messagedetail_myusername_tv);

        // 声音
        fromVoiceArea = (LinearLayout) this
                .findViewById(R.id.chatting_from_anim_area);

        toVoiceArea = (LinearLayout) this
                .findViewById(R.id.chatting_to_anim_area);

        fromVoiceLoading = (AnimImageView) this
                .findViewById(R.id.chatting_from_voice_loading);

        toVoiceLoading = (AnimImageView) this
                .findViewById(R.id.chatting_to_voice_loading);

        fromVoiceDuration = (TextView) this
                .findViewById(R.id.chatting_from_voice_duration);

        toVoiceDuration = (TextView) this
                .findViewById(R.id.chatting_to_voice_duration);

        toVoiceUnuploaded = (ImageView) this
                .findViewById(R.id.chatting_to_voice_unupload);

        toVoiceUndownloaded = (ImageView) this
                .findViewById(R.id.chatting_to_voice_undownload);
        voiceProgressBar = (ProgressBar) this
                .findViewById(R.id.chatting_to_voice_progressbar);
        
        // Both voice listeners are created once and receive this view rather than a message.
        toVoiceArea.setOnClickListener(new CancelClickListener(this));

        fromVoiceArea.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * With chatType 0 the time follows the flag (bindMessage passes its showName flag here); any
     * other chat type always shows the time.
     */
    private void updateTime(int chatType, boolean isShowTime)
    {
        if (chatType == 0)
        {
            if (isShowTime)
            {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(com.nd.android.u.chat.util.TimeFormatter.format(
                        message.getDisplayTime(), 1));
            }
            else
            {
                timeView.setVisibility(View.GONE);
            }
        }
        else
        {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(com.nd.android.u.chat.util.TimeFormatter.format(
                    message.getDisplayTime(), 1));
        }
    }

    /**
     * Direction 1 is the local user's own message and shows the local avatar; everything else
     * shows the sender's avatar, looked up and clicked by the sender id.
     */
    private void updateFace(com.nd.android.u.chat.message.ChatItem message, int chatType)
    {
        // The same getUnread() == 1 test picks the own side here, in bindMessage and in
        // updateName, so all three must keep the same rule or avatar, bubble and name end up on
        // different sides.
        if (message.getUnread() == 1)
        {
            myFace.setVisibility(View.VISIBLE);
            otherFace.setVisibility(View.GONE);
            com.nd.android.u.chat.image.ImageDisplay.setImageByUid(myFace, ChatSdk.userId);
            faceClickListener.setId(ChatSdk.userId);
        }
        else
        {
            myFace.setVisibility(View.GONE);
            otherFace.setVisibility(View.VISIBLE);
            com.nd.android.u.chat.image.ImageDisplay.setImageByUid(otherFace, message.getMessage().getSenderId());
            faceClickListener.setId(message.getMessage().getSenderId());
        }
    }

    /**
     * Prepares the own voice bubble in stages: width from the duration, playback animation from
     * the shared player, a local path when none is set, the unuploaded icon, then the duration
     * text. A failure to read the duration ends the method early with the bubble in an error
     * state.
     */
    private void updateToVoice()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toVoiceArea
                .getLayoutParams();
        if (lp != null)
        {
            try
            {
                // Ten width units per second, capped at 180, plus baseWidth: 5 s gives 50 + 100 =
                // 150, 30 s gives 300, capped to 180, giving 280.
                int wd = message.getMessage().getDurationSeconds() * 10;

                if (wd > 180)
                {
                    wd = 180;
                }
                wd = wd + this.baseWidth;
                lp.width = wd;

                toVoiceArea.setLayoutParams(lp);

            }
            catch (com.nd.android.u.chat.exception.ChatException ce)
            {
                // When the duration cannot be read, the bubble falls back to base width with no
                // file, and the icon's click is given a VoiceStartClickListener; returning here
                // skips the playback and path steps.
                toVoiceDuration.setText("");
                toVoiceUnuploaded.setVisibility(View.VISIBLE);

                if (lp != null)
                {
                    lp.width = this.baseWidth;
                    toVoiceArea.setLayoutParams(lp);
                }

                toVoiceLoading.setFileName(null);
                toVoiceUnuploaded
                        .setOnClickListener(new VoiceStartClickListener(this));
                return;
            }
        }

        // The bubble animates only if the shared player is playing this message's own path;
        // another playing path stops it to idle.
        if (com.nd.android.u.chat.audio.AudioRecorder.getInstance().getPlayingFile() != null)
        {
            if (!com.nd.android.u.chat.audio.AudioRecorder.getInstance().getPlayingFile()
                    .equals(message.getMessage().getVoicePath()))
            {
                toVoiceLoading.stopToIdle();
            }
            else
            {
                toVoiceLoading.startPlaying();
            }
        }

        // 如果为空，则根据ID生成文件路径
        if ((message.getMessage().getVoicePath() == null)
                || "".equals(message.getMessage().getVoicePath()))
        {
            try
            {
                // For extra flag 400 the URL is used directly as the voice path; otherwise the
                // path is a file in the Audio directory named "androidVoice" + md5(url) + ".amr",
                // the same name updateFromVoice looks for.
                if (message.getMessage().getExtraFlag() != 400)
                {
                    File fff = com.nd.android.u.chat.util.StorageUtil
                            .getDir("Audio");
                    String fileName = "androidVoice"
                            + com.nd.android.u.chat.image.ImageManager.md5(message.getMessage()
                                    .getUrl()) + ".amr";
                    File file = new File(fff, fileName);
                    message.getMessage().setVoicePath(file.getPath());
                }
                else
                {
                    message.getMessage().setVoicePath(message.getMessage().getUrl());
                }
            }
            catch (IOException e)
            {
                // If the directory cannot be obtained, the path stays empty and that empty value
                // reaches setFileName below.
                e.printStackTrace();
            }
        }

        // The unuploaded icon shows only for extra flag 32768, and only while the downloader is
        // not fetching this URL.
        if ((message.getMessage().getExtraFlag() == 32768)
                && (!com.nd.android.u.chat.audio.VoiceDownloader.getInstance()
                        .isDownloading(message.getMessage().getUrl())))
        {
            toVoiceUnuploaded.setVisibility(View.VISIBLE);
        }
        else
        {
            toVoiceUnuploaded.setVisibility(View.GONE);
        }

        toVoiceLoading.setFileName(message.getMessage().getVoicePath());

        try
        {
            // A 12-second clip shows 12" and a zero duration shows nothing.
            if (message.getMessage().getDurationSeconds() != 0)
            {
                toVoiceDuration.setText(message.getMessage().getDurationSeconds()
                        + "\"");
            }
            else
            {
                toVoiceDuration.setText("");
            }
        }
        catch (com.nd.android.u.chat.exception.ChatException ce)
        {
            // This second failure path reaches the same error state as the first, but its icon
            // click uses VoiceSendClickListener instead.
            toVoiceDuration.setText("");

            toVoiceLoading.setFileName(null);
            toVoiceUnuploaded.setVisibility(View.VISIBLE);
            toVoiceUnuploaded
                    .setOnClickListener(new VoiceSendClickListener(this));
        }

    }

    /**
     * Fills every part of the row for one message. Because rows are reused, each branch sets the
     * visibility of every view it touches, so no state from a previously bound message shows
     * through.
     */
    private void bindMessage(com.nd.android.u.chat.message.ChatItem message, int chatType,
            boolean isShowName, int index, final com.nd.android.u.chat.image.ImageCallback adapter)
    {

        this.message = message;
        this.adapter = adapter;

        // The showName flag is passed as the time flag; the name itself is handled later by
        // updateName with chatType alone.
        updateTime(chatType, isShowName);
        // 更新image
        updateFace(message, chatType);
        // 显示发送状态
        if (message.isVisible()
                && !com.nd.android.u.chat.session.ChatKeywordState.keywordList.contains(message
                        .getText()))
        {
            // The marker is hidden only while the item is visible and its text is not in
            // ChatKeywordState.keywordList.
            failedImage.setVisibility(View.GONE);
        }
        else
        {
            // Clearing the flag on the item itself makes later binds of the same item show the
            // marker even if the keyword list changes.
            message.setVisible(false);

            failedImage.setVisibility(View.VISIBLE);
        }

        // Hidden on every bind; only the downloading case in updateFromVoice shows it again.
        voiceProgressBar.setVisibility(View.GONE);
        if (message.getUnread() == 1)
        {
            // Type 20480 takes the voice bubble; every other type goes through addContents.
            if (message.getMessage().getMessageType() != 20480)
            {
                myRowLayout.setVisibility(View.VISIBLE);
                toVoiceDuration.setVisibility(View.GONE);
                otherRowLayout.setVisibility(View.GONE);

                myTextLayout.setVisibility(View.VISIBLE);
                toVoiceArea.setVisibility(View.GONE);
                // The second argument is the side, not the bind's chatType: 0 for own and 1 for
                // the other party. addImageItem uses it to choose sent or received labels.
                addContents(myTextLayout, 0);
                toVoiceUnuploaded.setVisibility(View.GONE);
            }
            else
            {
                myRowLayout.setVisibility(View.VISIBLE);
                toVoiceDuration.setVisibility(View.VISIBLE);
                otherRowLayout.setVisibility(View.GONE);

                myTextLayout.setVisibility(View.GONE);
                toVoiceArea.setVisibility(View.VISIBLE);
                // true marks the own side here; the other side passes false.
                toVoiceLoading.setToSide(true);
                updateToVoice();

            }

        }
        else
        {
            if (message.getMessage().getMessageType() != 20480)
            {
                myRowLayout.setVisibility(View.GONE);
                otherRowLayout.setVisibility(View.VISIBLE);

                otherTextLayout.setVisibility(View.VISIBLE);
                fromVoiceArea.setVisibility(View.GONE);

                fromVoiceDuration.setVisibility(View.GONE);
                // toVoiceUndownloaded is the download indicator of the other party's voice bubble,
                // so it is hidden for text rows on that side.
                toVoiceUndownloaded.setVisibility(View.GONE);
                addContents(otherTextLayout, 1);
            }
            else
            {
                myRowLayout.setVisibility(View.GONE);
                otherRowLayout.setVisibility(View.VISIBLE);

                fromVoiceDuration.setVisibility(View.VISIBLE);
                otherTextLayout.setVisibility(View.GONE);
                fromVoiceArea.setVisibility(View.VISIBLE);
                fromVoiceLoading.setToSide(false);
                toVoiceUndownloaded.setVisibility(View.VISIBLE);
                updateFromVoice();

            }

        }
        // 更新名字
        updateName(chatType);

    }

    /**
     * Decides the received voice bubble from whether the clip is already cached in the Audio
     * directory under "androidVoice" + md5(url) + ".amr". If it is, the path, width, duration and
     * playback animation are set. If not, the bubble shows a progress bar while downloading, or
     * else a download icon at base width.
     */
    private void updateFromVoice()
    {
        File file = null;
        try
        {
            File fff = com.nd.android.u.chat.util.StorageUtil.getDir("Audio");
            String fileName = "androidVoice"
                    + com.nd.android.u.chat.image.ImageManager.md5(message.getMessage().getUrl())
                    + ".amr";
            file = new File(fff, fileName);
            if ((file != null) && (file.exists()))
            {
                message.getMessage().setVoicePath(file.getPath());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Set before the existence check, so while a download runs the bubble keeps the previously
        // stored path; the not-downloading branch clears it to null.
        fromVoiceLoading.setFileName(message.getMessage().getVoicePath());

        if ((file != null) && (file.exists()))
        {
            toVoiceUndownloaded.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fromVoiceArea
                    .getLayoutParams();

            if (lp != null)
            {
                try
                {
                    // Same width rule as the own bubble: 10 per second, capped at 180, plus
                    // baseWidth.
                    int wd = message.getMessage().getDurationSeconds() * 10;

                    if (wd > 180)
                    {
                        wd = 180;
                    }
                    wd = wd + this.baseWidth;
                    lp.width = wd;
                    fromVoiceArea.setLayoutParams(lp);

                }
                catch (com.nd.android.u.chat.exception.ChatException ce1)
                {
                    // On a duration read error the file is treated as unusable: no file name, base
                    // width, and the download icon gets a VoiceRemoveClickListener.
                    ce1.printStackTrace();
                    fromVoiceLoading.setFileName(null);
                    fromVoiceDuration.setText("");
                    toVoiceUndownloaded.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) fromVoiceArea
                            .getLayoutParams();
                    if (lp2 != null)
                    {
                        lp2.width = this.baseWidth;
                        fromVoiceArea.setLayoutParams(lp2);
                    }
                    toVoiceUndownloaded
                            .setOnClickListener(new VoiceRemoveClickListener(this));
                    return;
                }
            }

            try
            {
                if (message.getMessage().getDurationSeconds() != 0)
                {
                    fromVoiceDuration.setText(message.getMessage().getDurationSeconds()
                            + "\"");
                }
                else
                {
                    fromVoiceDuration.setText("");
                }
            }
            catch (com.nd.android.u.chat.exception.ChatException ce)
            {
                // Same error state as the width failure above, reached when the duration text
                // cannot be read.
                fromVoiceDuration.setText("");
                toVoiceUndownloaded.setVisibility(View.VISIBLE);
                fromVoiceLoading.setFileName(null);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) fromVoiceArea
                        .getLayoutParams();
                if (lp2 != null)
                {
                    lp2.width = this.baseWidth;
                    fromVoiceArea.setLayoutParams(lp2);
                }
                toVoiceUndownloaded
                        .setOnClickListener(new VoiceRemoveClickListener(this));
                return;
            }

            // Animates only when the shared player is playing this exact path.
            if (com.nd.android.u.chat.audio.AudioRecorder.getInstance().getPlayingFile() != null)
            {
                if (!com.nd.android.u.chat.audio.AudioRecorder.getInstance().getPlayingFile()
                        .equals(message.getMessage().getVoicePath()))
                {
                    fromVoiceLoading.stopToIdle();
                }
                else
                {
                    fromVoiceLoading.startPlaying();
                }
            }

            if ((message.getMessage().getVoicePath() == null)
                    || "".equals(message.getMessage().getVoicePath()))
            {
                if ((file != null) && (file.exists()))
                {
                    message.getMessage().setVoicePath(file.getPath());

                }
            }
        }
        else
        {

            // While the downloader is fetching this URL, the progress bar replaces the icon and
            // the duration text is blank; the width is left as it was.
            if (com.nd.android.u.chat.audio.VoiceDownloader.getInstance().isDownloading(message.getMessage().getUrl()))
            {
                toVoiceUndownloaded.setVisibility(View.GONE);
                fromVoiceDuration.setText("");

                voiceProgressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                // Not cached and not downloading: base width, no file name, idle animation, and
                // the icon click starts a fetch through VoiceAcceptClickListener.
                toVoiceUndownloaded.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) fromVoiceArea
                        .getLayoutParams();
                if (lp2 != null)
                {
                    lp2.width = this.baseWidth;
                    fromVoiceArea.setLayoutParams(lp2);
                }

                fromVoiceLoading.setFileName(null);

                toVoiceUndownloaded
                        .setOnClickListener(new VoiceAcceptClickListener(this));
                fromVoiceLoading.stopToIdle();
            }

        }
    }

    /**
     * Names are shown only when chatType is 1. The local user's own name comes from ChatSdk; the
     * other party's name is resolved from the sender id.
     */
    public void updateName(int chatType)
    {
        if (chatType == 1)
        {
            if (message.getUnread() == 1)
            {
                myNameView.setVisibility(View.VISIBLE);
                otherNameView.setVisibility(View.GONE);

                myNameView.setText(ChatSdk.userName);
            }
            else
            {
                myNameView.setVisibility(View.GONE);
                otherNameView.setVisibility(View.VISIBLE);

                // The displayed name is whatever TextResolverHolder resolves for the sender id,
                // passed through TextUtil.format.
                otherNameView.setText(com.nd.android.u.chat.util.TextUtil.format(com.nd.android.u.chat.provider.TextResolverHolder.getInstance().resolveTextFromId(message.getMessage().getSenderId())));
            }
        }
        else
        {
            otherNameView.setVisibility(View.GONE);
            myNameView.setVisibility(View.GONE);
        }
    }

    // 添加内容文字图片混排
    public void addContents(LinearLayout layout, int chatType)
    {
        try
        {
            int contentOffset = 0;
            int prePos = 0;
            if (layout != null)
            {
                // Rows are reused, so the old content is removed before anything is added.
                layout.removeAllViews();
            }

            com.nd.android.u.chat.message.ImsMessage msg = message.getMessage();
            String contentString = msg.getBody();
            if (null != contentString)
            {
                if (contentString.length() != 0)
                {
                    // Only one trailing newline is dropped: "hi\n\n" becomes "hi\n".
                    if (contentString.lastIndexOf("\n") == contentString
                            .length() - 1)
                    {
                        contentString = contentString.substring(0,
                                contentString.length() - 1);
                    }
                }
            }
            List<com.nd.android.u.chat.message.MediaPart> media = msg.getItems();
            // 图片混排内容集合
            if (!(media == null || media.size() == 0))
            {
                for (com.nd.android.u.chat.message.MediaPart mediaPart : media)
                {
                    switch (mediaPart.getType())
                    {

                        case 256:
                        case 258:
                        case 259:
                            // Text is cut only when the body is not blank and is not a lone
                            // U+FFFC; otherwise only the image is added.
                            if (contentString != null
                                    && !"".equals(contentString.trim())
                                    && !"\uFFFC".equals(contentString))
                            {

                                // All three branches cut the same substring. If the position lies
                                // past the end of the string, the cut stops at the end of the string.
                                if (mediaPart.getPosition() + contentOffset < contentString
                                        .length())
                                {
                                    // If an earlier part left prePos past this part's position,
                                    // substring throws; the exception is caught at the bottom, and
                                    // rendering stops with whatever views were already added.
                                    if (prePos < contentOffset
                                            + mediaPart.getPosition())
                                    {
                                        String temp = contentString.substring(
                                                prePos,
                                                contentOffset
                                                        + mediaPart.getPosition());
                                        prePos = contentOffset + mediaPart.getPosition();

                                        addTextView(layout, temp);

                                    }
                                    else
                                    {
                                        String temp = contentString.substring(
                                                prePos,
                                                contentOffset
                                                        + mediaPart.getPosition());
                                        prePos = contentOffset + mediaPart.getPosition();
                                        addTextView(layout, temp);

                                    }

                                }
                                else
                                {
                                    // For a 4-character string and position 10, end becomes 4, so
                                    // the rest of the text is shown before the image and nothing
                                    // is left for after the loop.
                                    int end = Math.min(contentOffset
                                            + mediaPart.getPosition(), contentString.length());
                                    String temp = contentString.substring(
                                            prePos, end);
                                    prePos = end;
                                    addTextView(layout, temp);
                                }

                            }

                            // The container joins the layout first so the image lands right after
                            // the preceding text; addImageItem then inflates the image view into
                            // it.
                            LinearLayout imgLayout = new LinearLayout(context);
                            layout.addView(imgLayout);
                            addImageItem(layout, imgLayout, mediaPart, chatType);
                            break;
                        case 257:
                            // With image id "7" the marker is 13 characters, so "hello" with the
                            // part at 2 becomes "he&<img>7<img>&llo" and contentOffset grows by
                            // 13.
                            String string = "&<img>" + mediaPart.getImageId() + "<img>&";
                            if (contentString != null
                                    && !contentString.equals(""))
                            {

                                if (mediaPart.getPosition() + contentOffset < contentString
                                        .length())
                                {
                                    contentString = contentString.substring(
                                            0, mediaPart.getPosition() + contentOffset)
                                            + string
                                            + contentString.substring(mediaPart
                                                    .getPosition() + contentOffset);
                                }
                                else if (mediaPart.getPosition() + contentOffset == contentString
                                        .length())
                                {
                                    // A position exactly at the end appends the marker. A position
                                    // past the end leaves the text unchanged, but contentOffset
                                    // still grows.
                                    contentString = contentString.substring(
                                            0, mediaPart.getPosition() + contentOffset)
                                            + string;
                                }
                            }
                            else
                            {
                                // With an empty body the marker becomes the whole text, so the
                                // final text step sees non-blank content.
                                contentString = string; // (用于最后一段文字判断用于非空白)
                            }
                            contentOffset += string.length();

                            break;
                        default:
                            break;
                    }

                }

            }
            // 判断是否前面消息已经添加
            if (!(prePos == contentString.length()))
            {

                // Takes the text after prePos and strips U+FFFC placeholder characters from it
                // before it is shown.
                contentString = contentString.substring(prePos).replace("\uFFFC", ""); // 替换掉数据

                // A remainder that is empty or only whitespace adds no TextView.
                if (contentString != null && !"".equals(contentString.trim())
                        && !"\uFFFC".equals(contentString))
                {
                    addTextView(layout, contentString);
                }
            }
        }
        catch (RuntimeException re)
        {
            // Any runtime failure while cutting text is logged, and the layout keeps the views
            // added so far.
            re.printStackTrace();
        }

    }

    /**
     * 动态添加图片（文件混排使用）
     * 
     * @param layout
     * @param mediaPart
     * @param chatType
     */
    public void addImageItem(LinearLayout layout, LinearLayout imgLayout,
            com.nd.android.u.chat.message.MediaPart mediaPart, int chatType)
    {

        mediaPart.getImageId();

        // Only types 256, 258 and 259 produce an image; any other type leaves the container empty.
        switch (mediaPart.getType())
        {
            case 256:
            case 258:
            case 259:

                // picid is the download URL for this image and the user id; it keys the failed,
                // cached and pending checks on ChatSdk's db helper below.
                final String picid = com.nd.android.u.chat.upload.ImageAction.getInstance()
                        .getDownloadUrl(mediaPart.getImageId(), ChatSdk.userId);
                View imageLayout = LayoutInflater.from(context).inflate(R.layout.chat_list_image, null);
                imgLayout.addView(imageLayout);
                ImageView image = (ImageView) imageLayout
                        .findViewById(R.id.chat_list_image);
                final TextView show = (TextView) imageLayout
                        .findViewById(R.id.chat_list_image_tx);

                final TextView imageSize = (TextView) imageLayout
                        .findViewById(R.id.chat_list_image_size);

                // Without an SD card no bitmap is loaded; the branch at the end shows the failed
                // bitmap with a send- or receive-failed label.
                if (com.nd.android.u.chat.util.ChatSettings.isSdCardAvailable()) // 判断SD卡是否存在
                {
                    // 加载
                    if ((message.getMessage().getExtraFlag() == 400)
                            && ((null == message.getMessage().getLocalUrl()) || ("".equals(message
                                    .getMessage().getLocalUrl()))))
                    {
                        // A flag-400 message with no local URL is marked local. It is failed
                        // unless the image loader has it queued. Its image id is then stored as
                        // extra info and local URL, so later binds skip this block.
                        mediaPart.setLocal(true);

                        if (ChatSdk.getImageLoader().isQueued(
                                mediaPart.getImageId()))
                        {
                            mediaPart.setFailed(false);
                        }
                        else
                        {
                            mediaPart.setFailed(true);
                        }

                        message.getMessage().setExtraInfo(
                                mediaPart.getImageId());
                        message.getMessage().setLocalUrl(
                                mediaPart.getImageId());
                    }
                    if (mediaPart.isLocal())
                    { // 本地地址
                        Bitmap bm = null;
                        // A failed local image shows the failed bitmap. For role 1 the click sends
                        // it if the message was never sent, or resends it otherwise.
                        if (mediaPart.isFailed())
                        {
                            show.setText("发送失败");
                            bm = com.nd.android.u.chat.image.DefaultBitmaps.failedBitmap;
                            if (role == 1)
                            {
                                // 重新发送
                                if (!message.getMessage().isSent())
                                {
                                    image.setOnClickListener(new ImageSendClickListener(
                                            this, show, image, mediaPart));
                                }
                                else
                                {
                                    image.setOnClickListener(new ImageResendClickListener(
                                            this, show, image, mediaPart));
                                }
                            }
                        }
                        else
                        {
                            show.setText("图片发送中");
                            // The size label shows only for a known size greater than zero.
                            if (mediaPart.getSize() > 0)
                            {
                                imageSize.setText(mediaPart.getSizeText());
                                imageSize.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                imageSize.setVisibility(View.GONE);
                            }
                            // The adapter is passed as the load callback. A null or recycled
                            // result falls back to the loading bitmap, so a usable bitmap is
                            // always set.
                            bm = ChatSdk.getDbHelper().load(
                                    message.getMessage().getLocalUrl(), adapter);
                            if (null == bm || bm.isRecycled())
                            {
                                bm = com.nd.android.u.chat.image.DefaultBitmaps.loadingBitmap;
                            }

                        }

                        if ((bm != null) && (!bm.isRecycled()))
                        {
                            image.setImageBitmap(bm);
                        }
                    }
                    else
                    { // 接收到的图

                        // Received images are checked in this order: marked failed, already
                        // cached, otherwise not yet loaded.
                        if (ChatSdk.getDbHelper()
                                .isFailed(picid))
                        { // 接收到的图，但是显示失败

                            // The first assignment is immediately overwritten; the loading bitmap
                            // is only the fallback when load gives nothing usable.
                            Bitmap mask = com.nd.android.u.chat.image.DefaultBitmaps.loadingBitmap;
                            mask = ChatSdk.getDbHelper().load(
                                    message.getMessage().getLocalUrl(), adapter);
                            if (null == mask || mask.isRecycled())
                            {
                                mask = com.nd.android.u.chat.image.DefaultBitmaps.loadingBitmap;
                            }

                            if ((mask != null) && (!mask.isRecycled()))
                            {
                                image.setImageBitmap(mask);
                            }
                            // chatType 0 gets the download-failed label; any other value gets the
                            // receive-failed label in failedTextColor.
                            if (chatType == 0)
                            {
                                show.setText("下载失败");
                            }
                            else
                            {
                                show.setText("接收失败");
                                show.setTextColor(failedTextColor);
                            }
                            // Clicking the image retries the receive through
                            // ImageReceiveClickListener.
                            image.setOnClickListener(new ImageReceiveClickListener(
                                    this, image, show, picid));
                        }
                        else if (ChatSdk.getDbHelper()
                                .getCache().hasBitmap(
                                        picid))
                        { // 当前成功
                            // A cached image gets the enlarge click only if the loaded bitmap is
                            // usable; otherwise it shows the loading bitmap with no click handler.
                            final Bitmap bm = ChatSdk.getDbHelper()
                                    .load(picid, adapter);

                            if (chatType == 0)
                            {
                                show.setText("发送成功");
                                if (mediaPart.getSize() > 0)
                                {
                                    imageSize.setText(mediaPart.getSizeText());
                                    imageSize.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    imageSize.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                show.setTextColor(failedTextColor);
                                show.setText("接收成功");
                            }
                            if ((bm != null) && (!bm.isRecycled()))
                            {
                                image.setImageBitmap(bm);
                                image.setOnClickListener(new ImageEnlargeListener(
                                        this, picid));
                            }
                            else
                            {
                                image.setImageBitmap(com.nd.android.u.chat.image.DefaultBitmaps.loadingBitmap); // 图片显示等待
                            }
                        }
                        else
                        {// 原始显示的图

                            // Not loaded yet: a placeholder decoded from the start drawable, with
                            // a click that starts receiving.
                            image.setImageBitmap(loadRawBitmap(R.drawable.start));
                            ImageReceiveClickListener listener = new ImageReceiveClickListener(
                                    this, image, show, picid);
                            image.setOnClickListener(listener);
                            if (ChatSdk.getDbHelper()
                                    .isPending(picid))
                            { // 接收任务中
                                show.setText("接收中");
                                show.setTextColor(receivingTextColor);
                            }
                            else if (com.nd.android.u.chat.util.NetworkUtil.getNetworkType(context) == 1)
                            {
                                // When NetworkUtil reports type 1, the failure mark is cleared and
                                // the load starts at once without a click; otherwise the user must
                                // tap the image or the label.
                                show.setText("接收中");
                                show.setTextColor(receivingTextColor);
                                ChatSdk.getDbHelper()
                                        .removeFailed(picid);
                                ChatSdk.getDbHelper().load(
                                        picid, adapter);
                            }
                            else
                            {
                                show.setText("接收");
                                show.setTextColor(receivingTextColor);
                                show.setOnClickListener(listener);
                            }
                        }
                    }
                }
                else
                {
                    // Same label rule as the failed-receive case, but every failure here uses the
                    // failed bitmap.
                    if (chatType == 0)
                    {
                        show.setText("发送失败");
                    }
                    else
                    {
                        show.setText("接收失败");
                        show.setTextColor(failedTextColor);
                    }
                    image.setImageBitmap(com.nd.android.u.chat.image.DefaultBitmaps.failedBitmap);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Each call inflates a new TextView with no parent, turns smiley codes into spans and appends
     * the view to the layout.
     */
    public void addTextView(LinearLayout layout, String content)
    {
        TextView ff = (TextView) LayoutInflater.from(context).inflate(
                R.layout.chat_item_text, null);
        ff.setTextColor(Color.BLACK);
        ff.setMinHeight(30);
        ff.setText(com.nd.android.u.chat.message.SmileyManager.getInstance().toSpannableText(content));
        ff.setFocusable(false);
        ff.setMovementMethod(LinkMovementMethod.getInstance());
        
        // setMovementMethod makes a TextView focusable again, so focus has to be cleared once more
        // after it.
        ff.setFocusable(false);
        layout.addView(ff);
    }

    /**
     * Only msg types 0 to 3 are bound; any other type leaves the row showing whatever was bound
     * last.
     */
    public void setMessage(com.nd.android.u.chat.message.ChatItem message, int chatType,
            boolean showName, int uiPosition,
            final com.nd.android.u.chat.image.ImageCallback adapter)
    {
        switch (message.getMessage().getMsgType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                bindMessage(message, chatType, showName, uiPosition,
                        adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the raw resource into a new bitmap on every call; addImageItem uses it for the
     * placeholder of images not yet received.
     */
    public Bitmap loadRawBitmap(int id)
    {
        InputStream inputStream = context.getResources()
                .openRawResource(id);
        BitmapDrawable drawable = new BitmapDrawable(inputStream);
        Bitmap bitmap = drawable.getBitmap();
        return bitmap;
    }

}

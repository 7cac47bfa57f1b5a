package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.listener.IdClickListener;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.chat.util.TimeFormatter;
import com.nd.android.u.oap.R;

import java.util.Calendar;

/**
 * 系统消息（好友请求）
 * 
 */
public class SystemMessageView extends LinearLayout {
    private TextView contentText;
    private ImageView faceImage;
    private TextView usernameText;
    private TextView causeText;
    private TextView timeText;
    private IdClickListener clickListener;
    private ImageView unreadImage;

    private Context context;

    public SystemMessageView(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    public SystemMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.system_message_item, this, true);

        this.contentText = (TextView) findViewById(R.id.system_message_item_content);
        this.faceImage = (ImageView) findViewById(R.id.system_message_item_face);
        this.causeText = (TextView) findViewById(R.id.system_message_item_cause);
        this.usernameText = (TextView) findViewById(R.id.system_message_item_username);
        this.timeText = (TextView) findViewById(R.id.system_message_item_tv);
        unreadImage = (ImageView) findViewById(R.id.system_message_item_img_unread);

        clickListener = new IdClickListener(context);
        faceImage.setOnClickListener(clickListener);
    }

    public void bindMessage(ImsMessage friendReq) {
        // The view is made visible first because an unknown event type hides it again below.
        setVisibility(View.VISIBLE);

        if (friendReq != null) {
            long id = friendReq.getPeerId();
            // A missing date is built from the timestamp, which is taken as seconds; for example
            // 1000 becomes 1,000,000 ms. It is written back to the message so this runs only once.
            if (friendReq.getDate() == null) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(friendReq.getTimestamp() * 1000L);
                friendReq.setDate(now.getTime());
            }
            timeText.setText(TimeFormatter.format(friendReq.getDate(), 1));

            // Category 0 is told apart by its message type, and every other category by its event
            // type.
            if (friendReq.category == 0) {
                switch (friendReq.getMessageType()) {
                    case 1:

                        contentText.setText("通过了你的添加为好友请求.");
                        // The cause line is shown only when getUrl() is not empty, and it is
                        // prefixed with the cause label.
                        if (friendReq.getUrl() != null && !"".equals(friendReq.getUrl())) {
                            causeText.setVisibility(View.VISIBLE);
                            causeText.setText(context.getString(R.string.cause) + friendReq.getUrl());
                        } else {
                        	causeText.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        contentText.setText("拒绝了你的添加好友请求.");
                        causeText.setText(TextUtil.safeText(friendReq.getUrl()));
                        if (friendReq.getUrl() != null && !"".equals(friendReq.getUrl())) {
                            causeText.setVisibility(View.VISIBLE);
                            causeText.setText(context.getString(R.string.cause) + friendReq.getUrl());
                        } else {
                        	causeText.setVisibility(View.GONE);
                        }
                        break;
                    case 65:
                        contentText.setText("请求加你为好友.");
                        causeText.setText(TextUtil.safeText(friendReq.getUrl()));
                        if (friendReq.getUrl() != null && !"".equals(friendReq.getUrl())) {
                            causeText.setVisibility(View.VISIBLE);
                            causeText.setText(context.getString(R.string.cause) + friendReq.getUrl());
                        } else {
                        	causeText.setVisibility(View.GONE);
                        }
                        break;
                }

                // Face, name and click target are set after the switch, so an unknown message type
                // still shows the peer.
                ImageDisplay.setImageByUid(faceImage, id);
                usernameText.setText(TextUtil.safeText(TextResolverHolder.getInstance().resolveTextFromId(id)));

                clickListener.setId(id);
            } else {
                switch (friendReq.getEventType()) {
                    case 10001:
                    case 10009: {
                        faceImage.setImageResource(R.drawable.group_face);
                        usernameText.setText(TextUtil.safeText(TextResolverHolder.getInstance().resolveDisplayText(friendReq.getSenderUid())));
                        causeText.setVisibility(View.GONE);
                        contentText.setText(TextUtil.safeText(friendReq.getUrl()));

                        // The id -1 is set so that a click on the group face does not open the
                        // last bound person.
                        clickListener.setId(-1L);
                        break;
                    }
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007: {
                        contentText.setText(TextUtil.safeText(friendReq.getUrl()));
                        ImageDisplay.setImageByUid(faceImage, id);
                        usernameText.setText(TextUtil.safeText(TextResolverHolder.getInstance().resolveTextFromId(id)));

                        clickListener.setId(id);
                        if (friendReq.getLocalUrl() != null && !"".equals(friendReq.getLocalUrl())) {
                            causeText.setText(context.getString(R.string.cause) + friendReq.getLocalUrl());
                        } else {
                        	causeText.setVisibility(View.GONE);
                        }
                        break;
                    }

                    case 10008: {
                        if (friendReq.getRequestType() == 1) {
                            contentText.setText(TextUtil.safeText(friendReq.getUrl()));
                        } else {
                            contentText.setText(TextUtil.safeText(friendReq.getUrl()));
                        }
                        ImageDisplay.setImageByUid(faceImage, id);
                        usernameText.setText(TextUtil.safeText(TextResolverHolder.getInstance().resolveTextFromId(id)));

                        clickListener.setId(id);
                        causeText.setVisibility(View.GONE);
                        break;
                    }
                    // Unknown event types hide the whole row.
                    default: {
                        this.setVisibility(View.GONE);
                    }
                }
            }

            // Source type 0 shows the unread mark; any other value hides it.
            if (friendReq.getSourceType() == 0) {
                unreadImage.setVisibility(View.VISIBLE);
            } else {
                unreadImage.setVisibility(View.GONE);
            }
        }
    }
}

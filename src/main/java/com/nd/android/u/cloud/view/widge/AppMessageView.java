package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.SmileyManager;
import com.nd.android.u.chat.util.TimeFormatter;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.u.oap.R;

import java.util.Calendar;

public class AppMessageView extends LinearLayout {
    private TextView contentView;
    private ImageView faceView;
    private TextView timeView;
    private int messageType;
    private String messageKey;
    private Context context;
    
    public AppMessageView(Context context,  int type, String key) {
        super(context);
        messageType = type;
        messageKey = key;
        this.context = context ;
        initViews();
    }

    public AppMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.todo_message_item, this, true);
        contentView = (TextView)findViewById(R.id.todo_message_item_content);
        faceView = (ImageView)findViewById(R.id.todo_message_item_face);
        timeView = (TextView)findViewById(R.id.todo_message_item_tv);
    }

    public void bindMessage(ImsMessage message) {
        contentView.setText(SmileyManager.getInstance().toLinkedText(message.getBody()));
        timeView.setVisibility(View.VISIBLE);
        Calendar timestamp = Calendar.getInstance();
        // The timestamp is treated as seconds and scaled by a long factor, so 3,000,000 s becomes
        // 3,000,000,000 ms without int overflow.
        timestamp.setTimeInMillis(message.getTimestamp()*1000L);
        timeView.setText(TimeFormatter.format(timestamp.getTime(), 1));
        
        // The icon URL is built from the type, the key and the size label "f64", and loaded
        // together with the current conversation id.
        ImageViewUtils.loadAppIcon(faceView, ChatSessionManager.getInstance().getConversationId(), messageType, messageKey,AppLauncher.getMenuIconUrl(messageType, messageKey, "f64"));
        
    }
}

/*
 * Renders one row of the recent chat list. bind stores the MessageTarget, points the shared avatar
 * click listener at it and picks a binder by the target's type. Each binder shows the item layout,
 * hides the group layout and fills the name, avatar, last message with its time and an unread
 * badge from MessageCache, MessageQueue and TextResolverHolder. initViews has to run before bind,
 * and only the three-argument constructor calls it.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.image.ImageDisplay;
import com.nd.android.u.chat.listener.ItemClickListener;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.session.MessageCache;
import com.nd.android.u.chat.provider.TextResolverHolder;
import com.nd.android.chat.ui.smiley.ChatListCallback;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.chat.util.TimeFormatter;
import com.nd.android.u.oap.R;

/**
 * This is the view for one item of the recent message list
 */
public class RecentItemView extends LinearLayout {
    /**
     * One listener serves both the avatar and its layout; bind updates its item, so a reused row
     * opens its current target.
     */
    private ItemClickListener       clickListener;
    /**
     * The last bound target; bindUser reads it for canShowMessage.
     */
    private MessageTarget           item;
    private LinearLayout            itemLayout;
    private TextView                nameText;
    private ImageView               avatar;
    private ImageView               failedIcon;
    private RelativeLayout          avatarLayout;
    private LinearLayout            groupLayout;
    private TextView                countText;
    private TextView                msgText;
    private TextView                timeText;
    private Context                 context;
    /**
     * Receives what 0 from bindUser while a user's name can't be shown yet.
     */
    private Handler                 handler;
    private ChatListCallback        dataSource;
    
    public RecentItemView(Context context) {
        super(context);
    }
    
    public RecentItemView(Context context, ChatListCallback dataSource,
            Handler handler) {
        super(context);
        this.context = context;
        this.dataSource = dataSource;
        this.handler = handler;
        initViews();
    }
    
    private void bindUser(long uid) {
        
        itemLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        
        boolean canShow = TextResolverHolder.getInstance().canShowMessage(item);
        
        // While the name can't be resolved yet (canShowMessage has started loading the user),
        // this signals the handler with what 0, then returns. The row keeps its previous texts
        // until a later bind.
        if (!canShow) {
            handler.sendEmptyMessage(0);
            return;
        }
        
        String userName = TextResolverHolder.getInstance().resolveTextFromId(uid);
        nameText.setText(TextUtil.format(userName));
        
        // Loads the avatar by uid here; other types load by full key or by app id and code.
        ImageDisplay.setImageByUid(avatar, uid);
        
        ImsMessage msg = MessageCache.getInstance().getMessageById(uid);
        if (msg != null) {
            
            // A flag of exactly 32768 shows the failed icon; any other value hides it.
            if (msg.getExtraFlag() == 32768) {
                failedIcon.setVisibility(View.VISIBLE);
            } else {
                failedIcon.setVisibility(View.GONE);
            }
            
            msgText.setText(msg.getFormattedText());
            timeText.setText(TimeFormatter.format(msg.getDate()));
            
        } else {
            // With no cached message the texts are cleared, so a reused row shows nothing of its
            // previous target.
            msgText.setText("");
            timeText.setText("");
        }
        
        int count = MessageQueue.getInstance().getUnreadCount(uid, 0);
        // The badge hides at zero and otherwise shows the count as text, e.g. 3 as "3".
        if (count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText(count + "");
            countText.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindMessage(MessageTarget item) {
        itemLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        
        String name = TextResolverHolder.getInstance().resolveMessageText(item);
        nameText.setText(TextUtil.format(name));
        
        // Types 1 to 3 load the avatar through their full key as a URL.
        ImageDisplay.setImageByUrl(avatar, item.getFullKey());
        
        ImsMessage msg = MessageCache.getInstance().getMessageByRecord(item);
        if (msg != null) {
            if (msg.getExtraFlag() == 32768) {
                failedIcon.setVisibility(View.VISIBLE);
            } else {
                failedIcon.setVisibility(View.GONE);
            }
            
            msgText.setText(msg.getFormattedText());
            timeText.setText(TimeFormatter.format(msg.getDate()));
        } else {
            msgText.setText("");
            timeText.setText("");
        }
        
        // Unread count keyed on the whole target, unlike the uid lookup in bindUser.
        int count = MessageQueue.getInstance().countForEvent(item);
        if (count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText("" + count);
            countText.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindSystemMessage(MessageTarget item) {
        // System rows never show the failed icon; they take a fixed name and avatar and use the
        // queue's notify count.
        failedIcon.setVisibility(View.GONE);
        
        itemLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        
        ImsMessage msg = MessageCache.getInstance().getMessageByRecord(item);
        if (msg != null) {
            // Uses the display text, where user and message rows use the formatted text and type
            // 100 rows the raw body.
            msgText.setText(msg.getDisplayText());
            timeText.setText(TimeFormatter.format(msg.getDate()));
        } else {
            msgText.setText("");
            timeText.setText("");
        }
        
        int count = MessageQueue.getInstance().getNotifyCount();
        if (count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText("" + count);
            countText.setVisibility(View.VISIBLE);
        }
        
        nameText.setText("系统消息");
        avatar.setImageResource(R.drawable.system_msg);
    }
    
    private void bindFaceItem(MessageTarget item) {
        
        failedIcon.setVisibility(View.GONE);
        
        itemLayout.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        
        ImsMessage msg = MessageCache.getInstance().getMessageByRecord(item);
        if (msg != null) {
            msgText.setText(msg.getBody());
            timeText.setText(TimeFormatter.format(msg.getDate()));
        } else {
            msgText.setText("");
            timeText.setText("");
        }
        
        // Type 100 rows key the count, the name and the avatar on app id and code.
        int appid = item.getAppId();
        String code = item.getCode();
        
        int count = MessageQueue.getInstance().getCountForTarget(appid, code);
        if (count == 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setText("" + count);
            countText.setVisibility(View.VISIBLE);
        }
        
        String name = TextResolverHolder.getInstance().resolveTypedText(appid, code);
        nameText.setText(name);
        
        // The background sits behind the image ImageDisplay loads for this app id and code.
        avatar.setBackgroundResource(R.drawable.faceback_app_item);
        ImageDisplay.setImageWithType(avatar, appid, code);
    }
    
    public void initViews() {
        // Inflates into this view itself, so the lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.recent_item, this, true);
        
        itemLayout = (LinearLayout) findViewById(R.id.user_item_layout);
        nameText = (TextView) findViewById(R.id.user_item_tx_name);
        avatar = (ImageView) findViewById(R.id.user_item_img_face);
        failedIcon = (ImageView) findViewById(R.id.msg_send_failed_img);
        
        avatarLayout = (RelativeLayout) findViewById(R.id.user_img_layout);
        groupLayout = (LinearLayout) findViewById(R.id.group_item_layout);
        countText = (TextView) findViewById(R.id.user_item_tx_msgcount);
        msgText = (TextView) findViewById(R.id.user_item_tx_msg);
        timeText = (TextView) findViewById(R.id.user_item_tx_time);
        
        // Built once per view; bind only swaps its item.
        clickListener = new ItemClickListener(context);
        avatar.setOnClickListener(clickListener);
        avatarLayout.setOnClickListener(clickListener);
    }
    
    public void bind(MessageTarget item) {
        this.item = item;
        clickListener.setItem(this.item);
        
        // Types -1, 0, 1 to 3 and 100 have binders; any other type leaves the child views as they
        // were, though item and the click target are still updated.
        switch (item.getType()) {
            case -1:
                bindSystemMessage(item);
                break;
            
            case 0:
                bindUser(item.getFid());
                break;
            
            case 1:
            case 2:
            case 3:
                bindMessage(item);
                break;
            
            case 100:
                bindFaceItem(item);
                break;
            
            default:
                break;
        }
    }
    
}

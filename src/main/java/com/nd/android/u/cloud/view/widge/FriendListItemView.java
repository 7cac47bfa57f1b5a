/*
 * Renders one friend row in the contact list with a name, a signature, an avatar and an
 * unread-message badge. The constructor inflates the layout and attaches one UserClickListener to
 * the avatar and its container. bindUser() looks up the user in the in-memory UserManager, falls
 * back to the photo service and caches any hit, then fills the views. Avatars go through the
 * application image loader along with the caller's ImageLoadCallback. bindUserAt() forwards to
 * bindUser().
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.app.image.DefaultBitmaps;
import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.action.UserClickListener;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class FriendListItemView extends LinearLayout {
    private Context context;           //上下文对象
    /**
     * 好友ID
     */
    private long userId;
    /**
     * 用户数据
     */
    private OapUser user;
    private LinearLayout itemLayout;
    private RelativeLayout imageLayout;
    private TextView nameView;
    private TextView descriptionView;
    private ImageView faceView;
    private TextView msgCountView;
    /**
     * Created once per view and re-pointed at the friend on each bindUser() call that finds a
     * user, so a reused row opens the friend it now shows.
     */
    private UserClickListener clickListener;
    /**
     * Supplied by the constructor's caller and passed to every avatar request made in bindUser().
     */
    private ImageLoadCallback imageLoader;
    public FriendListItemView(Context context, final ImageLoadCallback imagecallback) {
        super(context);
        this.context=context;
        this.imageLoader = imagecallback;
        initViews();
    }
    /*初始化好友条目视图*/
    public void initViews() {
        LayoutInflater inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.friendlist_friend_item, this, true);
        
        itemLayout=(LinearLayout) findViewById(R.id.user_item_layout);
        nameView=(TextView)findViewById(R.id.user_item_tx_name);
        descriptionView=(TextView)findViewById(R.id.user_item_tx_description);
        imageLayout=(RelativeLayout)findViewById(R.id.user_img_layout);
        faceView= (ImageView)findViewById(R.id.user_item_img_face);
        clickListener = new UserClickListener(context);
        msgCountView =(TextView)findViewById(R.id.user_item_tx_msgcount);
        faceView.setOnClickListener(clickListener);
        imageLayout.setOnClickListener(clickListener);
    }       
    /*绑定好友信息*/
    public void bindUser(long userId)  { //记录信息
        this.userId=userId;        
        // The memory cache is checked first. Only on a miss is the photo service queried with the
        // conversation id and the user id, and a found user is stored back so later binds of the
        // same id skip that query.
        user = UserManager.getInstance().getUser(userId);
        if(user == null)
        {
        	user = CloudServiceLocator.getInstance().getPhotoService()
        		.getUser(ChatSessionManager.getInstance().getConversationId(),userId);
        	if(user != null){
        		UserManager.getInstance().putUser(userId, user);
        	}
        }
        // Status for this id, used below to choose which avatar variant the image loader returns.
        int type = FriendStatusCache.getInstance().getStatus(userId);
        // When no user is found anywhere, the row shows the raw numeric id as its name and a
        // default face. It returns before the click target and the unread badge are touched.
        if(user==null)
        {
        	nameView.setText(""+userId);
        	if(StatusUtils.isNormalStatus(FriendStatusCache.getInstance().getStatus(userId))){
				faceView.setImageBitmap(DefaultBitmaps.defaultFaceGray);
			}else{
				faceView.setImageBitmap(DefaultBitmaps.defaultFace);
			}
            return ;
        }	
        nameView.setText(StringUtil.format(user.getDisplayName()));
        descriptionView.setText(StringUtil.format(user.getSignature()));
        // A zero id skips the image loader and picks a default face by status, as in the
        // missing-user case.
        if(userId!=0){        	
        	faceView.setImageBitmap(
        			OapApplication.getImageLoader().getBitmapWithCallback(userId,
        					user.getSysAvatar(),
        					FaceApi.buildFaceUrl(userId),
							StatusUtils.isNormalStatus(type),
        					imageLoader)); 
        }
        else{        
        	if(StatusUtils.isNormalStatus(FriendStatusCache.getInstance().getStatus(userId))){
				faceView.setImageBitmap(DefaultBitmaps.defaultFaceGray);
			}else{
				faceView.setImageBitmap(DefaultBitmaps.defaultFace);
			}
        	
        }     
        clickListener.setFriendId(userId);
        	// 设置未读消息数        	
        int msgCount =  MessageQueue.getInstance().getUnreadCount(userId,0);
            
        // A count of zero hides the badge. Any other count is shown as its decimal text, so 3
        // shows "3".
        if(msgCount==0){
        	msgCountView.setVisibility(View.GONE);
        }else{
        	msgCountView.setText((new StringBuilder()).append(msgCount).toString());//显示新消息数
			msgCountView.setVisibility(View.VISIBLE);
        }        
    }
    
    /**
     * The position argument is not read, so binding is the same as bindUser().
     */
    public void bindUserAt(long userId, int pos)  {
    	bindUser(userId);
    }
}

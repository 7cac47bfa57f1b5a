/*
 * Renders one member row with a name, an avatar, and a marker image shown only for the member
 * whose id equals the given domainId. The two-argument constructor stores the image callback and
 * inflates the layout; the one-argument constructor does neither. bind() retargets the avatar
 * click listener, then fills the name, avatar and marker only for members other than the current
 * user.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.action.FriendClickListener;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class TransferGroupMemberView extends LinearLayout {
    private Context context;           //上下文对象
    /**
     * 好友ID
     */
    private long memberId;
    private TextView nameView;
    private ImageView faceView;
    private FriendClickListener clickListener;
    private ImageView pressView;
    private ImageLoadCallback imageLoader;
    /**
     * Status of the last bound member from FriendStatusCache. It is used to choose the avatar
     * variant.
     */
    int memberType;

    public TransferGroupMemberView(Context context) {
        super(context);
    }

    public TransferGroupMemberView(Context context, final ImageLoadCallback imagecallback) {
        super(context);
        this.context = context;
        this.imageLoader = imagecallback;
        initViews();
    }

    /*初始化成员条目视图*/
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.transfer_group_member_item, this, true);
        nameView = (TextView) findViewById(R.id.transfer_group_member_item_tx_name);        
        faceView = (ImageView) findViewById(R.id.transfer_group_member_item_img_face);
        pressView = (ImageView) findViewById(R.id.transfer_group_member_item_img_press);                
        clickListener = new FriendClickListener(context);
        faceView.setOnClickListener(clickListener);
    }

    /*绑定成员名称*/
    public void bindName(FriendInfo member){
		// A null member leaves the previous name in place.
		if(member!=null){
			nameView.setText(StringUtil.format(member.getDisplayName()));
		}
    }
    
    public void bind(FriendInfo member, long domainId) {    	
        //记录成员信息
		memberId = member.getUid();
		// This is set before the self check, so the avatar click target follows every bound
		// member, including the current user.
		clickListener.setFriendId(memberId);
		//若不是自己
		if(memberId != ChatSessionManager.getInstance().getConversationId().longValue()){
			OapUser friend = UserManager.getInstance().getUser(memberId);
			bindName(member);
			memberType = FriendStatusCache.getInstance().getStatus(memberId);			
	    	if(friend!=null){
	    		faceView.setImageBitmap(
						OapApplication.getImageLoader().getBitmapWithCallback(memberId,
							friend.getSysAvatar(),
							FaceApi.buildFaceUrl(memberId),
							StatusUtils.isNormalStatus(memberType),
							imageLoader));
	    	}
	    	else{
	    		// Without a cached user, 1 is passed where the cached user's system-avatar value
	    		// would go.
	    		faceView.setImageBitmap(
						OapApplication.getImageLoader().getBitmapWithCallback(memberId,
    							1,
    							FaceApi.buildFaceUrl(memberId),
    							StatusUtils.isNormalStatus(memberType),
    							imageLoader));
	    	}
	    	
	    	// Only the member matching domainId shows the marker. For example, domainId 42 marks
	    	// the row for member 42 and hides the marker on every other row.
	    	if(memberId == domainId)
        		pressView.setVisibility(View.VISIBLE);
            else
            	pressView.setVisibility(View.GONE);
		}
    }

}

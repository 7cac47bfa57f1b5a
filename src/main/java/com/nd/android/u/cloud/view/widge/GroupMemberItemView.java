/*
 * Renders one member row in a group member list. The row shows a name with an optional grade
 * suffix, an avatar, an identity tag for admins and owners, and a delete control. The full
 * constructor stores the handler, group key and progress dialog before calling initViews(),
 * because initViews() passes the handler and dialog into the DeleteMemberClickListener it builds.
 * bind() is called for each row: it retargets both listeners at the member, fills the name and
 * face from either the user cache or the current conversation, and then sets the identity and
 * delete visibility from the member's grade and the ifMaster flag.
 */
package com.nd.android.u.cloud.view.widge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.FriendStatusCache;
import com.nd.android.u.cloud.cache.NameCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.action.DeleteMemberClickListener;
import com.nd.android.u.cloud.ui.action.FriendClickListener;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

public class GroupMemberItemView extends LinearLayout {
    private Context context;           //上下文对象
    /**
     * 好友ID
     */
    private long memberId;
    private TextView nameView;
    private ImageView statusView;
    private ImageView faceView;
    private LinearLayout identityLayout;
    private TextView identityView;
    private Button deleteButton;
    private LinearLayout deleteLayout;
    private FriendClickListener faceClickListener;
    private DeleteMemberClickListener deleteClickListener;
    private String groupKey;
    private Handler handler;
    private ProgressDialog progressDialog;
    private ImageLoadCallback imageLoader;
    /**
     * Status of the last bound member from FriendStatusCache. It is set only for members other
     * than the current user.
     */
    int memberType;

    /**
     * This constructor neither stores the context nor inflates the layout, so none of the view
     * fields are assigned by it.
     */
    public GroupMemberItemView(Context context) {
        super(context);
    }

    public GroupMemberItemView(Context context, final ImageLoadCallback imagecallback,Handler handler,
    		String groupkey, ProgressDialog progressDialog) {
        super(context);
        this.context = context;
        this.imageLoader = imagecallback;
        this.handler=handler;
        this.groupKey = groupkey;
        this.progressDialog = progressDialog;
        initViews();
    }

    /*初始化成员条目视图*/
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.group_member_item, this, true);
        nameView = (TextView) findViewById(R.id.group_member_item_tx_name);
        statusView = (ImageView) findViewById(R.id.group_member_item_img_status);
        faceView = (ImageView) findViewById(R.id.group_member_item_img_face);
        identityView = (TextView) findViewById(R.id.group_member_item_tx_identity);
        deleteLayout = (LinearLayout) findViewById(R.id.btn_delete_layout);
        identityLayout = (LinearLayout) findViewById(R.id.group_member_item_identity_layout);
        deleteButton = (Button) findViewById(R.id.friendgroup_item_btn_delete);
        faceClickListener = new FriendClickListener(context);
        deleteClickListener = new DeleteMemberClickListener(context,this.handler, this.progressDialog);

        deleteLayout.setOnClickListener(deleteClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        this.identityLayout.setOnClickListener(faceClickListener);
        faceView.setOnClickListener(faceClickListener);
    }

    /*绑定成员名称*/
    public void bindName(FriendInfo member,OapUser friend){
		// With a cached OapUser the cached display name is used. Otherwise the name carried in the
		// FriendInfo is shown.
		if(friend!=null){
			// Role 3 members may get a grade name from NameCache appended in brackets. For
			// example, display name "A" with grade name "G1" shows as "A[G1]".
			if(member.getRole()==3){
				// This reads memberId, which bind() sets before calling bindName(). A direct call
				// therefore uses whichever id was bound last.
				String gradeName = NameCache.getInstance().getName(memberId, member.getGroup());
				// Group 0, a null name, an empty string or the literal text "null" all fall back
				// to the plain display name.
				if(member.getGroup()==0 || gradeName==null || "".equals(gradeName) || "null".equals(gradeName)){
					nameView.setText(StringUtil.format(friend.getDisplayName()));
				}
				else{
					gradeName = new StringBuilder(StringUtil.format(friend.getDisplayName())).append("[").append(gradeName).append("]").toString();
					nameView.setText(gradeName);
				}
			}
			else{
				nameView.setText(StringUtil.format(friend.getDisplayName()));
			}
		}
		else{
			nameView.setText(StringUtil.format(member.getDisplayName()));
		}
    }
    
    public void bind(FriendInfo member, boolean ifMaster, int grade) {    	
        //记录成员信息
		memberId = member.getUid();
		faceClickListener.setFriendId(memberId);
		// Both listeners are retargeted before the self/other branch, so every bind points them at
		// the current member.
		deleteClickListener.setTarget(memberId,member.getUpdateTime(),groupKey);
		//若不是自己
		if(memberId != ChatSessionManager.getInstance().getConversationId().longValue()){
			OapUser friend = UserManager.getInstance().getUser(memberId);
			bindName(member,friend);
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
	    		// Without a cached user, the request passes 1 where the cached user's
	    		// system-avatar value would go.
	    		faceView.setImageBitmap(
						OapApplication.getImageLoader().getBitmapWithCallback(memberId,
    							1,
    							FaceApi.buildFaceUrl(memberId),
    							StatusUtils.isNormalStatus(memberType),
    							imageLoader));
	    	}
		}
		else{
			// Applies the same role-3 grade suffix rule as bindName(), using the current user's
			// conversation name.
			if(member.getRole()==3){
				String gradeName = NameCache.getInstance().getName(memberId, member.getGroup());
				if(member.getGroup()==0 || gradeName==null || "".equals(gradeName) || "null".equals(gradeName)){
					nameView.setText(StringUtil.format(ChatSessionManager.getInstance().getConversationName()));
				}
				else{
					gradeName = new StringBuilder(StringUtil.format(ChatSessionManager.getInstance().getConversationName())).append("[").append(gradeName).append("]").toString();
					nameView.setText(gradeName);
				}
			}
			else{
				nameView.setText(StringUtil.format(ChatSessionManager.getInstance().getConversationName()));
			}
						
			// For the current user, the avatar variant is chosen by the logged-out state instead
			// of the status cache.
			faceView.setImageBitmap(
					OapApplication.getImageLoader().getBitmapWithCallback(memberId,
							ChatSessionManager.getInstance().getCurrentConversation().getSysAvatar(),
							FaceApi.buildFaceUrl(memberId),
							!StatusUtils.isLoggedOut(),
							imageLoader));
		}
            
        //设置身份显示    
		
		switch(member.getGrade()){
		case 2:
			this.identityView.setVisibility(View.VISIBLE);
			this.identityView.setText("管理员");
            if(memberId == ChatSessionManager.getInstance().getConversationId() || !ifMaster){
            	this.deleteLayout.setVisibility(View.GONE);
            }
            else{
            	this.deleteLayout.setVisibility(View.VISIBLE);
            }
			break;
		case 3:
			this.identityView.setVisibility(View.VISIBLE );
            this.identityView.setText("群主");
            this.deleteLayout.setVisibility(View.GONE);
			break;
		default:
			if(ifMaster){
				this.deleteLayout.setVisibility(View.VISIBLE);
			}
			else{
				this.deleteLayout.setVisibility(View.GONE);
			}
            this.identityView.setVisibility(View.GONE );
            // The text is cleared as well as hidden, so no earlier label stays on a reused row.
            this.identityView.setText("");
			break;
		}
    }

}

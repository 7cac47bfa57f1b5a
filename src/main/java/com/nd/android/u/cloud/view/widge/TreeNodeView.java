package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.cache.NameCache;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.StatusUtils;
import com.nd.android.u.cloud.ui.action.FriendClickListener;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.RoleInfo;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.oap.R;

/**
 * Row view for the contact tree; one instance shows either a group header (org unit, department,
 * role, class) or a user row, toggling the two layouts each time a node is bound.
 */
public class TreeNodeView extends LinearLayout {
	private Context  context;
	private TextView titleText;
	private TextView countText;
	private ImageView expandIcon;
	private Department folder;	
	private LinearLayout userItemLayout;
	private TextView nameText,descriptionText;
	private ImageView faceImage;
	private RelativeLayout headerLayout;
	private TextView msgCountText;
	private RelativeLayout faceLayout;
	private int  indent = 0;
	private final int indentUnit =20;
	private FriendClickListener faceClickListener;
	private boolean expanded = false;
	private TreeNode node;
	private boolean checkable =false;
	private boolean selected =false;
	private CheckBox groupCheckBox;
	private CheckBox userCheckBox;
	private TextView promptText;
	private boolean showFace=true;
	private ItemDeleteClickListener checkListener;
	/**
	 * The adapter argument is not used; both constructors build the same view.
	 */
	public TreeNodeView(Context _context,boolean checkable,BaseAdapter adapter) {
		super(_context);
		this.context =  _context;
		this.checkable = checkable;
		initViews();
	}
	public TreeNodeView(Context _context,boolean checkable) {
		super(_context);
		this.context =  _context;
		this.checkable = checkable;
		initViews();
	}
	/**
	 * Shows one user row. The user matching the current conversation id takes name, description
	 * and avatar from the current conversation; any other id is looked up in the user cache, then
	 * the photo service.
	 */
	private void bindUser(long userId,int isNicknameUsed) {
		headerLayout.setVisibility(View.GONE);
		userItemLayout.setVisibility(View.VISIBLE);
		
		faceLayout.setPadding(indent, 0, 0, 0);
		faceClickListener.setFriendId(userId);
		String desp;
		if(userId == ChatSessionManager.getInstance().getConversationId())
		{
			if(ChatSessionManager.getInstance().getCurrentConversation() != null )
			{
				String remarkname = NameCache.getInstance().getName(userId, isNicknameUsed);
				
				// A remark name is appended in brackets only when nicknames are on and the name is
				// not null, empty or the literal string "null".
				if(isNicknameUsed != 0 && remarkname != null && !"".equals(remarkname) && !"null".equals(remarkname)){
					nameText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(ChatSessionManager.getInstance().getCurrentConversation().getUsername())+ "["+ remarkname +"]");
				}else{
					nameText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(ChatSessionManager.getInstance().getCurrentConversation().getUsername()));
				}
				
				descriptionText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(ChatSessionManager.getInstance().getCurrentConversation().getDescription()));
				if(showFace){
					faceImage.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(userId, ChatSessionManager.getInstance().getCurrentConversation().getSysAvatar(),
							FaceApi.buildFaceUrl(userId),StatusUtils.isLoggedOut(),null));
				}else{
					faceImage.setImageResource(R.drawable.face);
				}
				
				msgCountText.setVisibility(View.GONE);
			}
		}
		else
		{		
			OapUser simpleInfo= UserManager.getInstance().getUser(userId);
			if(simpleInfo == null )
			{
				// A user found through the photo service is put into the cache so later binds skip
				// this lookup.
				simpleInfo = CloudServiceLocator.getInstance().getPhotoService().getUser(ChatSessionManager.getInstance().getConversationId(), userId); 
				if(simpleInfo != null)
				{		
					UserManager.getInstance().putUser(userId, simpleInfo);
				}
			}
			if(simpleInfo != null)
			{
				String remarkname = NameCache.getInstance().getName(userId, isNicknameUsed);
								
				if(isNicknameUsed != 0 && remarkname != null && !"".equals(remarkname) && !"null".equals(remarkname)){
					nameText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(simpleInfo.getUsername())  + "["+remarkname+"]");
				}else{
					nameText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(simpleInfo.getUsername()));
				}
				
				if(showFace){
					faceImage.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(simpleInfo.getUid(), simpleInfo.getSysAvatar(),
							FaceApi.buildFaceUrl(simpleInfo.getUid()), false,null));
				}else{
					faceImage.setImageResource(R.drawable.face);
				}
				
				
				if(simpleInfo.getUapStatus()==1){
					desp = com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(simpleInfo.getSignature());
					descriptionText.setText(desp);
				} else {//未绑定的好友
					desp = "[未绑定]";
					descriptionText.setText(desp);
				}
				
				// Unread counts appear only in non-checkable mode; in selection mode the badge
				// stays hidden.
				if(!checkable)
				{
					int unreadCount = MessageQueue.getInstance().getUnreadCount(userId, 0);
					if (unreadCount == 0) {
						msgCountText.setVisibility(View.GONE);
					} else {
						msgCountText.setVisibility(View.VISIBLE);
						
						msgCountText.setText(unreadCount + "");
					}
				}
				else
				{
					msgCountText.setVisibility(View.GONE);
					
				}

				
			}
			else
			{
				nameText.setText(userId+"");
				descriptionText.setText("");		
				faceImage.setImageBitmap(OapApplication.getImageLoader().getBitmapWithCallback(userId, 1,
						FaceApi.buildFaceUrl(userId), false,null));
				descriptionText.setVisibility(View.GONE);
			}			
		}
		
		// Checkbox state comes from the shared selection cache, so it survives the view being
		// reused for another node.
		if(SelectedIdCache.isSelected(node.getFid()))
		{
			userCheckBox.setChecked(true);
		}
		else
		{
			userCheckBox.setChecked(false);			
		}
		

		updatePrompt();
	}	
	private void bindSection(RoleInfo roleInfo)
	{
		headerLayout.setVisibility(View.VISIBLE);
		userItemLayout.setVisibility(View.GONE);
		
		headerLayout.setPadding(indent, 0, 0, 0);
		this.titleText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(roleInfo.getRoleName()));
		
		// Header count text, e.g. a total of 12 shows as "[12]".
		this.countText.setText("["+node.computeTotal()+"]");
				
		// View type 1 marks the group as checked; any other value unchecks it.
		if(node.getViewType() == 1){
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}
		
		
		
		updatePrompt();		
	}	
	private void bindFolder(Department folder)
	{
		headerLayout.setVisibility(View.VISIBLE);
		userItemLayout.setVisibility(View.GONE);
		
		headerLayout.setPadding(indent, 0, 0, 0);
		this.folder = folder;
		this.countText.setText("["+node.computeTotal()+"]");
		this.titleText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(this.folder.getDeptName()));
		
		if(node.getViewType() == 1){
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}
		
		
		updatePrompt();
	}
	
	
	private void bindItem(ClassInfo item)
	{
		headerLayout.setVisibility(View.VISIBLE);
		userItemLayout.setVisibility(View.GONE);
		headerLayout.setPadding(indent, 0, 0, 0);
		
		this.titleText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(item.getClassName()));		
		this.countText.setText("["+node.computeTotal()+"]");
		
		if(node.getViewType() == 1){
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}
		updatePrompt();		
	}
	
	
	private void bindTask(OrgUnit orgUnit)
	{
		headerLayout.setVisibility(View.VISIBLE);
		userItemLayout.setVisibility(View.GONE);
		headerLayout.setPadding(indent, 0, 0, 0);
		
		this.titleText.setText(com.nd.android.u.cloud.update.text.StringUtil.toDisplayText(orgUnit.getDisplayName()));		
		this.countText.setText("["+node.computeTotal()+"]");
		
		if(node.getViewType() == 1){
			groupCheckBox.setChecked(true);
		} else {
			groupCheckBox.setChecked(false);
		}
		updatePrompt();		

	}
	/**
	 * Inflates the row layout into this view and wires listeners; checkboxes are shown and wired
	 * only if the view was built checkable.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.treenode,  this, true);
		
		headerLayout  = (RelativeLayout)findViewById(R.id.treenode_item_group);
        titleText = (TextView)findViewById(R.id.treenode_group_item_text_title);
        countText = (TextView)findViewById(R.id.treenode_group_item_text_count);
        expandIcon = (ImageView)findViewById(R.id.treenode_group_item_img_expand);
		userItemLayout = (LinearLayout)findViewById(R.id.user_item_layout);
		nameText = (TextView)findViewById(R.id.user_item_tx_name);
		descriptionText = (TextView)findViewById(R.id.user_item_tx_description);
		faceImage = (ImageView)findViewById(R.id.user_item_img_face);
		faceLayout = (RelativeLayout)findViewById(R.id.user_img_layout);
		faceClickListener = new FriendClickListener(context);
		faceImage.setOnClickListener(faceClickListener);
		// Clicks on either the face image or its surrounding layout open the same friend listener.
		faceLayout.setOnClickListener(faceClickListener);
		msgCountText = (TextView)findViewById(R.id.user_item_tx_msgcount);
		promptText = (TextView)findViewById(R.id.treenode_group_tx_prompt);
		
		groupCheckBox =(CheckBox)findViewById(R.id.treenode_group_item_cb);
		userCheckBox = (CheckBox)findViewById(R.id.treenode_user_item_cb);
		if(checkable)
		{
			groupCheckBox.setVisibility(View.VISIBLE);
			userCheckBox.setVisibility(View.VISIBLE);
			checkListener = new ItemDeleteClickListener(this);
			groupCheckBox.setOnClickListener(checkListener);
			userCheckBox.setOnClickListener(checkListener);	
		}
		else
		{
			groupCheckBox.setVisibility(View.GONE);
			userCheckBox.setVisibility(View.GONE);		
		}
	}	
	
	/**
	 * The prompt shows only for an expanded node that reports ready.
	 */
	private void updatePrompt()
	{
		if (expanded && node.isReady())
			promptText.setVisibility(View.VISIBLE);
		else
			promptText.setVisibility(View.GONE);
	}	
    public void updateExpandIcon() {
    	if(node.isReady())
    		expandIcon.setBackgroundResource(R.drawable.expand);
    	else
    		expandIcon.setBackgroundResource(R.drawable.normal);
	}	
	public void setNode(TreeNode newNode)
	{
		setNode(newNode,true);
	}
	
	  /**
	   * Binds a node; a null node hides every section. Types 0, 1, 3 and 4 are header rows, 2 is a
	   * user row, anything else is hidden.
	   */
	  public void setNode(TreeNode newNode,boolean showFace)
	    {
		  this.showFace=showFace;
	    	if(newNode == null)
	    	{
				headerLayout.setVisibility(View.GONE);
				userItemLayout.setVisibility(View.GONE);
				promptText.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		node = newNode;
	    		expanded = newNode.isExpanded();
	    		// The check listener must be retargeted on every bind, or a reused view would act
	    		// on its previous node.
	    		if(checkListener != null)
	    			checkListener.setTarget(newNode);
	    		
		    	switch(newNode.getType())
		    	{
		    	case 0:
		    		// Indent is depth times 20 pixels, e.g. a read count of 3 gives 60.
		    		indent = newNode.getReadCount() * indentUnit;
		    		updateExpandIcon();
		    		this.bindTask((OrgUnit)newNode.getUnitInfo());

		    		break;

		    	case 4:
		    		indent = newNode.getReadCount() * indentUnit;
		    		
		    		updateExpandIcon();
		    		this.bindSection((RoleInfo)newNode.getExtraInfo());
		    		break;

		    	case 1:
		    		indent = newNode.getReadCount() * indentUnit;
		    		// Here the expand icon is updated after binding, unlike the other header
		    		// cases.
		    		this.bindFolder((Department)newNode.getDepartment());
		    		updateExpandIcon();		    		
		    		break;
		    	
		    	case 3:
		    		indent = newNode.getReadCount() * indentUnit;
		    		updateExpandIcon();
		    		this.bindItem((ClassInfo)newNode.getClassInfo());
		    		break;

		    		
		    	case 2:
		    		// user rows are indented one level less than group rows
		    		indent = (newNode.getReadCount() -1) * indentUnit;
		    		this.bindUser(newNode.getFid(),newNode.getTargetId());
		    		break;
		    	
		    	default:
					headerLayout.setVisibility(View.GONE);
					userItemLayout.setVisibility(View.GONE);
		    		break;
		    	}				
	    	}
	    }

  

	 /**
	  * Only changes the flag; checkbox visibility and listeners set in initViews are not redone.
	  */
	 public void setCheckable(boolean check)
	 {
		 this.checkable = check; 
	 }
}

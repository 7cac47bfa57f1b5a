/*
 * Concrete group-send chat screen that adds image sending, photo capture and the receiver list on
 * top of the bottom-bar activity. init inflates the layout, then calls initViews, bindListeners
 * and loadReceivers before the base init, so views exist before listeners are attached and before
 * the receiver names are written. Camera, gallery and collect flows share imageUri: each starts an
 * activity with a request code, and onActivityResult dispatches on that code, either opening
 * SendImageActivity for preview or loading and sending the picture. Image messages are built by
 * buildMessage from uploadFile, and startUpload runs at most one SendMoreUserChatTask at a time.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.image.BitmapUtils;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.chat.ui.SendImageActivity;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SendMoreUserChatActivity extends SendMoreUserChatBottomActivity {
	
	/**
	 * Target file handed to the camera in takePhoto.
	 */
	protected File cameraFile;
	/**
	 * Scaled copy written by loadImage; buildMessage reads its path and length, so it must be set
	 * first.
	 */
	protected File uploadFile;
	/** 缩略图 */
	protected Bitmap thumbBitmap;
	protected BaseTask uploadTask;
	protected EditText receiverNamesEdit;
	protected AdapterView.OnItemClickListener itemClickListener = new SendMoreUserItemClickListener(this);

	public TaskListener uploadCallback = new SendMoreUserCallback(this);

	/**
	 * Starts a new upload only when there is no task or the last one is not RUNNING, so repeated
	 * calls during an upload are ignored; a fresh task is built each time because an AsyncTask
	 * instance can be executed only once.
	 */
	public void startUpload() {
		if (uploadTask == null
				|| uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadTask = new SendMoreUserChatTask(this);
			uploadTask.setListener(uploadCallback);
			TaskParams tp = new TaskParams();
			uploadTask.execute(tp);
		}
	}

	/**
	 * Opens SendImageActivity with the chosen uri and a collect extra, without waiting for a
	 * result.
	 */
	protected void openCollect() {
        Bundle b = new Bundle();
        b.putParcelable("uri", imageUri);
        b.putString("collect", "");
        
        Intent intent = new Intent(this, SendImageActivity.class);
        intent.putExtras(b);
        this.startActivity(intent);
	}
	@Override
	protected void initViews() {
    	super.initViews();
    	receiverNamesEdit = (EditText) this.findViewById(R.id.chat_text_receive_usernames);
	}
	
	protected void loadImage(Uri uri, boolean filter) {
		
		// Reset first so that a failed save leaves uploadFile null and the toast below fires.
		uploadFile = null;
		imageUri = uri;
		thumbBitmap = BitmapUtils.loadScaledBitmap(this,imageUri , filter);
		StorageUtil.checkUri(imageUri);
		try {
			// The scaled thumbnail is written to the image directory under a name of the form
			// upload<millis>.jpg.
			uploadFile = new File(StorageUtil.getImageDir(),
					"upload" + System.currentTimeMillis() + ".jpg");
			StorageUtil.saveBitmap(uploadFile, thumbBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (uploadFile == null) {
			ToastUtil.show(this, "获取图片文件失败"); //$NON-NLS-1$
		}
	}
	
	public void sendImageFile(File photoFile){
		// A null file does nothing; otherwise the message is built and listed, the thumbnail is
		// cached under the file path, and the message goes to the image loader with receiverIds.
		if (photoFile != null) {
			com.nd.android.u.chat.message.ImsMessage message = buildMessage(true);	// 消息在列表中显示
			message.setExtraInfo(photoFile.getPath());
			message.setNickname(photoFile.getPath());	// file的路径，方便以后获取
			
			ChatSdk.getDbHelper().getCache().saveBitmap(photoFile.getPath(),thumbBitmap, 100);
			ChatSdk.getImageLoader().submitWithTargets(message, receiverIds);
		}
	}

	@Override
	protected void openImageViewer(boolean compress) {
		// Request code 5 brings the preview result back to onActivityResult, which then starts the
		// upload; compress adds a thumbnail extra of 1.
		Bundle b = new Bundle();
        b.putParcelable("uri", imageUri);  
        if(compress)
        {
        	b.putInt("thumbnail", 1);   
        }
        
        Intent intent = new Intent(SendMoreUserChatActivity.this, SendImageActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent, 5);
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		//初始化界面
		setContentView(R.layout.send_moreuser_chat);
		// Views, then listeners, then receivers: bindListeners needs the views, and loadReceivers
		// writes into receiverNamesEdit.
		initViews();
		bindListeners();
		loadReceivers();
		
		return super.init(savedInstanceState);
	}
	
	/** 构建图片消息 */
    protected ImsMessage buildMessage(boolean add) {
    	// Depends on uploadFile having been set by loadImage; the body is the object replacement
    	// character and the single MediaPart carries the local image path and size.
    	List items = new ArrayList();
    	MediaPart mp = new MediaPart();
    	mp.setSubType(0);
    	mp.setType(259);
    	
    	currentMessage = new ImsMessage();
		currentMessage.setSent(true);
		currentMessage.setAttachments(receiverIds);
		currentMessage.setMessageKey(NetworkUtil.createKey());
		currentMessage.setSenderId(ChatSdk.userId);
		currentMessage.setBody("\ufffc");
		//text为本地图片，用来显示图片
		mp.setText(uploadFile.getPath());
		mp.setSize(uploadFile.length());
		mp.setVisible(true);
		mp.setSelected(false);
		
		items.add(mp);
		currentMessage.setMsgType(0);
		currentMessage.setGroupId("");
		currentMessage.setItems(items);
		currentMessage.setTimestamp((int)(System.currentTimeMillis() / 1000));
		
	
		// When not shown, the message is still saved, as appendMessage would do through
		// addMessageToList for a type 0 message.
		if (add) /**  只有要显示时才append到消息列表中 */
			appendMessage(currentMessage);
		else
			currentMessage.saveToStore();
		
		return currentMessage;
    }

    @Override
    protected void refreshData2() {
    	super.refreshData2();
    	
    }
    
    @Override
    protected void bindListeners() {
    	super.bindListeners();
    	appGridView.setOnItemClickListener(itemClickListener);
        chatListView.setOnItemLongClickListener( new SendMoreUserItemLongClickListener(this));
    }
    
    @Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// 返回OK
    	if (resultCode == RESULT_OK ) { 
    		// Codes 2 (camera) and 3 (gallery) lead to the preview, whose result returns as 5 and
    		// starts the upload; 4 loads and sends at once; 6 opens the collect screen.
    		switch (requestCode) {
    		// 拍照
            case 2: 
    			// imageUri was already set to the camera file in takePhoto, so the result data is
    			// not read here.
    			this.openImageViewer(false);
    			break;
    		// 相册
            case 3:
                // 用户取消则不加载
            	if (data != null) {
            		imageUri = data.getData();
            		openImageViewer(false);
                }
                break;
            // 发送图片
            case 4:
            	if (data != null) {
            		imageUri = data.getData();
            		// loadImage sets uploadFile, which is then sent; if saving failed it is null
            		// and sendImageFile does nothing.
            		loadImage(imageUri, false);
            		
            		sendImageFile(uploadFile);
            	}
            	break;
            case 5:
                // 用户取消则不加载
            	if (data != null) {
            		imageUri = data.getData();
            		startUpload();
                }
                break;
            case 6:
                // 用户取消则不加载
            	if (data != null) {
            		imageUri = data.getData();
            		
            		openCollect();
                }
                break;
    		}
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Back closes the app grid first, then the smiley panel, and leaves the screen only when
    	// neither is visible.
    	if(appGridView.getVisibility() == View.VISIBLE){
    	   appGridView.setVisibility(View.GONE);
    	}
    	else if(smileyDialogLayout.getVisibility() == View.VISIBLE){
    	   smileyDialogLayout.setVisibility(View.GONE);
    	}
    	else{
           super.onBackPressed();
    	}
    }
    
    @Override
    public void onDestroy() {
		// The thumbnail is recycled and dropped so its pixel memory is released with the screen.
		if (thumbBitmap != null) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		
		ChatSdk.chatDataManager = null;
		
        // A running upload is cancelled with interruption so it does not outlive the activity.
        if (uploadTask != null
				&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			uploadTask.cancel(true);
		}

        super.onDestroy();
		
	}
    
    @Override
    protected void onStart() {
		super.onStart();
		
		// Runs the refresh chain each time the screen starts, reloading collected images and
		// resizing panels.
		refreshData2();
	}
    
    /**
     * Copies ids from SelectedIdCache.selectedIds, skipping the current conversation id and users
     * whose status is not 1; with no selection it returns early and leaves receiverIds and the
     * name field untouched.
     */
    protected void loadReceivers() {
        ArrayList list = SelectedIdCache.selectedIds;
        
        if(list == null){
        	return;
        }
        
        int size = list.size();
        
        // A reused list is cleared so repeated calls do not duplicate receivers.
        if(this.receiverIds == null){
        	this.receiverIds = new ArrayList();
        }
        else{
        	this.receiverIds.clear();
        }
        
        for(int i = 0; i < size; i++){
        	long uid = ((Long)list.get(i)).longValue();
        	
        	if(uid != ChatSessionManager.getInstance().getConversationId().longValue()){
                OapUser user = UserManager.getInstance().getUser(uid);
                
    			if(user != null && user.getUapStatus() == 1)
                     this.receiverIds.add(uid);
        	}
        }
        
              // Names are joined with commas, e.g. users a and b give a,b; ids with no user are
              // skipped and i counts only appended names, so no leading comma appears.
              StringBuffer sb = new StringBuffer();
              int i = 0;
              Iterator it = receiverIds.iterator();
              
              while(it.hasNext()){
            	 long uid = ((Long)it.next()).longValue();
            	 OapUser user = UserManager.getInstance().getUser(uid);
            	 
            	 if(user != null){
                      if(i == 0){
                         sb.append(user.getUsername());
                      }
                      else{
                         sb.append("," + user.getUsername());
                      }
                      
                      ++i;
            	 }
              }
              
              receiverNamesEdit.setText(sb.toString());
    }
    
	/** 拍照 */
	public void takePhoto() {
		// Without external storage a toast is shown and the camera is not started.
		if (!ChatSettings.hasSdCard()){
			ToastUtil.show(this, "没有SD卡，拍照功能暂不能使用!");
			return;
		}
		
		try {
			cameraFile = new File(StorageUtil.getImageDir(), "upload"
					+ System.currentTimeMillis() + ".jpg");
			
			// imageUri is set before launching so case 2 of onActivityResult can preview the
			// captured file.
			imageUri = Uri.fromFile(cameraFile);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			this.startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 选择图片 */
	public void pickImage() {
		if (!ChatSettings.hasSdCard()){
			ToastUtil.show(this, "没有SD卡，拍照功能暂不能使用!");
			return;
		}
		
		// The picked image returns with request code 3.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 3);
	}

}

/*
 * Chat screen that sends pictures and routes every activity result through onActivityResult.
 * takePhoto uses request 2, pickImage uses request 3, and onImageReady opens the SendImageActivity
 * preview with request 5. Requests 2 and 3 lead to the preview. Request 4 scales the picture,
 * saves it as a JPEG, builds a message from that file and sends it straight away. Request 5 starts
 * the background ChatLoadTask, and request 6 forwards the picture. The fields imageUri, imageFile
 * and thumbnail carry the picture between these steps, so loadImage must run before buildMessage
 * and sendImageFile.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.oap.R;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.image.BitmapUtils;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MediaPart;
import com.nd.android.u.chat.message.MessageConverter;
import com.nd.android.u.chat.model.ChatMessage;
import com.nd.android.u.chat.model.ChatSession;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.session.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity
      extends ChatBottomActivity
{
   /**
    * startUpload keeps at most one upload running, and onDestroy cancels this task if it is still
    * RUNNING.
    */
   protected BaseTask sendTask;

   /**
    * Scaled bitmap from loadImage. sendImageFile also writes it to the cache, and onDestroy
    * recycles it.
    */
   protected Bitmap thumbnail;
   /**
    * JPEG written by loadImage, or null when writing failed. buildMessage reads its path and
    * length.
    */
   protected File imageFile;
   /**
    * Output file handed to the camera. imageUri points at it while the capture runs.
    */
   protected File cameraFile;

   protected AdapterView.OnItemClickListener itemClickListener = new ChatMenuItemListener(this);
   
   public TaskListener uploadCallback = new ChatLoadCallback(this);
   
   public ChatActivity()
   {
   }

   /**
    * Resets imageFile first, so a failed save never leaves the previous file in place. For
    * example, a time of 1700000000123 ms gives upload1700000000123.jpg in the storage dir. On
    * IOException imageFile stays null and a toast reports that getting the picture file failed.
    */
   protected void loadImage(Uri uri, boolean fullscreen)
   {
      imageFile = null;
      imageUri = uri;
      thumbnail = BitmapUtils.loadScaledBitmap(this, imageUri, fullscreen);
      StorageUtil.ensureStorage(imageUri);

      try
      {
         imageFile = new File(StorageUtil.getStorageDir(), "upload" + System.currentTimeMillis()
               + ".jpg");
         StorageUtil.saveBitmap(imageFile, thumbnail);
      }
      catch (IOException e)
      {
         e.printStackTrace();
         imageFile = null;
      }

      if (imageFile == null)
      {
         ToastUtil.show(this, "获取图片文件失败");
      }
   }

   public void sendImageMessage(ImsMessage msg, String filePath)
   {
      msg.setUrl(msg.toString());
      msg.setExtraFlag(400);
      msg.setSenderId(ChatSdk.userId);
      msg.setGroupId("0");

   	// Storage and sending depend on the target type. Type 0 stores a chat record and sends to the
   	// peer fid. Type 1 stores a group record whose status comes from
   	// ConversationKey.getBufferSize. Types 2 and 3 do the same but take the status from
   	// getServerPort. Any other type only gets the header fields above and is neither stored nor
   	// sent.
   	switch(chatTarget.getType()){
		case 0:
			ChatSession chatSession = MessageConverter.toRecord(msg);
			DataManager.getInstance().getChatRecordDao().insertRecord(chatSession);
			ChatSessionManager.getInstance().sendToPeer(chatTarget.getFid(), msg);
			break;
			
		case 1:
			msg.setFileName(chatTarget.getTargetKey());
			msg.setStatus(ConversationKey.getBufferSize());
			ChatMessage chatMessage = MessageConverter.toSessionRecord(msg);
			DataManager.getInstance().getGroupRecordDao().insert(chatMessage);
			ChatSessionManager.getInstance().sendMessage(chatTarget, msg);
			break;
		case 2:
		case 3:
			msg.setFileName(chatTarget.getTargetKey());
			msg.setStatus(ConversationKey.getServerPort());
			ChatMessage cm = MessageConverter.toSessionRecord(msg);
			DataManager.getInstance().getGroupRecordDao().insert(cm);
			ChatSessionManager.getInstance().sendMessage(chatTarget, msg);
			break;
		default:
			break;
   	}
   }

   public void sendImageFile(File file)
   {
      // A null file means loadImage failed, so nothing is built or sent.
      if (file == null)
      {
         return;
      }
      // buildMessage also adds the message to the list. It needs the imageFile and thumbnail that
      // loadImage just set.
      ImsMessage msg = buildMessage();
      msg.setExtraInfo(file.getPath());
      msg.setSender(chatTarget);
      msg.setLocalUrl(file.getPath());

      // 保存缩略图到DB
      sendImageMessage(msg, file.getPath());
      // The thumbnail is cached under the same file path that the message carries as extra info
      // and local url.
      ChatSdk.getDbHelper().getCache().saveBitmap(file.getPath(), thumbnail, 100);
      ChatSdk.getImageLoader().submit(msg);
   }

   @Override
   protected void onImageReady(boolean fullscreen)
   {
      Bundle bundle = new Bundle();
      // With no uri nothing opens. The bundle carries the uri, the fid for a one-to-one target
      // (type 0) or the gid otherwise, and thumbnail=1 when fullscreen. The preview's result
      // returns as request 5.
      if (imageUri != null)
      {
         bundle.putParcelable("uri", imageUri);
         if(chatTarget.getType()==0){
        	 bundle.putLong("fid", chatTarget.getFid());
         }else{
        	 bundle.putLong("gid", chatTarget.getGid());
         }
         if (fullscreen)
         {
            bundle.putInt("thumbnail", 1);
         }
         Intent intent = new Intent(this, SendImageActivity.class);
         intent.putExtras(bundle);
			startActivityForResult(intent, 5);
      }
   }

	@Override
	protected boolean initContent(Bundle savedInstanceState)
	{
		if(!super.initContent(savedInstanceState)){
			return false;
		}
      // The layout must be set before initLayout and inputEdit are used. Messages load before
      // listeners are bound. A "content" extra pre-fills the input; without it the input is
      // emptied.
      this.setContentView(R.layout.chat);
      initLayout();
      if(getIntent().hasExtra("content")){
    	String content = getIntent().getStringExtra("content");
  		inputEdit.setText(content);
      }else{
    		inputEdit.setText("");
      }
      loadInitialMessages();
      bindListeners();
      refreshHeaderState();
      return true;
	}
    
   /**
    * 设置界面元素的事件响应.<br/>
    */
   @Override
   protected void bindListeners()
   {
      super.bindListeners();

      appGridView.setOnItemClickListener(itemClickListener);
      messageListView.setOnItemLongClickListener(new MessageLongClickListener(this));
   }
   
   @Override
   public void onReceived(Bundle data)
   {

      // Replaces the base reload entirely. The screen closes only when the bundle's gid matches
      // this chat and the chat is a group chat (type 1). Every other bundle is ignored.
      if(data.containsKey("gid"))
      {
         long gid = data.getLong("gid");
         if(chatTarget.getGid() == gid && chatTarget.getType() == 1)
         {
            finish();
         }
      }
   }

   public void takePhoto()
   {
      // Without a mounted SD card a toast explains this and the camera does not start.
      if (!ChatSettings.isSdCardMounted())
      {
         ToastUtil.show(this, "没有SD卡，拍照功能暂不能使用!");
         return;
      }
      try
      {
         cameraFile = new File(StorageUtil.getStorageDir(), "upload" + System.currentTimeMillis()
               + ".jpg");
         // imageUri is set before the camera starts because request 2's result is handled without
         // reading the returned intent. The camera writes to EXTRA_OUTPUT.
         imageUri = Uri.fromFile(cameraFile);
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
         startActivityForResult(intent, 2);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
   {
      super.onActivityResult(requestCode, resultCode, intent);
      // Only RESULT_OK results are handled. Request 2 reuses the imageUri from takePhoto. All
      // other requests need a non-null intent and take the uri from its data.
      if (resultCode == RESULT_OK)
      {
         switch (requestCode)
         {
            case 2:
            {
               onImageReady(false);
               break;
            }
            case 3:
            {

               if (intent != null)
               {
                  imageUri = intent.getData();
                  onImageReady(false);
               }
               break;
            }
            case 4:
            {
               if (intent != null)
               {
                  imageUri = intent.getData();
                  loadImage(imageUri, false);
                  sendImageFile(imageFile);
               }
               break;
            }
			case 5:{
				if(intent!=null){
					imageUri = intent.getData();
					startUpload();
				}
				break;
			}
			case 6:{
				if(intent!=null){
					imageUri =intent.getData();
					forwardImage();
				}
				break;
			}
			default:
				break;

         }
      }
   }

   @Override
   public void onBackPressed()
   {
      // Back closes the app grid first, then the smiley panel, and only after that leaves the
      // screen.
      if (appGridView.getVisibility() == View.VISIBLE)
      {
         appGridView.setVisibility(View.GONE);
      }
      else if (smileyDialogLayout.getVisibility() == View.VISIBLE)
      {
         smileyDialogLayout.setVisibility(View.GONE);
      }
      else
      {
         super.onBackPressed();
      }
   }

   @Override
   public void onDestroy()
   {
      if (thumbnail != null)
      {
         thumbnail.recycle();
         thumbnail = null;
      }

      ChatSdk.chatDataManager = null;
      // A running upload is cancelled with interruption so it does not outlive the screen.
      if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
      {
         sendTask.cancel(true);
      }
      super.onDestroy();
   }

   @Override
   protected void onNewIntent(Intent intent)
   {
   	super.onNewIntent(intent);
   	// Same pre-fill rule as initContent, applied to an intent delivered to the running instance.
   	if(intent.hasExtra("content")){
      	String content = intent.getStringExtra("content");
  		inputEdit.setText(content);
      }else{
    	inputEdit.setText("");
      }
   }
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // The adapter is refreshed only when one exists, and loadData runs in both cases.
	   if(messageAdapter != null){
	   	messageAdapter.refresh();
	   }
	   loadData();
	}

	public void pickImage() {
		if (!ChatSettings.isSdCardMounted()) {
			ToastUtil.show(this, "没有SD卡，发送图片功能暂不能使用!");
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 3);
		}
	}
	
   public void startUpload()
   {
      // A call while an upload is RUNNING does nothing. A finished or cancelled task is replaced
      // by a new ChatLoadTask built with this activity and empty params.
      if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING)
      {
         sendTask = new ChatLoadTask(this);
         sendTask.setListener(uploadCallback);
         TaskParams params = new TaskParams();
         sendTask.execute(params);
      }
   }
   
   protected void forwardImage(){
	   Bundle bundle = new Bundle();
		bundle.putParcelable("uri", imageUri);
		// The preview opens with an empty "collect" extra and no target id. No result is
		// requested.
		bundle.putString("collect", "");
        Intent intent = new Intent(this, SendImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
   }
   
   @Override
   public void onCleanup()
   {
      messageAdapter.notifyDataSetChanged();
   }

   /**
    * Also runs on command 12000 (a picture's upload result): its row shows the new state.
    */
   @Override
   public void refreshContent()
   {
      messageAdapter.notifyDataSetChanged();
   }
   

   
   /**
    * Builds a message with a single media part for the file in imageFile, which must be non-null,
    * and adds it to the list before it is sent. A one-to-one target (type 0) gets the peer fid as
    * its server id; other targets get category 1. The part records the file path and its length in
    * bytes.
    */
   protected ImsMessage buildMessage()
   {
      List items = new ArrayList();
      
      MediaPart part = new MediaPart();

      part.setSubType(0);
      part.setType(259);

      currentMessage = new ImsMessage();
      currentMessage.setMessageKey(NetworkUtil.generateKey());
      currentMessage.setSenderId(ChatSdk.userId);
   	if(chatTarget.getType()==0){
   		currentMessage.setServerId(chatTarget.getFid());
       }else{  	
           currentMessage.setSenderId(ChatSdk.userId);
           currentMessage.setCategory(1);
       }
      currentMessage.setBody("\uFFFC");
      currentMessage.setSender(chatTarget);
      part.setText(imageFile.getPath());
      part.setSize(imageFile.length());
      part.setVisible(true);
      part.setSelected(false);

      items.add(part);
      currentMessage.setGroupId("0");
      currentMessage.setItems(items);
      // The timestamp is seconds since the epoch, for example 1700000000123 ms gives
      // 1700000000.
      currentMessage.setTimestamp((int)(System.currentTimeMillis() / 1000L));
      addMessage(currentMessage);
      return currentMessage;

   }
   


   
}

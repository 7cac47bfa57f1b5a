/*
 * Middle layer of the group-send screen that owns the input bar: text field, send button, app grid
 * and the smiley/collect panel, plus switching between typing and voice. initViews finds these
 * views after the base views and fills the app grid from AppRegistry, and bindListeners hooks them
 * to listener objects built at construction. adjustPanelSize sizes the smiley panel and app grid
 * and reshapes the smiley pages by orientation; it runs on every refreshData2 and configuration
 * change. openImageViewer is empty here and overridden by the subclass, which openSavedImage
 * relies on.
 */
package com.nd.android.cloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.apps.AppRegistry;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.u.chat.message.SmileyManager;
import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.chat.ui.smiley.ChatAppAdapter;
import com.nd.android.chat.ui.smiley.SmileyAdapter;
import com.nd.android.chat.ui.smiley.SmileyPageAdapter;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SendMoreUserChatBottomActivity extends SendMoreUserChatHeaderActivity {
	
	/** 标记菜单是否可见 */
    protected boolean menuVisible = false;
    /** 标识键盘是否可见 */
    protected boolean keyboardVisible = false;
    /** 保留图片uri */
    protected Uri imageUri;
    
    protected Dialog dialog;
    protected ChatAppAdapter appAdapter;
    
    @Override
    protected void initViews() {
    	super.initViews();
    	
    	editText = (EditText) this.findViewById(R.id.chat_edit);
        sendButton = (Button) this.findViewById(R.id.chat_btn_send);
        appGridView = (GridView) this.findViewById(R.id.chat_grid_app);
        
        inputMethodManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        appAdapter = new ChatAppAdapter(this);
		
		List apps = AppRegistry.getInstance().getApps();
		appAdapter.setApps(apps);
		appGridView.setAdapter(appAdapter);
    }

	@Override
	public void insertSmiley(int index,int pageIndex) {
		// The caret after insertion adds the index's decimal length and both marker lengths, e.g.
		// index 12 at start 5 gives 5 + 2 + 6 + 6 = 19.
		int start = editText.getSelectionStart();

		SpannableString ss = SmileyManager.getInstance().insertSmileySpan(index,pageIndex,
				start, editText.getText());

		// setText replaces the whole text with the span result and resets the caret, so it is
		// placed again below.
		editText.setText(ss);
		editText.setSelection(start + String.valueOf(index).length() + "&<img>".length() +
				"<img>&".length());
		editText.requestFocus();
	}
    
	@Override
	public void handleEmoticon(QueueTag qTag) {
		if (qTag != null) {
			// A tag code of 993 sends a synthetic DEL key down and up, removing one character as
			// the keyboard would.
			if (qTag.getCode() == 993) {
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DEL);
				
				editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
				editText.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
			} else {
				int what = qTag.getCode();
				String name = qTag.getText();
				ApplicationInfo appInfo = this.getApplicationInfo();
				// Looks up a drawable named by the tag text in this app's package; getIdentifier
				// returns 0 when none exists, and then nothing is posted.
				int id = this.getResources().getIdentifier(name, "drawable",
						appInfo.packageName);
				if (id != 0 && this.adapterHandler != null) {
					
					// Posted with what 0, the tag code in arg1 and the drawable id in arg2.
					Message msg = new Message();
					msg.arg2 = id;
					msg.arg1 = what;
					msg.what = 0;
					
					adapterHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Empty here; the subclass overrides it to open the image preview.
	 */
	protected void openImageViewer(boolean compress)
	{
	}

	/** 将已保存的图片写入文件后打开预览 */
	protected void openSavedImage(String fileId)
    {
    	try
    	{
			// The file is named by the current millisecond count, with no extension.
			File file = new File(StorageUtil.getImageDir(), System.currentTimeMillis() + "");
			
			StorageUtil.saveBitmap(file, ChatSdk.getDbHelper().load(fileId,null));
			imageUri = Uri.fromFile(file);
			openImageViewer(false);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
    }

	@Override
	protected void refreshData2() {
		super.refreshData2();
		// Panels are resized after the base refresh on every refreshData2 call.
		this.adjustPanelSize();
	}
	
	@Override
    protected void bindListeners() {
		super.bindListeners();

    	// One listener instance receives clicks from all four views.
    	audioButtonImage.setOnClickListener(buttonClickListener);
    	audioLayout.setOnClickListener(buttonClickListener);
        sendButton.setOnClickListener(buttonClickListener);
        typeSelectedImage.setOnClickListener(buttonClickListener);
        
        collectGridView.setOnItemClickListener(appItemClickListener);
        collectGridView.setOnItemLongClickListener(gridItemLongClickListener);
    }
	

	/** 切换输入方式 */
	public void toggleTextInput() {
		// Switching to voice hides the keyboard and closes any open app grid or smiley panel;
		// switching back shows the keyboard but leaves the panels closed.
		if (editText.getVisibility() == View.VISIBLE) {
			editText.setVisibility(View.GONE);
			talkButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			audioButtonImage.setImageResource(R.drawable.bt_text_btn);

			if(appGridView.getVisibility() == View.VISIBLE)
			{
				appGridView.setVisibility(View.GONE);
			}
			
			if(smileyDialogLayout.getVisibility() == View.VISIBLE)
			{
				smileyDialogLayout.setVisibility(View.GONE);
			}
		} else{
			editText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.GONE);
			inputMethodManager.showSoftInput(editText, 0);
			audioButtonImage.setImageResource(R.drawable.bt_audio_btn);
		}
	}
	
	/** 显示表情面板 */
    public void toggleSmileyPanel() {
		// Only opens: when the panel is already visible nothing happens; opening hides the app
		// grid and reloads the user's collected images.
		if(smileyDialogLayout.getVisibility() == View.GONE) {
			appGridView.setVisibility(View.GONE);
			smileyDialogLayout.setVisibility(View.VISIBLE);

			List imageList = DataManager.getInstance().getCollectDao().listByUid(ChatSdk.userId);
			collectAdapter.setImages(imageList);
			collectAdapter.notifyDataSetChanged();
		}
	}
    
    /**
     * 打开文件
     */
    public void pickAppImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 6 makes the subclass's onActivityResult open the collect screen.
		this.startActivityForResult(intent, 6);
	}
	
	/** 关闭弹出面板 */
	public boolean hideAudioPanel() {
		// Returns whether a popup existed to dismiss; the field is not cleared afterwards.
		if (chatPanel != null) {
			chatPanel.dismiss();
			return true;
		}
		return false;
	}
	
	/** 键盘输入按钮事件监听 */
    protected View.OnClickListener buttonClickListener = new SendMoreUserChatBottomClickListener(this);
    
    /**
     * 表情选择事件处理
     */
    protected AdapterView.OnItemClickListener gridItemClickListener = new SendMoreUserChatBottomPopupItemClickListener(this);
    
    /**
     * 长按删除消息
     */
    protected AdapterView.OnItemLongClickListener gridItemLongClickListener = new SendMoreUserChatBottomItemLongClickListener(this);
    
    /** 小图片点击 */
    protected AdapterView.OnItemClickListener appItemClickListener = new SendMoreUserChatBottomListItemClickListener(this);
    
    
	//面板高度缓存
	private int panelHeight = -1;
	
	/**
	 * 动态调整面板大小
	 */
	public void adjustPanelSize() {
		// Landscape, width greater than height, uses 7 columns and 14 smileys per page, portrait 5
		// and 25; these are static fields, and the adapter is set on the flow again so the new
		// page count takes effect.
		int width = this.getWindowManager().getDefaultDisplay().getWidth(); 
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		
		ViewGroup.LayoutParams sPara = smileyDialogLayout.getLayoutParams();
		ViewGroup.LayoutParams fPara = appGridView.getLayoutParams();
		
		if(width > height)
		{
			SmileyPageAdapter.columns = 7;
			SmileyAdapter.pageSize = 14;
			
			SmileyPageAdapter.refreshPageCount();
			viewFlow.setAdapter(smileyAdapter);
			smileyAdapter.notifyDataSetChanged();
			
			// Landscape reuses the height cached in portrait, falling back to 160 when no portrait
			// pass has happened yet.
			if(panelHeight != -1)
			{
				if (sPara != null) {
					sPara.height = panelHeight;
				}

				if (sPara != null) {
					fPara.height = panelHeight;
				}
			}
			else
			{
					if (sPara != null) {
						sPara.height = 160;
					}

					if (sPara != null) {
						fPara.height = 160;
					}
			}
		}
		else
		{
			SmileyPageAdapter.columns = 5;
			SmileyAdapter.pageSize = 25;
			
			SmileyPageAdapter.refreshPageCount();
			viewFlow.setAdapter(smileyAdapter);
			smileyAdapter.notifyDataSetChanged();
			
			if (sPara != null) {
				// Portrait sets the panels to 3/7 of screen height, e.g. 1280 gives 548 with
				// integer division, and caches 2/7, here 365, once for later landscape use.
				sPara.height = height *3/7;
			}

			if (sPara != null) {
				fPara.height = height *3/7;
			}
			
			if(panelHeight == -1)
			{
				//保存竖屏时计算出的面板高度
				panelHeight = height*2/7;
			}
		}
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes the popup, lets the flow re-measure for the new configuration, then recomputes
		// panel sizes.
		super.onConfigurationChanged(newConfig);

		// 隐藏popupwindow
		hideAudioPanel();
		// 刷新表情
		viewFlow.onConfigurationChanged(newConfig);

		adjustPanelSize();
		smileyAdapter.notifyDataSetChanged();
	}

    
    @Override
    public void onDestroy() {
		if (chatPanel != null) {
			chatPanel.dismiss();
		}
    	
        super.onDestroy();
		
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key presses are consumed and never reach the parent.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			return true;
		}
		case KeyEvent.KEYCODE_BACK: {
			//关闭弹出面板后继续交给父类处理
			this.hideAudioPanel();
		}
     default:
		return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		// The shared audio recorder is stopped whenever the screen pauses.
		AudioRecorder.getInstance().stop();
	}
    
    private MenuPopup chatPanel;
	
}

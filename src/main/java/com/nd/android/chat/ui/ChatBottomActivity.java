/*
 * Adds the input footer: text box, send button, voice toggle, the smiley/collected-image panel,
 * the app grid and a menu popup chosen by the target's view type. A picked emoticon arrives in
 * onFaceSelected as a QueueTag and is forwarded to sendHandler as a message. insertEmoticon writes
 * a smiley span into the input. Panel heights and smiley grid size are recomputed on load and on
 * configuration change, writing static fields of SmileyPageAdapter and SmileyAdapter. Image
 * picking uses request code 6.
 */
package com.nd.android.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.apps.AppRegistry;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.provider.ItemViewHelper;
import com.nd.android.u.chat.menu.MenuConfigLoader;
import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.u.chat.message.SmileyManager;
import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.chat.ui.smiley.ChatAppAdapter;
import com.nd.android.chat.ui.smiley.SmileyAdapter;
import com.nd.android.chat.ui.smiley.SmileyPageAdapter;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChatBottomActivity extends ChatHeaderActivity {
	
	protected ChatAppAdapter appGridAdapter;
	protected boolean isVoiceMode = false;
	protected boolean isEmoticonOpen = false;
	
	protected Uri imageUri;
	protected Dialog chooserDialog;
	
	private MenuPopup menuPopup;
	private View footView;
	private int lastMenuId = 0;
	
	protected View.OnClickListener bottomClickListener = new ChatBottomClickListener(this);
	
	protected AdapterView.OnItemClickListener gridItemClickListener = new FaceItemClickListener(this);
	
	protected AdapterView.OnItemLongClickListener gridItemLongClickListener = new FavoriteLongClickListener(this);
	
	protected AdapterView.OnItemClickListener collectItemClickListener = new ChatItemClickListener(this);
	/**
	 * Stays -1 until the first portrait layout stores 2/7 of the screen height; landscape uses
	 * that value, or 160 if it was never set.
	 */
	private int savedPanelHeight = -1;

	/**
	 * Acts only while the panel is hidden: it hides the app grid and reloads the collected images
	 * each time it opens.
	 */
	public void showSmileyPanel() {
		if (smileyDialogLayout.getVisibility() == View.GONE) {
			appGridView.setVisibility(View.GONE);
			smileyDialogLayout.setVisibility(View.VISIBLE);
			List list = DataManager.getInstance().getCollectDao().listByUid(ChatSdk.userId);
			collectAdapter.setImages(list);
            collectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		inputEdit = (EditText) findViewById(R.id.chat_edit);
		sendButton = (Button) findViewById(R.id.chat_btn_send);
		appGridView = (GridView) findViewById(R.id.chat_grid_app);
		inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
		appGridAdapter = new ChatAppAdapter(this);
        appGridAdapter.setApps(AppRegistry.getInstance().getApps());
        appGridView.setAdapter(appGridAdapter);
        footView = findViewById(R.id.chat_foot);
	}

	@Override
	public void insertEmoticon(int drawableId, int start) {
		int cursor = inputEdit.getSelectionStart();
		SpannableString s = SmileyManager.getInstance().insertSmileySpan(drawableId, start, cursor, inputEdit.getText());
		inputEdit.setText(s);
		// Place the cursor behind the inserted "&<img>" + id + "<img>&" tag
		inputEdit.setSelection(cursor + String.valueOf(drawableId).length() + "&<img>".length() + "<img>&".length());
		inputEdit.requestFocus();
	}

	@Override
	public void onFaceSelected(QueueTag tag) {
		if (tag == null) {
			return;
		}
		// Code 993 is delete. A key down/up pair is fed to the input so it removes text just as
		// the hardware delete key would.
		if (tag.getCode() == 993) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            KeyEvent upKeyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, upKeyEvent);
		} else {
			// The tag text is resolved as a drawable name; an unknown name gives 0 and nothing is
			// sent. The message carries the code in arg1 and the resource id in arg2, with what =
			// 0.
			int code = tag.getCode();
			int id = 0;
			ApplicationInfo appInfo = this.getApplicationInfo();
			int resID = getResources().getIdentifier(tag.getText(), "drawable", appInfo.packageName);
			if (resID != 0) {
				id = resID;
			}
			if (id != 0 && sendHandler != null) {
				Message msg = new Message();
				msg.arg2 = id;
				msg.arg1 = code;
				msg.what = 0;
				sendHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Writes the data loaded for the key to a storage file named after the current milliseconds,
	 * then reports it through onImageReady(false). On IOException the trace is printed and
	 * imageUri keeps its old value.
	 */
	protected void saveImageFile(String messageKey) {
		File tmp = null;
		try {
			tmp = new File(StorageUtil.getStorageDir(), System
					.currentTimeMillis()
					+ "");
			StorageUtil.saveFile(
					tmp,
					ChatSdk.getDbHelper().load(messageKey, null));
			imageUri = Uri.fromFile(tmp);
			onImageReady(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook that receives a freshly saved image.
	 */
	protected void onImageReady(boolean isGif) {
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		audioButtonImage.setOnClickListener(bottomClickListener);
		audioLayout.setOnClickListener(bottomClickListener);
		sendButton.setOnClickListener(bottomClickListener);
		typeSelectedImage.setOnClickListener(bottomClickListener);
		collectGridView.setOnItemClickListener(collectItemClickListener);
		collectGridView.setOnItemLongClickListener(gridItemLongClickListener);
	}


	@Override
	protected void loadData() {
		super.loadData();
		adjustPanelHeight();
	}

	/**
	 * Only peer chats or a missing target switch modes. Going to voice hides the keyboard and any
	 * open app or smiley panel; returning shows the text box and keyboard again.
	 */
	public void toggleInputMode() {
		if (chatTarget == null || chatTarget.getType() == 0) {
			if (inputEdit.getVisibility() == View.VISIBLE) {
				inputEdit.setVisibility(View.GONE);
				talkButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				audioButtonImage.setImageResource(R.drawable.bt_text_btn);
				if(appGridView.getVisibility() == View.VISIBLE) {
					appGridView.setVisibility(View.GONE);
				}
				if(smileyDialogLayout.getVisibility() == View.VISIBLE) {
					smileyDialogLayout.setVisibility(View.GONE);
				}
			} else {
				inputEdit.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				talkButton.setVisibility(View.GONE);
				inputMethodManager.showSoftInput(inputEdit, 0);
				audioButtonImage.setImageResource(R.drawable.bt_audio_btn);
			}
		}
	}

	public void openImagePicker() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 6);
	}
	
	/**
	 * Returns true whenever a popup object exists, even if it was not showing.
	 */
	public boolean dismissPopup(){
		boolean isDismiss = false;
		if(menuPopup != null){
			menuPopup.dismiss();
			isDismiss = true;
		}
		return isDismiss;
	}
	
	/**
	 * View type 0 means no menu. Items are rebuilt only when the view type differs from the last
	 * one. The click listener is reattached on every call, and the popup toggles against the
	 * footer.
	 */
	public void showMenuPopup(){
		int viewType = ItemViewHelper.getInstance().getViewType(chatTarget);
		if(viewType == 0){
			return;
		}
		if(lastMenuId != viewType){
			lastMenuId = viewType;
			List list = MenuConfigLoader.getInstance().getMenu(viewType);
			if(menuPopup == null){
				menuPopup = new MenuPopup(this, list);
			}else{
				menuPopup.setItems(list);
				menuPopup.initView();
			}				
		}
		menuPopup.setItemClickListener(ItemViewHelper.getInstance().createItemClickListenerFor(menuPopup, this, chatTarget));
		menuPopup.toggle(footView);
	}

	/**
	 * Landscape uses 7 columns and 14 smileys per page; portrait uses 5 columns and 25. The
	 * adapter is reset on the flow view so the new page count applies. Example: portrait height
	 * 1400 gives both panels 600 px and a saved landscape height of 400.
	 */
	public void adjustPanelHeight() {
		//屏幕旋转或重新加载的时候调整面板高度
		int widPixels= getWindowManager().getDefaultDisplay().getWidth();
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        android.view.ViewGroup.LayoutParams params = smileyDialogLayout.getLayoutParams();
        android.view.ViewGroup.LayoutParams params1 = appGridView.getLayoutParams();
        int panelHeight;
        if(widPixels > heightPixels) {
        	//横屏
        	SmileyPageAdapter.columns = 7;
        	SmileyAdapter.pageSize = 14;
        	SmileyPageAdapter.refreshPageCount();
        	viewFlow.setAdapter(smileyPagerAdapter);
        	smileyPagerAdapter.notifyDataSetChanged();

			if(savedPanelHeight == -1){
				panelHeight = 160;
			}else{
				panelHeight = savedPanelHeight;
			}
			if(params != null) {
        		params.height = panelHeight;
        	}
			if(params != null){
				params1.height = panelHeight;
			}
        } else {
        	//竖屏
        	SmileyPageAdapter.columns = 5;
        	SmileyAdapter.pageSize = 25;
        	SmileyPageAdapter.refreshPageCount();
        	viewFlow.setAdapter(smileyPagerAdapter);
        	smileyPagerAdapter.notifyDataSetChanged();
        	if(params != null) {
        		params.height = heightPixels * 3 / 7;
        	}
			if(params != null){
				params1.height = heightPixels * 3 / 7;
			}
			if(savedPanelHeight == -1){
				savedPanelHeight = heightPixels * 2 / 7;
			}
        	
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup is closed before the layout is recomputed.
		dismissPopup();
		viewFlow.onConfigurationChanged(newConfig);
        adjustPanelHeight();
        smileyPagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		if(menuPopup!=null){
			menuPopup.dismiss();
		}
		super.onDestroy();
		
	}
	
	/**
	 * BACK falls through into default, so after closing the popup the base class still handles the
	 * key. MENU toggles the popup and returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				dismissPopup();
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_MENU:
				showMenuPopup();
				break;
		}
		return handled;
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared recorder so recording cannot continue after the screen leaves the
        // foreground.
        AudioRecorder.getInstance().stop();
    }
}

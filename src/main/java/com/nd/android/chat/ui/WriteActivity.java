/*
 * Runs the editing board on top of HeaderActivity. findViews looks up the views and links the
 * overlay input to the HandTextView. bindListeners sends every control to one
 * WriteToolbarClickListener, and loadData sets the labels and the color highlight. mode selects
 * the handwriting layout (1) or hides it (0), and clearing, saving, collecting and background
 * images act only in mode 1. A saved drawing is written to a file and returned to the caller as a
 * RESULT_OK intent; a collected drawing goes to the cache and the collect table.
 */
package com.nd.android.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.handwrite.HandTextView;
import com.nd.android.u.chat.handwrite.OverlayInputView;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.chat.ui.dialog.WidgetDialog;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑板，包含手写或涂鸦
 */
public class WriteActivity extends HeaderActivity{
	//手写区域
	protected LinearLayout writeLayout;
	//辅助功能键
	protected LinearLayout deleteLayout;
	protected LinearLayout enterLayout;
	//退出
	protected Button backButton;
	//画笔键
	protected Button redButton;
	protected Button yellowButton;
	protected Button greenButton;
	protected Button blueButton;
	protected Button blackButton;
	protected Button colorButton;
	//画笔尺寸
	protected ImageView sizeMicroView;
	protected ImageView sizeSmallView;
	protected ImageView sizeBigView;
	//辅助功能键
	protected ImageView deleteView;
	protected ImageView skipView;
	protected ImageView enterView;
	protected Button clearButton;
	protected Button sendButton;
	protected Button collectButton;
	protected LinearLayout clearLayout;
	protected LinearLayout sendLayout;
	protected LinearLayout collectLayout;
	protected HandTextView handwriteView;
	protected OverlayInputView overlayView;
	/**
	 * Starts at 1, which shows the handwriting layout; setupExtras flips it between 1 and 0.
	 */
	protected int mode = 1;
	
	/**
	 * The most recent pen color dialog. WritePickListener reads it to dismiss it, so it must be
	 * assigned before the dialog can call back.
	 */
	protected AlertDialog dialog;
	
	@Override
	protected void setupExtras()
	{	//切换手写与涂鸦模式
		// Any value other than 0 becomes 0, so repeated calls alternate 1, 0, 1. The labels are
		// refreshed after each flip.
		super.setupExtras();
		if (this.mode == 0)
		{
			this.mode = 1;
		} else {
			this.mode = 0;
		}
		refreshLabels();
	}

	protected void findViews() 
	{
		// The header's layout is set up before this screen's views are looked up. refreshLabels,
		// bindListeners and selectColor all need the fields found here.
		super.initLayout();
		writeLayout = (LinearLayout) findViewById(R.id.write_layout);
		deleteLayout = (LinearLayout) findViewById(R.id.write_layout_delete);
		enterLayout = (LinearLayout) findViewById(R.id.write_layout_enter);
		
		backButton = (Button) findViewById(R.id.write_bt_back);
		redButton = (Button) findViewById(R.id.write_bt_red);
		yellowButton = (Button) findViewById(R.id.write_bt_yellow);
		greenButton = (Button) findViewById(R.id.write_bt_green);
		blueButton = (Button) findViewById(R.id.write_bt_blue);
		blackButton = (Button) findViewById(R.id.write_bt_black);
		colorButton = (Button) findViewById(R.id.write_bt_color);
		
		sizeMicroView = (ImageView) findViewById(R.id.write_bt_size_micro);
		sizeSmallView = (ImageView) findViewById(R.id.write_bt_size_small);
		sizeBigView = (ImageView) findViewById(R.id.write_bt_size_big);
		deleteView = (ImageView) findViewById(R.id.write_bt_delete);
		skipView = (ImageView) findViewById(R.id.write_bt_skip);
		enterView = (ImageView) findViewById(R.id.write_bt_enter);
		clearButton = (Button) findViewById(R.id.scrawl_bt_clear);
		sendButton = (Button) findViewById(R.id.scrawl_bt_send);
		collectButton = (Button) findViewById(R.id.scrawl_bt_collect);
		clearLayout = (LinearLayout) findViewById(R.id.scrawl_layout_clear);
		sendLayout = (LinearLayout) findViewById(R.id.scrawl_layout_send);
		collectLayout = (LinearLayout) findViewById(R.id.scrawl_layout_collect);
		handwriteView = (HandTextView) findViewById(R.id.write_handwriteview);
		overlayView = (OverlayInputView) findViewById(R.id.write_overlayinputview);
		// The overlay must be linked to handwriteView before any input arrives.
		overlayView.setTextView(handwriteView);
		// Highlights only the first size view; the pen size itself is not changed here.
		selectSize(0);
		// Gives the handwriting view the WriteHandler instance created in the field initializer.
		handwriteView.setHandler(handler);

	}
	
	//根据当前模式刷新标题与按钮
	protected void refreshLabels()
	{
		if (this.mode == 1)
		{
			this.writeLayout.setVisibility(View.VISIBLE);
			rightButton.setText("涂鸦");
			titleText.setText("手写");
			// Send is enabled only when strokes exist. Example: a fresh canvas with 0 strokes
			// disables it. In the other mode the send state is left as it was.
			if (this.handwriteView.getStrokes().size() == 0)
			{
				this.sendButton.setEnabled(false);
			} else {
				this.sendButton.setEnabled(true);
			}
		} else {
			this.writeLayout.setVisibility(View.GONE);
			rightButton.setText("手写");
			titleText.setText("涂鸦");
		}
	}
	
	void showPenDialog()
	{
		WritePickListener pickListener = new WritePickListener(this);
		// The dialog opens with the current cursor color. The created dialog is stored before show
		// so WritePickListener can dismiss it.
		WidgetDialog dialog2 = new WidgetDialog(this, pickListener, handwriteView.getCursorColor());
		dialog = dialog2.create();
		dialog.show();
	}
	
	protected void pickImage()
	{
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
        intent.setType("image/*"); 
        // Request code 3 identifies this image pick when the result comes back.
        startActivityForResult(intent, 3);
	}
	
	@Override
	protected void bindListeners() 
	{
		super.bindListeners();
		// Every control here, including the back button, uses the same clickListener2 instance.
		enterLayout.setOnClickListener(clickListener2);
		deleteLayout.setOnClickListener(clickListener2);
		clearLayout.setOnClickListener(clickListener2);
		sendLayout.setOnClickListener(clickListener2);
		clearButton.setOnClickListener(clickListener2);
		sendButton.setOnClickListener(clickListener2);
		collectButton.setOnClickListener(clickListener2);
		collectLayout.setOnClickListener(clickListener2);
		
		redButton.setOnClickListener(clickListener2);
		yellowButton.setOnClickListener(clickListener2);
		greenButton.setOnClickListener(clickListener2);
		blueButton.setOnClickListener(clickListener2);
		blackButton.setOnClickListener(clickListener2);
		colorButton.setOnClickListener(clickListener2);
		
		sizeMicroView.setOnClickListener(clickListener2);
		sizeSmallView.setOnClickListener(clickListener2);
		sizeBigView.setOnClickListener(clickListener2);
		deleteView.setOnClickListener(clickListener2);
		skipView.setOnClickListener(clickListener2);
		enterView.setOnClickListener(clickListener2);
		
		//左键功能
		backButton.setOnClickListener(clickListener2);
	}
	
	protected void clearCanvas()
	{
		try
		{
			// In mode 0 nothing is cleared. Any exception from clear is printed and swallowed.
			if (this.mode == 1)
			{
				handwriteView.clear();
				sendButton.setEnabled(false);
			}
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	protected void saveImage()
	{
		if (this.mode == 1)
		{
			Bitmap bitmap = null;
			FileOutputStream out = null;
			try
			{
				// The file name is the current time in milliseconds, placed in the working
				// directory given by StorageUtil.
				File file = new File(StorageUtil.getWorkingDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
				file.createNewFile();
				out = new FileOutputStream(file);
				bitmap = handwriteView.exportBitmap();
				// If exportBitmap returns null, no result is set, but finish still runs in the
				// finally block.
				if (bitmap != null)
				{
					// PNG is lossless, so the quality value of 100 does not change the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					Uri uri = Uri.fromFile(file);
					// The result intent carries the file URI as its data.
					Intent intent = new Intent(Intent.ACTION_SEND, uri);
					setResult(Activity.RESULT_OK, intent);
				}
			} catch (IOException ex)
			{
				ex.printStackTrace();
			} finally
			{
				if (bitmap != null)
				{
					// The bitmap is recycled after writing and must not be used afterwards.
					bitmap.recycle();
				}
				if (out != null)
				{
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs after success or an IOException, so saving in mode 1 always closes the
				// activity; in mode 0 the method does nothing and the activity stays open.
				finish();
			}
		}
	}
	
	/**
	 * Resets all three size views to their normal background, then highlights one by index. An
	 * index outside 0 to 2 leaves none highlighted.
	 */
	protected void selectSize(int index)
	{
		this.sizeMicroView.setBackgroundResource(R.drawable.line_size1);
		this.sizeSmallView.setBackgroundResource(R.drawable.line_size2);
		this.sizeBigView.setBackgroundResource(R.drawable.line_size3);
		switch(index)
		{
			case 0:
				this.sizeMicroView.setBackgroundResource(R.drawable.line_size1_over);
				break;
			case 1:
				this.sizeSmallView.setBackgroundResource(R.drawable.line_size2_over);
				break;
			case 2:
				this.sizeBigView.setBackgroundResource(R.drawable.line_size3_over);
				break;
		}
	}
	
	protected void showBitmap(Bitmap bitmap)
	{
		// The background is applied only in mode 1; a null bitmap is ignored.
		if (this.mode == 1)
		{
			if (bitmap != null)
			{
				handwriteView.setBackgroundBitmap(bitmap);
			}
		}
	}
	
	protected void collectImage()
	{
		//收藏手写图片
		if (this.mode == 1)
		{
			if (handwriteView.getStrokes().size() == 0)
			{
				ToastUtil.show(WriteActivity.this, "不能收藏空图片!");
			} else {
				if (handwriteView.getStrokes().size() != 0)
				{
					Bitmap bitmap = handwriteView.exportBitmap();
					String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					// The bitmap is saved to the cache under a time-based name; a false result
					// shows the failure toast.
					boolean result = ChatSdk.getDbHelper().getCache().saveBitmap(fileName, bitmap);
					if (result)
					{
						ChatNotice notice = new ChatNotice();
						// The user id goes into the notice time and the file name into the notice
						// text. FavoriteDeleteListener deletes by exactly this pair, and the
						// collected list is loaded by the same user id.
						notice.setNoticeTime(ChatSdk.userId);
						notice.setNoticeText(fileName);
						DataManager.getInstance().getCollectDao().insert(notice);
						ToastUtil.show(WriteActivity.this, "收藏成功!");
					} else {
						ToastUtil.show(WriteActivity.this, "收藏失败!");
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the background held by the handwriting view after the base class finishes its
		// own teardown.
		handwriteView.releaseBackground();
	}
	
	
	/**
	 * Stores the index, resets all six color buttons to normal, then highlights one. Indexes 0 to
	 * 4 are the fixed colors and 5 is the custom color button; any other index leaves none
	 * highlighted.
	 */
	protected void selectColor(int index)
	{
		colorIndex = index;
		redButton.setBackgroundResource(R.drawable.bt_color_red_normal);
		yellowButton.setBackgroundResource(R.drawable.bt_color_yellow_normal);
		greenButton.setBackgroundResource(R.drawable.bt_color_green_normal);
		blueButton.setBackgroundResource(R.drawable.bt_color_blue_normal);
		blackButton.setBackgroundResource(R.drawable.bt_color_black_normal);
		colorButton.setBackgroundResource(R.drawable.bt_color_default_normal);
		switch(index)
		{
			case 0:
				redButton.setBackgroundResource(R.drawable.bt_color_red_over);
				break;
			case 1:
				yellowButton.setBackgroundResource(R.drawable.bt_color_yellow_over);
				break;
			case 2:
				greenButton.setBackgroundResource(R.drawable.bt_color_green_over);
				break;
			case 3:
				blueButton.setBackgroundResource(R.drawable.bt_color_blue_over);
				break;
			case 4:
				blackButton.setBackgroundResource(R.drawable.bt_color_black_over);
				break;
			case 5:
				colorButton.setBackgroundResource(R.drawable.bt_color_default_over);
				break;
		}
	}
	
	@Override
	protected void loadData() 
	{
		super.loadData();
		refreshLabels();
		this.rightButton.setVisibility(View.VISIBLE);
		// Restores the highlight from colorIndex, which starts at 0 and so highlights red.
		this.selectColor(colorIndex);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Portrait orientation is requested again on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Field initializers pass this during construction, so the handler and listener exist before
	 * findViews and bindListeners use them.
	 */
	protected Handler handler = new WriteHandler(this);
	
	protected int colorIndex;
	protected View.OnClickListener clickListener2 = new WriteToolbarClickListener(this);
}

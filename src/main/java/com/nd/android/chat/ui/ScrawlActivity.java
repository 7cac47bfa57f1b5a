/*
 * Adds a drawing canvas to WriteActivity: in mode 0 a HandWritingView takes pen strokes over an
 * optional background picture, with preset and custom colors, an eraser and a stroke-size slider.
 * initContent sets the layout, then findViews and bindListeners wire the color bar and its buttons
 * to one shared clickListener and the slider to its own listener. The "switchover" extra can
 * change the starting mode. A picture returned for request code 3 is decoded and handed to the
 * canvas as its background. saveImage returns the drawing's file as an ACTION_SEND result,
 * collectImage stores it in the cache and the collect table, and updateColorButtons draws the
 * highlights from colorSelected, eraserSelected and colorIndex2.
 */
package com.nd.android.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.image.BitmapUtils;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.chat.ui.dialog.WidgetDialog;
import com.nd.android.u.chat.ui.widge.HandWritingView;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

import java.io.File;
import java.io.IOException;

/**
 * Drawing screen built on WriteActivity; mode 0 is the drawing mode, and the pen, eraser and
 * color controls only act on the canvas then.
 */
public class ScrawlActivity extends WriteActivity
{
	/**
	 * Bar holding the color and eraser controls; refreshLabels shows it only in mode 0, and it
	 * also gets clickListener.
	 */
	protected LinearLayout colorLayout;
	protected Button redButton;
	protected Button yellowButton;
	protected Button greenButton;
	protected Button blueButton;
	protected Button blackButton;
	protected Button colorButton;
	protected Button eraserButton;
	protected Button backgroundButton;
	protected SeekBar sizeSeekBar;
	protected HandWritingView handWritingView;
	protected Uri imageUri;
	protected File imageFile;
	protected Bitmap backgroundBitmap;
	protected Dialog colorDialog;
	protected ImageView backgroundImage;
	/**
	 * Which color button updateColorButtons highlights while colorSelected is true: 0 red, 1
	 * yellow, 2 green, 3 blue, 4 black, 5 the custom color button; any other value highlights
	 * none.
	 */
	protected int colorIndex2 = 0;
	protected boolean eraserSelected = false; //当前是否是橡皮模式
	protected boolean colorSelected = true; //当前是否是画笔模式
	/**
	 * Pen color that switchToPen restores when leaving the eraser.
	 */
	protected int lastColor;
	/**
	 * One listener instance serves the color layout and every color, eraser and background button,
	 * so it must tell them apart by the clicked view.
	 */
	protected View.OnClickListener clickListener = new ScrawlClickListener(this);
	
	/**
	 * Resolves the picked URI to a File and decodes a sampled bitmap into backgroundBitmap. A
	 * content URI is resolved through the media store DATA column, and any other scheme uses the
	 * URI path directly. The bitmap is decoded from the URI itself, so it can load even when no
	 * file path is found.
	 */
	private void loadImage(Uri uri)
	{
		imageFile = null;
		imageUri = uri;
		if(imageUri.getScheme().equals("content"))
		{
			String path = getImagePath(imageUri);
			if(path != null)
			{
				imageFile = new File(path);
			}
    	}
    	else
    	{
    		imageFile = new File(imageUri.getPath());
    	}
		// The size argument is the sum 520+76, that is 596.
		backgroundBitmap = BitmapUtils.loadSampledBitmap(this,imageUri, 520+76);
		// This fires when the media store gives no path for the picture.
		if(imageFile == null)
		{
			ToastUtil.show(this, "获取图片文件失败");
		}
	}
	
	/**
	 * Returns the DATA column of the first row, or null when there is no cursor, no such column
	 * or no row.
	 */
	private String getImagePath(Uri uri)
	{
		// managedQuery ties the cursor to the activity lifecycle, which is why it is not closed
		// here.
		Cursor mcursor = managedQuery(uri, 
                new String[]{MediaStore.Images.Media.DATA}, 
                null,
                null, null); 
		if(mcursor == null)
		{
			return null;
		}
		int column_index = mcursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if(column_index < 0 || !mcursor.moveToFirst())
		{
			return null;
		}
		return mcursor.getString(column_index);
	}
	
	/**
	 * Opens the custom color picker starting from the pen's current color; the dialog is kept in
	 * colorDialog so onDestroy can dismiss it.
	 */
	final void showColorDialog()
	{
		ScrawlPickListener scrawlPickListener = new ScrawlPickListener(this);
		colorDialog = new WidgetDialog(this,scrawlPickListener,handWritingView.getPenColor()).create();
		colorDialog.show();
	}
	
	/**
	 * The bitmap becomes the canvas background and a redraw is posted only in mode 0, but it is
	 * recycled in every mode once this returns, so callers must not draw it again.
	 */
	protected void showBitmap(Bitmap bitmap)
	{
		super.showBitmap(bitmap);
		if(mode == 0 && bitmap != null)
		{
			handWritingView.setBackgroundBitmap(bitmap);
			handWritingView.postInvalidate();
		}
		if(bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

	/**
	 * Always reports success, even when super.initContent fails and no layout was set.
	 */
	protected boolean initContent(Bundle bundle)
	{
		if(super.initContent(bundle))
		{
			setContentView(R.layout.scrawl1);
			findViews();
			bindListeners();
			// The optional "switchover" extra selects the starting mode, and refreshLabels then
			// re-applies the mode-dependent controls.
			Bundle bundle1 = getIntent().getExtras();
			if(bundle1 != null && bundle1.containsKey("switchover"))
			{
				mode = bundle1.getInt("switchover");
				refreshLabels();
			}
		}
		return true;
		
	}

	/**
	 * Every listener here depends on the views found in findViews, which must run first.
	 */
	protected void bindListeners()
	{
		super.bindListeners();
		colorLayout.setOnClickListener(clickListener);
		redButton.setOnClickListener(clickListener);
		yellowButton.setOnClickListener(clickListener);
		greenButton.setOnClickListener(clickListener);
		blueButton.setOnClickListener(clickListener);
		blackButton.setOnClickListener(clickListener);
		colorButton.setOnClickListener(clickListener);
		eraserButton.setOnClickListener(clickListener);
		backgroundButton.setOnClickListener(clickListener);
		sizeSeekBar.setOnSeekBarChangeListener(new ScrawlSeekBarListener(this));
	}

	/**
	 * Runs on each onStart, so the color highlights are redrawn from the current selection state
	 * whenever the screen comes back.
	 */
	protected void loadData()
	{
		super.loadData();
		updateColorButtons();
	}

	protected void findViews()
	{
		super.findViews();
		colorLayout = (LinearLayout)findViewById(R.id.scrawl_layout);
		redButton = (Button)findViewById(R.id.scrawl_bt_red);
		yellowButton = (Button)findViewById(R.id.scrawl_bt_yellow);
		greenButton = (Button)findViewById(R.id.scrawl_bt_green);
		blueButton = (Button)findViewById(R.id.scrawl_bt_blue);
		blackButton = (Button)findViewById(R.id.scrawl_bt_black);
		colorButton = (Button)findViewById(R.id.scrawl_bt_color);
		eraserButton = (Button)findViewById(R.id.scrawl_bt_eraser);
		backgroundButton = (Button)findViewById(R.id.scrawl_bt_backgroup);
		sizeSeekBar = (SeekBar)findViewById(R.id.scrawl_seekbar_size);
		handWritingView = (HandWritingView)findViewById(R.id.scrawl_handwriteview);
		backgroundImage = (ImageView)findViewById(R.id.scrawl_bg_img);
		// Sets the initial stroke size through the seek bar; the listener is attached later, in
		// bindListeners.
		sizeSeekBar.setProgress(12);
		handWritingView.setHandler(handler);
		// Send stays disabled until the canvas has a drawing; refreshLabels and clearCanvas
		// keep it in step.
		sendButton.setEnabled(false);
	}

	/**
	 * Outside mode 0 the color bar is hidden and the send button keeps whatever state
	 * super.refreshLabels left.
	 */
	protected void refreshLabels()
	{
		super.refreshLabels();
		if(mode == 0)
		{
			colorLayout.setVisibility(View.VISIBLE);
			// In mode 0 send is enabled exactly when the canvas holds a drawing.
			if(handWritingView.hasDrawing())
			{
				sendButton.setEnabled(true);
			}
			else
			{
				sendButton.setEnabled(false);
			}
		}
		else
		{
			colorLayout.setVisibility(View.GONE);
		}
	}

	protected void clearCanvas()
	{
		super.clearCanvas();
		try
		{
			// Only mode 0 clears the strokes and disables send; any exception here is printed and
			// swallowed, so the super clear still stands.
			if(mode == 0)
			{
				handWritingView.clear();
				sendButton.setEnabled(false);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	protected void saveImage()
	{
		// Without an SD card this returns before super.saveImage, so nothing is saved in any mode.
		if(!ChatSettings.hasSdCard())
		{
			ToastUtil.show(this, "未检测到SD卡，发送失败!");
			return;
		}
		super.saveImage();
		if(mode == 0)
		{
			File file = null;
			try
			{
				try
				{
					// An IOException leaves file null, so the activity stays open and no result is
					// set.
					file = handWritingView.saveToFile();
				}
				catch(IOException ioexception)
				{
					ioexception.printStackTrace();
				}
				if(file != null)
				{
					Uri uri = Uri.fromFile(file);
					// The caller receives an ACTION_SEND intent whose data is the saved file's
					// URI.
					setResult(RESULT_OK, new Intent(Intent.ACTION_SEND, uri));
					finish();
				}
			}
			catch(RuntimeException runtime)
			{
				// A runtime failure still closes the screen, but without setting RESULT_OK.
				runtime.printStackTrace();
				finish();
			}
		}
	}

	protected void collectImage()
	{
		if(!ChatSettings.hasSdCard())
		{
			ToastUtil.show(this, "未检测到SD卡，收藏失败!");
			return;
		}
		super.collectImage();
		if(mode == 0)
		{
			// An empty canvas cannot be collected.
			if(!handWritingView.hasDrawing())
			{
				ToastUtil.show(this, "不能收藏空的图片!");
				return;
			}
			Bitmap bitmap = handWritingView.getBitmap();
			// The cache key is the current time in milliseconds followed by ".png".
			String s = (new StringBuilder())
					.append(System.currentTimeMillis()).append(".png").toString();
			if(ChatSdk.getDbHelper().getCache().saveBitmap(s, bitmap))
			{
				// The record stores the cache key as its text, linking it to the cached file.
				ChatNotice chatnotice = new ChatNotice();
				chatnotice.setNoticeTime(ChatSdk.userId);
				chatnotice.setNoticeText(s);
				DataManager.getInstance().getCollectDao().insert(chatnotice);
				ToastUtil.show(this, "收藏成功!");
			}
			else
			{
				ToastUtil.show(this, "收藏失败!");
			}
			// The drawing bitmap is recycled only when a background picture has been loaded.
			if(backgroundBitmap != null)
			{
				if(bitmap != null)
				{
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Resets all seven buttons to their normal drawables, then highlights at most one: the
	 * selected color when colorSelected is true, otherwise the eraser when eraserSelected is true.
	 * Example: colorSelected true and colorIndex2 3 leaves only blue highlighted.
	 */
	protected void updateColorButtons()
	{
		redButton.setBackgroundResource(R.drawable.bt_color_red_normal);
		yellowButton.setBackgroundResource(R.drawable.bt_color_yellow_normal);
		greenButton.setBackgroundResource(R.drawable.bt_color_green_normal);
		blueButton.setBackgroundResource(R.drawable.bt_color_blue_normal);
		blackButton.setBackgroundResource(R.drawable.bt_color_black_normal);
		colorButton.setBackgroundResource(R.drawable.bt_color_default_normal);
		eraserButton.setBackgroundResource(R.drawable.bt_eraser_normal);
		if(colorSelected)
		{
			switch(colorIndex2)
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
		else
		if(eraserSelected)
		{
			eraserButton.setBackgroundResource(R.drawable.bt_eraser_over);
		}
		else
		{
			eraserButton.setBackgroundResource(R.drawable.bt_eraser_normal);
		}
	}

	/**
	 * Returns to the pen with lastColor; nothing happens if the eraser is not active.
	 */
	public void switchToPen()
	{
		if(eraserSelected)
		{
			colorSelected = true;
			eraserSelected = false;
			// Passes mode 0 and the remembered color to the view, then redraws at once.
			handWritingView.setPenMode(0, lastColor);
			handWritingView.invalidate();
		}
	}

	protected void onActivityResult(int i, int j, Intent intent)
	{
		super.onActivityResult(i, j, intent);
		// Only request code 3 with result -1 (RESULT_OK) loads the returned picture; any other
		// result is ignored.
		if(i == 3)
		{
			switch(j)
			{
			case -1:
				imageUri = intent.getData();
				loadImage(imageUri);
				// backgroundBitmap is recycled inside showBitmap but the field keeps the
				// reference, so onDestroy recycles it again.
				showBitmap(backgroundBitmap);

			default:
				break;
			}
		}
	}

	/**
	 * Dismisses the picker so it does not outlive the activity, recycles the background bitmap and
	 * releases the canvas view.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if(colorDialog != null)
		{
			colorDialog.dismiss();
		}
		if(backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		handWritingView.release();
	}

	protected void onStart()
	{
		super.onStart();
		loadData();
	}

}

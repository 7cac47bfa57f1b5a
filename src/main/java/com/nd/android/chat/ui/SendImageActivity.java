/*
 * Shows a picture before it is sent or collected. onStart decodes the "uri" extra into a sampled
 * bitmap and finds its file and size, then loadData fills the preview, name, dimensions and size
 * labels and sets the title and right button for the mode. The "collect" extra switches to collect
 * mode, where the right button stores the bitmap in the cache and the collect table; otherwise it
 * returns the original URI as an ACTION_SEND result. The "thumbnail" extra raises the decode limit
 * from 480 to 10000 pixels per side. initContent creates one zoom state object and hands it to
 * both the zoom view and its touch listener.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.a;
import com.sonyericsson.zoom.b;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SendImageActivity extends HeaderActivity
{
	protected ImageView imageView;
	protected TextView dimensionsText;
	protected TextView sizeText;
	protected TextView nameText;
	protected TextView labelText;
	protected Uri imageUri;
	protected Uri uri;//第一次接收进来的uri
	protected File imageFile;
	protected Bitmap bitmap;

	protected long fileId = -1L;
	protected long groupId = -1L;
	
	protected boolean collectMode = false;
	protected boolean thumbnailMode = false;
	
    private ImageZoomView zoomView;
	private RelativeLayout imageLayout;
    private ZoomControls zoomControls;
	private a zoomState;
	private b zoomListener;
	
	private float zoomScale = 1.0f;
	
	/**
	 * Byte count shown in sizeText: the file's length, replaced outside collect mode by the size
	 * of a PNG re-encoding of the decoded bitmap.
	 */
	long fileSize = 0;

    /**
     * Called last in initContent, after the view and listener hold zoomState, so notifyObservers
     * reaches them with the preset values.
     */
    private void initZoom() {
        zoomState.c(0.5f);
        zoomState.d(0.5f);
        zoomState.e(1.0f);
        zoomListener.a(com.sonyericsson.zoom.c.PAN);
        zoomState.notifyObservers();        
    }

    
	/**
	 * Reads the stream twice: the first pass gets only the bounds, the second decodes with a
	 * power-of-two sample size k, doubled until width/k and height/k are both at most i. Example:
	 * 2000x1500 with i 480 tries k 1, 2 and 4 (500 is still above 480) and stops at 8, giving
	 * about 250x187. Returns null on IOException.
	 */
	protected Bitmap decodeSampledBitmap(Uri imgurl, int i)
	{
		InputStream inputstream = null;
		Bitmap bitmap1 = null;
		
        try
        {
        	inputstream = getContentResolver().openInputStream(imgurl);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputstream, null, options);
            // The bounds pass consumes the stream, so it is closed and reopened for the real
            // decode.
            inputstream.close();
            int k;
            for(k = 1; options.outWidth / k > i || options.outHeight / k > i; k *= 2);
			options.inJustDecodeBounds = false;
			options.inSampleSize = k;
			inputstream = getContentResolver().openInputStream(imgurl);
            bitmap1 = BitmapFactory.decodeStream(inputstream, null, options);
		}
        catch(IOException ioexception)
        {
        	ioexception.printStackTrace();
        	bitmap1 = null;
        }
        finally
        {
        	if(inputstream != null)
        	{
                try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
		return bitmap1;
	}

	protected void initLayout()
	{
		super.initLayout();

		imageView = (ImageView)findViewById(R.id.image_look_img);
       	dimensionsText = (TextView)findViewById(R.id.image_look_text_dimensions);
       	sizeText = (TextView)findViewById(R.id.image_look_text_size);
       	nameText = (TextView)findViewById(R.id.image_look_text_name);
       	labelText = (TextView)findViewById(R.id.image_look_text_lable);
       	
        zoomView = (ImageZoomView)findViewById(R.id.zoomview);
        zoomControls = (ZoomControls)findViewById(R.id.zoomControls1);
        imageLayout = (RelativeLayout)findViewById(R.id.image_layout);
		
		imageLayout.setVisibility(View.GONE);
        zoomView.setVisibility(View.GONE);
        zoomControls.setVisibility(View.GONE);
	}
	
	protected void loadImage(Uri uri)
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
		
		// With 10000 as the limit, any image up to 10000 pixels per side decodes at full size (k
		// stays 1).
		if(thumbnailMode)
			bitmap = decodeSampledBitmap(imageUri, 10000);
		else
			bitmap = decodeSampledBitmap(imageUri,480);
		
		// When a file was found, fileSize starts as its length; without a file, only a toast is
		// shown and the bitmap can still be displayed.
		if(imageFile != null)
		{
			fileSize = imageFile.length();
		}
		if(imageFile == null)
		{
			ToastUtil.show(this, "获取图片文件失败");
		}
		
		
		// Outside collect mode the bitmap is written to a temp file, measured and deleted, so the
		// shown size is that of the re-encoded, possibly downsampled image. With a null bitmap
		// nothing is written and length gives 0.
		if(!collectMode)
		{
			try {
				File file = new File(StorageUtil.getTempDir(),"upload"+System.currentTimeMillis()+".jpg");
				saveBitmap(file,bitmap);
				fileSize = file.length();
				file.delete();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	
    /**
     * Writes PNG, so the quality 75 has no effect; a null bitmap writes nothing. If the file
     * cannot be opened, nothing is written.
     */
    public void saveBitmap(File file,Bitmap bitmap){
        if(bitmap==null)
        {
                return;
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return;
        }

        bitmap.compress(Bitmap.CompressFormat.PNG,75,outStream);

        try {
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
}
	


	protected boolean initContent(Bundle bundle)
	{
		if(super.initContent(bundle))
		{
			setContentView(R.layout.image_look);

			Bundle bundle1 = getIntent().getExtras();
			if(bundle1 != null)
			{
				if(bundle1.containsKey("uri"))
				{
					uri = (Uri)bundle1.getParcelable("uri");
				}
				// When both keys are present only fileId is set, since "gid" is checked only if
				// "fid" is absent.
				if(bundle1.containsKey("fid"))
				{
					fileId = bundle1.getLong("fid");
				}
				else if(bundle1.containsKey("gid"))
				{
					groupId = bundle1.getLong("gid");
				}
				// For "collect" and "thumbnail" only the key's presence matters; their values are
				// ignored.
				if(bundle1.containsKey("collect"))
				{
					collectMode = true;
				}
				if(bundle1.containsKey("thumbnail"))
				{
					thumbnailMode = true;
				}
			}

			// zoomState must exist before initLayout and the zoom wiring; initZoom notifies
			// observers last, once view and listener are attached.
			zoomState = new a();
			initLayout();
			bindListeners();
			zoomListener = new b();
			zoomListener.a(zoomState);
			zoomView.a(zoomState);
			zoomView.setOnTouchListener(zoomListener);
			initZoom();
			return true;
		}
		
		// Returning false leaves the layout unset and the zoom views unwired.
		return false;
	}

	
	protected String getImagePath(Uri contentUri) {
		Cursor mcursor = managedQuery(contentUri, 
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
	 * The title, label and right-button text are chosen by collectMode before super.loadData runs.
	 */
	protected void loadData()
	{
		leftButton.setText("返回");
		rightButton.setVisibility(View.VISIBLE);
		if(collectMode)
		{
			titleText.setText("查看图片");
			rightButton.setText("收藏");
			labelText.setText("");
		}
		else
		{
			rightButton.setText("发送");
			labelText.setText("你将发送以下图片");
			titleText.setText("图片发送确认");
		}
		super.loadData();
		

        if(bitmap != null)
        {
        	imageView.setImageBitmap(bitmap);

            zoomView.a(bitmap);
        }
        else
        {
			// With no decoded bitmap the right button is disabled, so nothing can be sent or
			// collected.
			rightButton.setEnabled(false);
        }

        if(imageFile != null)
        {
			nameText.setText(imageFile.getName());
			if(bitmap != null)
			{
				// The dimensions come from the decoded bitmap, so a downsampled image shows its
				// reduced size rather than the file's.
				dimensionsText.setText((new StringBuilder())
						.append(bitmap.getWidth()).append("*")
						.append(bitmap.getHeight()).toString());
				sizeText.setText(TextUtil.formatFileSize(fileSize));
			}
        }
	}

	protected void setupExtras()
	{		
		// In collect mode the cache name is the millisecond time with no extension, and the record
		// is stored unread.
		if(collectMode)
		{
			if(!ChatSettings.hasSdCard())
			{
				ToastUtil.show(this, "未检测到SD卡，收藏失败!");
				return;
			}
			ChatNotice chatnotice = new ChatNotice();
			chatnotice.setRead(false);
			String fileName = String.valueOf(System.currentTimeMillis());
			
	        ChatSdk.getDbHelper().getCache().saveBitmap(fileName,bitmap);
			
			chatnotice.setNoticeText(fileName);
			chatnotice.setNoticeTime(ChatSdk.userId);
			DataManager.getInstance().getCollectDao().insert(chatnotice);
			ToastUtil.show(this, "图片收藏成功");
			finish();
		}
		else
		{
			// This returns uri from the extras, not imageUri; onStart loads from that same uri.
			if(bitmap != null)
			{
				setResult(RESULT_OK, new Intent(Intent.ACTION_SEND, uri));
				finish();
			}
			else
			{
				ToastUtil.show(this, "图片不存在");
			}
		}
	}

	/**
	 * Each start re-decodes the image from the URI before loadData refreshes the labels.
	 */
	protected void onStart()
	{
		super.onStart();
		if(uri != null)
		{
			loadImage(uri);
		}
		loadData();
	}

}

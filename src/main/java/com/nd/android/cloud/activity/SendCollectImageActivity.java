/*
 * Confirmation screen for sending an image. init reads the "uri" extra and either "fid" or "gid";
 * each onStart fills the header and info texts through refreshData2; onBindViews returns RESULT_OK
 * with an ACTION_SEND intent carrying the image uri and finishes. bitmap and imageFile are never
 * assigned in this class, so the name, dimensions and size appear only when they have been set.
 */
package com.nd.android.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

import java.io.File;

public class SendCollectImageActivity extends HeaderActivity {
	private static final String TAG = null;
	protected ImageView imageView;
	protected TextView dimensionsText;
	protected TextView sizeText;
	protected TextView nameText;
	protected TextView labelText;
	protected Uri imageUri;
	protected Bitmap bitmap ;
	protected File imageFile;
	/**
	 * -1 means the id was not passed; "fid" is checked first, so "gid" is read only when "fid" is
	 * absent.
	 */
	protected long fileId = -1;
	protected long groupId = -1;
	
	@Override
	protected void initViews() {
		super.initViews();
		imageView = (ImageView) findViewById(R.id.image_look_img);
		dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
		sizeText = (TextView) findViewById(R.id.image_look_text_size);
		nameText = (TextView) findViewById(R.id.image_look_text_name);
		labelText = (TextView) findViewById(R.id.image_look_text_lable);
	}
	
	@Override
	protected boolean init(Bundle bundle) {
		if (super.init(bundle)) {
			setContentView(R.layout.image_look);
			Bundle extras = getIntent().getExtras();
			imageUri = extras.getParcelable("uri");
			if (extras.containsKey("fid")) {
				fileId = extras.getLong("fid");
			} else if (extras.containsKey("gid")) {
				groupId = extras.getLong("gid");
			}
			initViews();
			bindListeners();
	        return true;
	    }
	    return false;
	}
	
	@Override
	protected void onBindViews() {
		// This Intent constructor sets imageUri as the intent's data.
		Intent it = new Intent(Intent.ACTION_SEND , imageUri);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	
	@Override
	protected void refreshData2() {
		leftButton.setText("返回");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发送");
		labelText.setText("你将发送以下图片");
		titleView.setText("图片发送确认");
		// The header texts are set before the super call.
		super.refreshData2();
		imageView.setImageBitmap(bitmap);
		// The name needs only the file; dimensions, shown like "640*480", and the formatted size
		// also need a bitmap.
		if (imageFile != null) {
			nameText.setText(imageFile.getName());
			if (bitmap != null) {
				dimensionsText.setText(bitmap.getWidth()+"*"+bitmap.getHeight());
				sizeText.setText(StringUtil.formatSize(imageFile.length()));
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshData2();
	}
}

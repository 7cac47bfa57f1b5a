/*
 * Displays a received image named by the "url" intent extra, both in a plain ImageView and in a
 * zoom view linked to a shared zoom state, and lists the image's file name, size and pixel
 * dimensions. initContent links the zoom state to the touch listener and the zoom view, then
 * resets the zoom. loadData runs on every start and fills the image and the labels. setupExtras
 * stores the URL as a collected notice and reports the outcome in a toast.
 */
package com.nd.android.chat.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.image.DefaultBitmaps;
import com.nd.android.u.chat.image.ImageViewHelper;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.a;
import com.sonyericsson.zoom.b;

import java.io.File;

public class ReadImageActivity extends HeaderActivity {

    protected ImageView imageView;
    protected TextView dimensionsText, sizeText, nameText, labelText;
    protected String imageUrl;
    protected File imageFile;
    private ImageZoomView zoomView;
    private b zoomTouchListener;
    a zoomState;
    ZoomControls zoomControls;
    float zoomScale = 1.0f;

    /**
     * Passes 0.5, 0.5 and 1.0 to the zoom state, sets the touch listener's mode to PAN and calls
     * notifyObservers. Runs once, after everything is linked in initContent.
     */
    private void resetZoom() {
        zoomState.c(0.5f);
        zoomState.d(0.5f);
        zoomState.e(1.0f);
        zoomTouchListener.a(com.sonyericsson.zoom.c.PAN);
        zoomState.notifyObservers();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        imageView = (ImageView) findViewById(R.id.image_look_img);
        dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
        sizeText = (TextView) findViewById(R.id.image_look_text_size);
        nameText = (TextView) findViewById(R.id.image_look_text_name);
        labelText = (TextView) findViewById(R.id.image_look_text_lable);
        zoomView = (ImageZoomView) this.findViewById(R.id.zoomview);
        zoomControls = (ZoomControls) this.findViewById(R.id.zoomControls1);
    }

    @Override
    protected boolean initContent(Bundle savedInstanceState) {
        // Layout work proceeds only when the base setup succeeds; otherwise false is returned. The
        // zoom state must exist before the listener and view are linked to it, and resetZoom needs
        // both of them.
        if (super.initContent(savedInstanceState)) {
            setContentView(R.layout.image_look);
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("url")) {
                imageUrl = extras.getString("url");
            }
            zoomState = new a();
            initLayout();
            bindListeners();

            this.zoomTouchListener = new b();
            this.zoomTouchListener.a(zoomState);
            this.zoomView.a(zoomState);
            this.zoomView.setOnTouchListener(zoomTouchListener);
            this.resetZoom();

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        zoomControls.setOnZoomInClickListener(new ReadImageZoomInListener(this));
        zoomControls.setOnZoomOutClickListener(new ReadImageZoomOutListener(this));
    }

    @Override
    protected void loadData() {
        super.loadData();
        ImageViewHelper.setImage(imageView, imageUrl);
        // The cached bitmap is handed to the zoom view here, and it is loaded again below for the
        // dimensions.
        zoomView.a(ChatSdk.getDbHelper().load(imageUrl, null));
        imageFile = ChatSdk.getDbHelper().getCache().getFile(imageUrl);
        // Name and size come from the cached file, so they are left unset when no cached file is
        // found.
        if (imageFile != null) {
            nameText.setText(imageFile.getName());
            sizeText.setText(TextUtil.formatSize(imageFile.length()));
        }
        Bitmap bitmap = ChatSdk.getDbHelper().load(imageUrl, null);
        // Only a real bitmap, neither null nor the shared loading bitmap, gets its width*height
        // shown, for example 640*480.
        if (bitmap != null && bitmap != DefaultBitmaps.loadingBitmap) {
            dimensionsText.setText(bitmap.getWidth() + "*" + bitmap.getHeight());
        }
        leftButton.setText("返回");
        rightButton.setText("收藏");
        rightButton.setVisibility(View.VISIBLE);

        labelText.setText("收到的图片");
        titleText.setText("图片查看");
    }

    @Override
    protected void setupExtras() {
        // Saves the image URL as an unread ChatNotice only when storage is ready. An insert id of
        // -1 is reported as already collected, and any other id as success.
        super.setupExtras();
        if ( !ChatSettings.isStorageReady() ) {
            ToastUtil.show(this, "未检测到SD卡，收藏失败!");
        } else {
            // save
            ChatNotice notice = new ChatNotice();
            notice.setRead( false );
            notice.setNoticeText(imageUrl);
            notice.setNoticeTime(ChatSdk.userId);

            long id = DataManager.getInstance().getCollectDao().insert(notice);
            if (id == -1L) {
                ToastUtil.show(this, "图片已收藏");
            } else {
                ToastUtil.show(this, "收藏成功");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the image and labels on every start, so returning to the screen picks up an
        // image cached in the meantime.
        loadData();
    }
}

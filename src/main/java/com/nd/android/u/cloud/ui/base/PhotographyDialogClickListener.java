/*
 * Maps the avatar dialog's item index to an action: 0 starts the camera, 1 the gallery; other
 * indices do nothing.
 */
package com.nd.android.u.cloud.ui.base;

import android.content.DialogInterface;

class PhotographyDialogClickListener implements DialogInterface.OnClickListener {
	final PhotographyActivity activity;
	
	PhotographyDialogClickListener(PhotographyActivity photographyActivity) {
		activity=photographyActivity;
	}

	@Override
	public void onClick(final DialogInterface dlg, final int which) {
		switch (which) {		
		case 0:// 相机拍摄
			activity.openCamera();
			break;
		case 1:// 手机相册
			activity.openGallery();
			break;
		}
	}
}

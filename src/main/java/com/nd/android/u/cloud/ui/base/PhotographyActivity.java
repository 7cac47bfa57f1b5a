/*
 * Lets the user replace their avatar. showAvatarPicker offers camera or gallery; the chosen intent
 * returns to onActivityResult, which decodes and downscales the picture into scaledBitmap and then
 * asks the system crop activity for a square image returned inline. The crop result becomes
 * croppedBitmap plus a small thumbnail, the temporary camera file is deleted, and startUpload runs
 * UpdateUserTask with PhotographyUploadCallback, which shows and dismisses the progress dialog and
 * refreshes the avatar. Request codes tie each result to its step: camera or pick, then crop, then
 * upload.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.nd.android.app.image.ImageViewUtils;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.api.endpoint.FaceApi;
import com.nd.android.u.cloud.update.BitmapUtils;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.io.File;

public class PhotographyActivity extends HeaderActivity {
	
	public UserProfile user;
	/**
	 * Size bound passed to scaleToMaxSide and loadRotated for the source picture; public and
	 * static, so it applies to every instance.
	 */
	public static int maxBitmapSize=480;
	/**
	 * Sent as both outputX and outputY with a 1:1 aspect, so a 100 by 100 crop is requested.
	 */
	public static int cropOutputSize=100;
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult uses them to tell camera,
	 * gallery and crop results apart.
	 */
	final private int requestCamera=1;
	final private int requestPick=2;
	final private int requestCrop=3;

	/**
	 * File the camera writes into the root of external storage; the same path is rebuilt when the
	 * camera result comes back.
	 */
	final private String tempFileName="camera-t.jpg";
	protected ImageView avatarView;

	private File tempCameraFile=null;
	/**
	 * Package-visible so PhotographyUploadCallback can read thumbnailBitmap when caching the new
	 * head image.
	 */
	Bitmap croppedBitmap=null;
	private Bitmap scaledBitmap=null;
	Bitmap thumbnailBitmap=null;
	
	/**
	 * Kept so startUpload can see whether an upload is still running.
	 */
	private BaseTask uploadTask;
	private TaskListener uploadCallback = new PhotographyUploadCallback(this);
	/**
	 * 刷新头像
	 */
	final void refreshAvatar(){
		// Nothing is loaded until user is set.
		if(user!=null){
			ImageViewUtils.loadHeadImageWithUrl(avatarView, user.getUid(), 0,FaceApi.buildFaceUrl(user.getUid()));
		}
	}

	void showProgressDialog(String message){		
		// Stores the dialog in the inherited progressDialog field, which PhotographyUploadCallback
		// dismisses when the upload ends.
		progressDialog = ProgressDialog.show(this,message , "正在保存,请稍候..", true);
	}
	void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File sd = Environment.getExternalStorageDirectory();
			Uri cameraFileUri = Uri.fromFile(new File(sd, tempFileName));
			// EXTRA_OUTPUT makes the camera save the full picture to the temp file;
			// onActivityResult reads that file first.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);

			// Failures to start the camera, such as no app handling the intent, are printed and
			// ignored.
			startActivityForResult(intent, requestCamera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		startActivityForResult(intent, requestPick);
	}
	private void startUpload() {
		// A new task starts only when none exists or the last one is not RUNNING, so a second crop
		// during an upload does not start a parallel upload.
		if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadTask = new UpdateUserTask(this);
			uploadTask.setListener(uploadCallback);
			TaskParams params = new TaskParams();
			uploadTask.execute(params);
		}
	}
	
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, including any temp file.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == requestCamera) {
				try {
					
					File sd = Environment.getExternalStorageDirectory();
					tempCameraFile = new File(sd, tempFileName);
					// First tries the file the camera was told to write.
					scaledBitmap=BitmapUtils.decodeSampled(tempCameraFile.getAbsolutePath(), 1200);
					Uri cameraFileUri;
					// When that file gives nothing, the picture is taken from the result URI
					// through its DATA column; each missing piece ends the handling early.
					if (scaledBitmap==null) {
						if(data.getData()==null)return;
						cameraFileUri = data.getData();
						
						
						String[] pojo = { MediaStore.Images.Media.DATA };
						// pojo only supplies the column name; the query itself uses a null
						// projection.
						Cursor cursor = this.getContentResolver().query(cameraFileUri, null, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(pojo[0]);
						if(columnIndex<0)return;
						scaledBitmap=BitmapUtils.decodeSampled(cursor.getString(columnIndex), 600);
						if(scaledBitmap==null)return;
					}else cameraFileUri =Uri.fromFile(tempCameraFile);
				
					// The crop activity is fed the source URI, not this bitmap; the bitmap is kept
					// so the crop step can check that a source was loaded.
					scaledBitmap=BitmapUtils.scaleToMaxSide(scaledBitmap,maxBitmapSize);
					// Crop options: 1:1 aspect, a cropOutputSize square, and return-data so the
					// result arrives as the "data" extra read in the requestCrop branch.
					Intent intent = new Intent("com.android.camera.action.CROP"); 
					intent.setDataAndType(cameraFileUri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", cropOutputSize);
					intent.putExtra("outputY", cropOutputSize);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, requestCrop);

				} catch (Exception e) {
					e.printStackTrace();
					// On any error the temp camera file, if already set, is deleted.
					if(tempCameraFile!=null) {
						Log.v("PhotographyActivity","mTempCameraFile.delete(1)");
						tempCameraFile.delete();
					}
				}
			} else if (requestCode == requestPick) {
				try {
					Uri mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {

						// Stays empty when the query gives no cursor or no row.
						String path = "";
						
						String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.SIZE };

						Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), mImageCaptureUri, proj);
						if (cursor != null && cursor.moveToNext()) {
							path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						Log.v("PhotographyActivity","path1: "+ path);
						// Crop starts only when this load succeeds; otherwise the pick ends
						// silently.
						scaledBitmap=BitmapUtils.loadRotated(path, maxBitmapSize);
						if(scaledBitmap!=null){

						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(mImageCaptureUri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", cropOutputSize);
						intent.putExtra("outputY", cropOutputSize);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, requestCrop);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == requestCrop) {

				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Copies the returned "data" bitmap; with no extras croppedBitmap keeps
						// its previous value.
						croppedBitmap = Bitmap.createBitmap((Bitmap) extras.getParcelable("data"));
						// The 40 by 40 thumbnail is what the upload callback caches as the head
						// image.
						thumbnailBitmap=BitmapUtils.scaleExact(croppedBitmap, 40,40);
					}
					// The temp file is deleted after every crop result, whether or not a bitmap
					// came back.
					if (tempCameraFile!=null) {
						Log.v("PhotographyActivity","mTempCameraFile is delete ");
						tempCameraFile.delete();
					}
					
					// Upload needs both the cropped image and the source loaded in the earlier
					// step.
					if (croppedBitmap != null && scaledBitmap!=null) {
						startUpload();
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other request code also removes the temp camera file.
				if(tempCameraFile!=null){
					Log.v("PhotographyActivity","mTempCameraFile1 is delete ");
					tempCameraFile.delete();
				}
			}
		}
	}

	public void showAvatarPicker() {
		// Needs mounted external storage; otherwise a toast is shown and no picker opens.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(this, "没有检测到SD卡，不能上传图片");			
			return;
		}

		// Item order matters: PhotographyDialogClickListener maps index 0 to the camera and 1 to
		// the gallery.
		final CharSequence[] languages = {"相机拍摄","手机相册"};		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传头像");
		builder.setItems(languages, new PhotographyDialogClickListener(this));
		final AlertDialog dlg = builder.create();
		dlg.show();
	}

	

	
	
}

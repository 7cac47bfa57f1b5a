/*
 * Checks the server for a newer app version and offers to download it. getResultCode is the work
 * UpdateThread runs off the UI thread; it fills the version buffers from CloudFacade.
 * UpdateHandler then calls onFinish when the code is 0, or showError with the returned string
 * resource ID. onFinish compares the server version with the installed one and shows either an
 * update dialog or a newest-version toast. Downloads go through prepareDownload and
 * startDownloadTask to ApkDownloader.
 */
package com.nd.android.u.cloud.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.FileUtils;
import com.nd.android.http.HttpException;
import com.nd.android.u.oap.R;

public class NewVersionChecker extends ProgressTask {

	private Handler handler2;
	/**
	 * Relative folder that FileUtils.getSdCardFilePath places under the SD card together with the
	 * APK file name.
	 */
	private String downloadDir = AppConfig.path + "/";
	private String apkPath;

	/**
	 * Filled by appending once per query; they stay empty when the query threw.
	 */
	private StringBuffer versionCode;
	private StringBuffer versionName;
	StringBuffer downloadUrl;

	public NewVersionChecker(Activity activity, Handler handler2, int type) {
		super(activity, type);
		this.handler2 = handler2;
		versionCode = new StringBuffer();
		versionName = new StringBuffer();
		downloadUrl = new StringBuffer();
	}

	void prepareDownload(final String url) {
		// 没有SD卡提示读取
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			Log.v("GetNewVersionProgress", "请装SD卡后更新版本");
			Toast.makeText(context, "请装SD卡后更新版本", Toast.LENGTH_LONG).show();
		} else {
			/** 生成目录 **/
			apkPath = FileUtils.getSdCardFilePath(downloadDir + FileUtils.getApkFileName());
			
			/** 1 删除可能存在的，如果没删除成功，说明是已安装的 **/
			if (FileUtils.deleteFile(apkPath))
			{
				Log.v("GetNewVersionProgress", "删除文件没有成功,已存在文件");
			} else {
				/** 2 开始进行下载 **/
				startDownloadTask(url);
			}
		}
	}

	void startDownloadTask(String url) {
		ApkDownloader target = new ApkDownloader(context);
		target.setTitle(PubUtil.getStringSafe(R.string.app_name));
		// The path from getSdCardFilePath is passed as the directory name, which start2 then joins
		// under the SD card root.
		target.setDirName(apkPath);
		target.setFileName(PubUtil.getStringSafe(R.string.app_name));
		target.setActivityClass((Class) null);
		target.setUrl(url);
		target.setIcon(R.drawable.uu_1);
		// Fixed notification ID 10001; taskId is left at 0, so this download is registered under
		// key 0.
		target.setNotificationId(10001);
		target.start2();
	}

	private int queryServerVersion() {
		int retCode = 0;

		try {
			OapApp app = CloudFacade.getInstance().getAppInfo(AppConfig.oapAppId, AppConfig.myProduct);

			// 提取版本号
			versionCode.append(app.getVer());
			versionName.append(app.getVerName());
			downloadUrl.append(app.getDownloadUrl());
		}

		catch (HttpException e) {
			e.printStackTrace();
			// With the network up, an HttpException still returns 0, so onFinish runs with empty
			// buffers and shows the newest-version toast; with the network down, showError
			// receives connect_server_error.
			retCode = (CommonUtil.isNetworkAvailable()) ? 0 : R.string.connect_server_error;
		}

		return retCode;
	}

	@Override
	public int getResultCode() {
		return queryServerVersion();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		Log.v("GetNewVersionProgress", "versonCode:" + versionCode + "  versonName:" + versionName + " url" + downloadUrl);
		// Example: server version "12" against installed 11 gives 1, which is positive, so the
		// update dialog appears; an empty URL always leads to the toast.
		if (downloadUrl != null && downloadUrl.length() > 0 && (CommonUtil.parseIntSafe(versionCode.toString()) - PubUtil.getVersionCode(context)) > 0) {
			// handler2 receives 1 before the dialog is shown whenever an update is offered.
			handler2.sendEmptyMessage(1);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.dialog_icon);
			builder.setTitle("新版本更新");
			builder.setMessage("检测到最新版本号" + versionName.toString() + ",立即下载并更新?");
			builder.setPositiveButton("立即更新", new ConfirmClickListener(this));
			builder.setNegativeButton("以后再说", new DismissClickListener(this));
			builder.create();
			builder.show();
		} else {
			PubUtil.showToast(context, R.string.newest_version);
		}
	}

}

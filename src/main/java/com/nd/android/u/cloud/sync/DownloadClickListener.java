package com.nd.android.u.cloud.sync;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.update.ApkDownloader;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.oap.R;

/**
 * Starts an APK download for the app when the dialog button is pressed, unless one is already
 * running.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {

    private final OapApp item;
    private final Context context;

    DownloadClickListener(OapApp item,Context context){
        this.item = item;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int  which){
        dialog.dismiss();

        // The task map is keyed by app id and prevents a second download of the same app while one
        // is in progress.
        if(ApkDownloader.getTaskMap().containsKey(item.appId))
            PubUtil.showToastText(context, item.name + "正在下载！");
        else{
            ApkDownloader _downloader = new ApkDownloader(context);
            _downloader.setTitle(item.getName());
            _downloader.setTaskId(item.appId);
            _downloader.setDirName(AppConfig.downloadPath);
            // The file name comes from this application's app_name string, not from the item's
            // name.
            _downloader.setFileName(context.getString(R.string.app_name));
            _downloader.setActivityClass(null);
            _downloader.setUrl(item.downloadUrl);
            _downloader.setIcon(R.drawable.icon_sys_bar_download);
            // A fixed notification id means concurrent downloads share a single notification slot.
            _downloader.setNotificationId(10001);
            _downloader.start2();
        }
    }
}

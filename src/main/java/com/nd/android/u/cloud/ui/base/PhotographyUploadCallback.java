/*
 * Reacts to the avatar upload task: it shows a progress dialog when the task starts, and when it
 * ends reports success or failure by toast and dismisses the dialog. On success it caches the 40
 * by 40 thumbnail under the user's face URL when a conversation is open, sends a command pair and
 * reloads the avatar view.
 */
package com.nd.android.u.cloud.ui.base;

import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class PhotographyUploadCallback extends AbstractTaskListener{
		final PhotographyActivity activity;
		
		PhotographyUploadCallback(PhotographyActivity photographyActivity) {
			activity=photographyActivity;
		}

		@Override
		public String getName() {
			return "deleteGroup";
		}

		@Override
		public void onTaskStart(BaseTask task) {
			activity.showProgressDialog("更改头像中");
		}

		@Override
		public void onTaskFinished(BaseTask task, TaskStatus status) {
			if (status==TaskStatus.OK) {
				
				if (ChatSessionManager.getInstance().getCurrentConversation()!=null) {
					Log.v("PhotographyActivity", "清缓存");
					// Example: with uid 42 the URL is outOapServiceUrl followed by
					// /face?uid=42&size=f40.
					String url =""+AppConfig.outOapServiceUrl+"/face?uid="+activity.user.getUid()+"&size=f40";				
					OapApplication.getImageLoader().saveHeadImage(activity.user.getUid(),url,activity.thumbnailBitmap);
				}
				CommandSender.getInstance().sendIntPair(0,0);			
				activity.refreshAvatar();
				ToastUtil.showToast(activity,"头像上传成功!");
			} else {
				ToastUtil.showToast(activity,"头像上传失败!");
			}
			
			// Dismissed on both outcomes.
			if (activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
		}
}

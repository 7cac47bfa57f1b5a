/*
 * Fills the profile detail screen once the extended-profile load task ends. On OK the current
 * conversation is updated first, then the fax, gender, birthday, blood type, description, site,
 * address and postcode from the activity's user are written into their text views. Gender and
 * blood type are parsed to ints and mapped to labels, while the other fields go through
 * display-text conversion. Any other status is only logged.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.task.AbstractTaskListener;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskStatus;

class MyDetailLoadCallback extends AbstractTaskListener {

	MyDetailLoadCallback(MyDetailActivity activity) {
		this.activity = activity;
	}

	private final MyDetailActivity activity;

	@Override
	public void onTaskFinished(BaseTask task, TaskStatus status) {

		if (status == TaskStatus.OK) {

			// The current conversation's extended-info state is set to 1 and saved through the search
			// service before the fields are filled.
			ChatSessionManager.getInstance().getCurrentConversation()
					.setIsGetExtInfo(1);
			CloudServiceLocator
					.getInstance()
					.getSearchService()
					.updateProfile(
							ChatSessionManager.getInstance()
									.getCurrentConversation());

			activity.faxText.setText(StringUtil.toDisplayText(
					activity.user.getFax()));
			activity.sexText.setText(ProfileLabels.getGenderName(CommonUtil
					.parseIntSafe(activity.user.getGender())));

			// A "0000-00-00" placeholder or an empty birthday is cleared to null and the birthday
			// view is left as it was; any other value is shown.
			if ("0000-00-00".equals(activity.user.getBirthday())
					|| StringUtil.isEmpty(activity.user.getBirthday())) {
				activity.user.setBirthday(null);
			} else {
				activity.birthdayText.setText(StringUtil.toDisplayText(activity.user
						.getBirthday()));
			}

			activity.bloodText.setText(ProfileLabels.getBloodTypeName(CommonUtil
					.parseIntSafe(activity.user.getBlood())));

			activity.explainText.setText(StringUtil.toDisplayText(activity.user.getDescription()));
			activity.homepageText.setText(StringUtil.toDisplayText(activity.user.getSite()));
			activity.addressText.setText(StringUtil.toDisplayText(activity.user.getAddress()));
			activity.postcodeText.setText(StringUtil.toDisplayText(activity.user.getPostcode()));
		} else {
			Log.i("MyDetailBaseActivity", "取用户扩展资料失败");
		}
	}
}

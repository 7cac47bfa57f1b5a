/*
 * A background task that saves one edited profile field. It maps the tapped row's view id to a
 * server JSON key and sends that object. Only after the call succeeds does it copy the value onto
 * the current conversation and update the stored profile. The task name is set to the field's
 * display label.
 */
package com.nd.android.cloud.activity;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import org.json.JSONException;
import org.json.JSONObject;

class SaveFieldTask extends BaseTask {

	final MyDetailActivity activity;
	private String logTag = "UpdateUserTask";

	SaveFieldTask(MyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doTask(TaskParams... params) {
		// Reads the string value and the row's view id from the first params. A read failure is
		// only logged, leaving value null and viewId 0.
		TaskParams taskParams = params[0];
		String value = null;
		int viewId = 0;

		try {
			value = taskParams.getString("value");
			viewId = taskParams.getInt("viewId");

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject json = new JSONObject();

			// Each case sets both the label for the field and its JSON key; for example, the email
			// row sends {"email": value}. An id that matches no case leaves the object empty and
			// the name unchanged.
			switch (viewId) {
				case R.id.my_contact_rl_mobilephone :
					name = "常用手机";
					json.put("mobilephone", value);
					break;
				case R.id.my_contact_rl_fax :
					name = "传真";
					json.put("fax", value);
					break;
				case R.id.my_contact_rl_email :
					name = "电子邮箱";
					json.put("email", value);
					break;
				case R.id.my_contact_rl_address :
					name = "联系地址";
					json.put("addr", value);
					break;
				case R.id.my_contact_rl_postcode :
					name = "邮编";
					json.put("postcode", value);
					break;
				case R.id.my_contact_rl_sex :
					name = "性别";
					json.put("gender", value);
					break;
				case R.id.my_contact_rl_blood :
					name = "血型";
					json.put("blood", value);
					break;
				case R.id.my_contact_rl_birtyday :
					name = "生日";
					json.put("birthday", value);
					break;
				case R.id.my_contact_rl_homepage :
					name = "个人主页";
					json.put("site", value);
					break;
				case R.id.my_contact_rl_explain :
					name = "个人说明";
					json.put("description", value);
					break;
			}
			// Either failure returns before any local change, so the conversation keeps its old
			// value.
			CloudFacade.getInstance().handleBindUserJson(json);
		} catch (HttpException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		// This second switch must list the same row ids as the first, so the local copy matches
		// the key sent to the server.
		switch (viewId) {
			case R.id.my_contact_rl_mobilephone :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setMobilephone(value);
				break;
			case R.id.my_contact_rl_fax :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setFax(value);
				break;
			case R.id.my_contact_rl_email :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setEmail(value);
				break;
			case R.id.my_contact_rl_address :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setAddress(value);
				break;
			case R.id.my_contact_rl_postcode :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setPostcode(value);
				break;
			case R.id.my_contact_rl_sex :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setGender(value);
				break;
			case R.id.my_contact_rl_blood :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setBlood(value);
				break;
			case R.id.my_contact_rl_birtyday :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setBirthday(value);
				break;
			case R.id.my_contact_rl_homepage :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setSite(value);
				break;
			case R.id.my_contact_rl_explain :
				ChatSessionManager.getInstance().getCurrentConversation()
						.setDescription(value);
				break;
		}

		// Stores the updated conversation through the search service once the field has been set.
		CloudServiceLocator.getInstance().getSearchService()
				.updateProfile(ChatSessionManager.getInstance().getCurrentConversation());
		return TaskStatus.OK;
	}
}

/*
 * Picks the group face drawable for an ImageView from the unread message count and a boolean
 * preference.
 */
package com.nd.android.app.image;

import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;

public class GroupFaceImageUtils
{
	public static void setGroupFaceImage(ImageView iv,String key)
	{
		// With no unread messages the masked image is shown whatever the preference says;
		// otherwise the preference named by key, which defaults to true when unset, chooses
		// between the open face and the mask.
		if (ChatSessionManager.getInstance().getUnreadCount() == 0)
		{
			iv.setImageResource(R.drawable.group_maskmsg_big);
		}
		else
		{
			boolean isOpen = PreferenceManager.getDefaultSharedPreferences(OapApplication.getAppContext().getApplicationContext()).getBoolean(key, true);
			if (isOpen)
			{
				iv.setImageResource(R.drawable.group_face);
			}else
			{
				iv.setImageResource(R.drawable.group_maskmsg_big);
			}
		}
	}
}

package com.nd.android.u.chat.image;

import android.widget.ImageView;

import com.nd.android.u.oap.R;

/**
 * 设置群组的小头像
 *
 */
public class GroupFaceHelper
{
	/**
	 * 设置群组默认头像
	 *
	 * @param view       要设置的view对象
	 * @param strGroupId 组ID-全局
	 */
	public static void setGroupFace( ImageView view, String strGroupId )
	{
		view.setImageResource( R.drawable.group_face );
	}
}

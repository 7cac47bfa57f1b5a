/*
 * Callback that receives a loaded icon drawable together with its source URL.
 */
package com.nd.rj.common.recommend;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

	public void onDrawableLoaded(Drawable d,String url);
}

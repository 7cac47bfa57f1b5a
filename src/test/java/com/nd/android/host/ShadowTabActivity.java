/*
 * Makes Robolectric report an activity's parent when ShadowActivity's own field is empty, by
 * reading the parent the framework stored on the real activity.
 */
package com.nd.android.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own that only tests set, so
 * an ActivityGroup's tabs (started by its LocalActivityManager, as MainActivity does) would see no
 * parent. This one falls back to the parent Android gave the activity when it was attached.
 */
@Implements(Activity.class)
public class ShadowTabActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent set through the shadow still wins. Only a null from super falls through to
		// mParent, and null is returned when that is unset too.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}

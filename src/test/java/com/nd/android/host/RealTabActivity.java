package com.nd.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a detached TabHost of its own, so a TabActivity's
 * tabs (NdCommonRegist's) never start. This one leaves TabActivity as Android has it: the TabHost of
 * the content view, set up with the LocalActivityManager that starts each tab's activity.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}

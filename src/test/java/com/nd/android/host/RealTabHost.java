package com.nd.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow only records the tab specs; this one leaves TabHost as Android has
 * it (tab indicators in the TabWidget, each tab's content started when it is shown).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** And its tab specs as Android has them (indicator and content kept by the spec itself). */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

// Stand-in for ViewPagerIndicator's page-title provider (obfuscated name f): a pager adapter that names its pages.
package com.viewpagerindicator;

public interface f {
	/** Title of the page at the position. */
	String a(int position);
}

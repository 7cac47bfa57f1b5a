// Stand-in for ViewPagerIndicator's footer indicator style (obfuscated name c); only the style the app picks.
package com.viewpagerindicator;

public enum c {
	Underline
}

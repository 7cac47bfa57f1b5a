package com.nd.android.u.chat.handwrite;

import android.graphics.Path;

/**
 * One layout unit. kind 0 is a glyph path, 1 a space and 2 a line break.
 */
public class Stroke {
	
	public Path path;
	public static Path emptyPath = new Path();
	public int color = 0xffff0000;
	public int kind = 0;
	public float width;

	public Stroke() {
		super();
	}
	
	public Stroke(Path path, int aColor, float aWidth) {
		super();
		this.path = path;
		kind = 0;
		color = aColor;
		width = aWidth;
	}
}

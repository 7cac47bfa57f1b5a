/*
 * Holds the int measurements of an item layout: item and text size, minimum width and height,
 * paddings, gaps, margins and a line count, each with plain accessors.
 */
package com.nd.android.cloud.bean;

public class LayoutConfig {
	private int itemSize;
	private int minWidth;
	private int minHeight;
	private int paddingTop;
	private int paddingBottom;
	private int gapX;
	private int textSize;
	private int gapY;
	private int marginLeft;
	private int marginRight;
	private int lineCount;

	/**
	 * Sets nonzero defaults: minWidth, minHeight, gapX, gapY and lineCount start at 1, itemSize at
	 * 8 and textSize at 23. Paddings and margins stay 0. lineCount has no getter or setter, so it
	 * keeps the value 1.
	 */
	public LayoutConfig() {
		super();
		this.minWidth = 1;
		this.minHeight = 1;
		this.gapX = 1;
		this.gapY = 1;
		this.lineCount = 1;
		this.itemSize = 8;
		this.textSize = 23;
		}
	
	public int getItemSize() {
		return itemSize;
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}
	
	public int getMarginLeft() {
		return marginLeft;
	}
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public int getMarginRight() {
		return marginRight;
	}
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	public int getMinHeight() {
		return minHeight;
	}
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public int getPaddingTop() {
		return paddingTop;
	}
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}
	public int getPaddingBottom() {
		return paddingBottom;
	}
	public void setGapX(int gapX) {
		this.gapX = gapX;
	}
	public int getGapX() {
		return gapX;
	}
	public void setGapY(int gapY) {
		this.gapY = gapY;
	}
	public int getGapY() {
		return gapY;
	}
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}
	public int getMinWidth() {
		return minWidth;
	}
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}
}

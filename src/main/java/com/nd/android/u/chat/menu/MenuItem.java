/*
 * Holds one menu entry: a numeric id, a title, the drawable name it was read with, and the
 * resolved drawable resource id, where 0 means no icon.
 */
package com.nd.android.u.chat.menu;

public class MenuItem {
	private int id;
	private String title;
	private String background;
	private int iconRes;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public int getIconRes() {
		return iconRes;
	}
	public String getBackground() {
		return background;
	}
	
	@Override
	public String toString() {
		return "[menuitem]:" + this.title + "," + this.id + "," + this.background;
	}
}

/*
 * Plain holder for one menu entry: a numeric id, a display title, a drawable resource id for the
 * icon, and the drawable name that icon was resolved from.
 */
package com.nd.android.u.menu;

public class MenuItem {
	private int id;
	private String title;
	private int icon;
	public  int getId() {
		return id;
	}
	public  void setId(int id) {
		this.id = id;
	}	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getIcon() {
		return icon;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getBackground() {
		return background;
	}
	@Override
	public String toString(){
		// The icon id is left out of this debug text.
		return "[menuitem]:"+title+","+id+","+background;
	}
	private String background;
}

/*
 * Immutable menu entry holding a label and a checkbox flag, both fixed at construction since
 * neither field has a setter.
 */
package com.nd.android.cloud.bean;

/**
 * 功能菜单项：名称及是否带勾选框（checkFlag 为 0 时不显示勾选框）。
 */
public class FunItem {
	private String name;
	private int checkFlag;

	public FunItem(String name, int checkFlag) {
		this.name = name;
		this.checkFlag = checkFlag;
	}

	public String getName() {
		return name;
	}

	public int getCheckFlag() {
		return checkFlag;
	}
}

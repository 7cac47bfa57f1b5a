/*
 * Keeps a level and a role type, and maps the type to a Chinese label; setRoleType and setType
 * write the same field.
 */
package com.nd.android.cloud.bean;

public class RoleInfo {
	private int level;

	private int roleType;

	public RoleInfo () {

	}

	public int getLevel () {
		return level;
	}

	public void setLevel (int level) {
		this.level = level;
	}

	public String getRoleName () {
		// Codes 0 to 4 get fixed labels, with 4 giving a loading text; any other code, such as -1
		// or 5, keeps this unknown label.
		String name = "未知";
		switch (roleType) {
		case 0:
			name = "我的班级";
			break;
		case 1:
			name = "学生";
			break;
		case 2:
			name = "老师";
			break;
		case 3:
			name = "家长";
			break;
		case 4:
			name = "正在读取...";
			break;
		}
		return name;
	}

	public void setRoleType (int roleType) {
		this.roleType = roleType;
	}

	public void setType (int roleType) {
		this.roleType = roleType;
	}

	public int getRoleType () {
		return roleType;
	}
}

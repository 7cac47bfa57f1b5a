/*
 * Column names for a stored user profile: identity fields such as uid, username, uap_uid and
 * nickname, the user's unit and role, contact and personal profile fields, and update timestamps.
 * It ends with flags that record whether the full and extended info were fetched, and the
 * group-message receive setting. The class holds only this public static array next to what
 * BaseColumns already supplies.
 */
package com.nd.android.u.cloud.columns;

import android.provider.BaseColumns;

public class UserColumns implements BaseColumns
{
	public final static String[] columns = new String[]
	{
		"_id",
		"uid",               //uid
		"username",          //username
		"mobilephone",
		"type",              //类型
		"workid",            //工号
		"studentid",         //学号
		"duty",              //职称或职位
		"mobilephone",       //手机
		"email",             //邮箱
		"unitid",            //企业id
		"unitname",          //单位名称
		"unitshortname",     //单位简称
		"unitcode",          //单位code
		"unittype",          //单位类型
		"isadmin",           //是否是管理员
		"uap_uid",           //uap_uid
		"nickname",          //昵称
		"joindate",          //加入日期
		"telephone",         //电话号码
		"signature",         //签名
		"updatetime",        //更新时间
		"friend_updatetime", //好友更新的标志
		"isactive",          //此用户是否已经激活
		"sysavatar", 		 //系统头像
		"gender",            //性别
		"birthday",          //生日
		"blood",             //血型
		"site",              //个人主页  
		"description",       //个人简介
		"fax",              //传真
		"addr",             //地址
		"postcode",         //邮编
		"isgetall",         //是否已经获得全部数据
		"isgetextinfo",     //是否已经获取扩展信息
		"receivegroupmsg"   //讨论组消息接收设置
	};
}

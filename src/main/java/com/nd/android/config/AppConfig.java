/*
 * Loads the app's settings once, when the class is first initialized. getConfigPath picks a
 * classpath properties file from the compile-time APP_TYPE constant, and the static block reads
 * that file and overwrites the public static fields with trimmed values. A key missing from the
 * file falls back to the default written in its getProperty call, and for the last four lookups
 * that default is the field's own initializer value. If the resource can't be found, each field
 * keeps its initializer value, and fields without one stay null or 0.
 */
package com.nd.android.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	public static String shareFileServiceUrl = "";
	public static String helpUpdateUrl = "";
	public static String officialWebsiteUrl = "";
	public static String registerUrl = "";
	public static String getPassUrl = "";
	public static String lbsUrl = "";
	public static int lbsPort = 0;
	/**
	 * myProduct, messageLength and flurryKey have no initializer, so they stay null or 0 when the
	 * properties resource is absent.
	 */
	public static String myProduct;
	public static int messageLength;
	public static String flurryKey;
	public static String outOapServiceUrl = "";
	public static String innerOapServiceUrl = "";
	public static String path = "";
	public static String downloadPath = "";
	public static int oapAppId = 0;
	/**
	 * The static block never reads clientType or statusCode from the file, so only these
	 * initializers or direct assignments set them.
	 */
	public static int clientType = 11;
	// 建议反馈产品
	public static String suggestProductId = "1131";
	public static String suggestProductName = "";
	// jxl权限消息
	public static String jxlAuthorityMessage;
	//短信提醒用词
	public static String smsNotifyText;
	//应用转发action
	public static String appAction;
	//keepalive转发
	public static String actionKeepalive;
	//系统转发
	public static String sysAction;
	//消息中转转发
	public static String msgAction;
	public static String prodId;
	public static int statusCode = 403;
	// 帐号库(rj.common)的服务地址: UAP 注册/用户信息、建议反馈、软件推荐
	public static String uapServiceUrl = "http://uap.portal.example/";
	// 登录、注册时加密密码的RSA公钥模数
	public static String rsaModulus = "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9";
	/**
	 * Like uapServiceUrl and rsaModulus above, this initializer value becomes the fallback in the
	 * static block when its key is missing.
	 */
	public static String suggestServiceUrl = "http://api.suggest.example/";
	public static String recommendServiceUrl = "http://api.ad.example/";

	
	
	//1:家校通 ; 2:PHP ;	3:网院 ; 4:信息技术家校通 ; 5:UAP; 6:云管理家校通
	public static final int APP_TYPE = 1;

	/**
	 * APP_TYPE is final and equal to 1, so the switch always takes case 1, and any unknown value
	 * falls back to the same file. The leading slash makes Class.getResourceAsStream resolve from
	 * the classpath root instead of this package's folder. With APP_TYPE 5, for example, the
	 * result would be "/assets/config-uap.properties".
	 */
	public static String getConfigPath() {
		String filePath = "";
		switch(APP_TYPE)
		{
		case 1:
			filePath = "/assets/config-edu.properties";
			break;
		case 2: 
			filePath = "/assets/config-sass.properties";
			break;
		case 3: 
			filePath = "/assets/config-sass-wy.properties";
			break;
		case 4: 
			filePath = "/assets/config-yqcz-edu.properties";
			break;
		case 5: 
			filePath = "/assets/config-uap.properties";
			break;
		case 6: 
			filePath = "/assets/config-cloud.properties";
			break;
		default:
			filePath = "/assets/config-edu.properties";
			break;
		}
		return filePath;
	}
	/**
	 * Returns the field's current value, which other code can reassign because the field is
	 * public.
	 */
	public static String getShareFileServiceUrl() {
		return shareFileServiceUrl;
	}



	static {

		// getResourceAsStream returns null when the file isn't on the classpath, and that skips
		// the whole block.
		InputStream is = AppConfig.class.getResourceAsStream(getConfigPath());
		if (is != null) {
			Properties p = new Properties();
			try {
				// If loading throws, the stack trace is printed and the lookups below still run
				// against p.
				p.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// trim() also removes trailing spaces, which Properties.load keeps in a value, so "abc
			// " is stored as "abc".
			shareFileServiceUrl = p.getProperty("SHARE_FILE_SERVICE_URL", "").trim();
			helpUpdateUrl= p.getProperty("HELP_UPDATE_URL", "").trim();
			officialWebsiteUrl= p.getProperty("OFFICIALWEBSITE_URL", "").trim();
			registerUrl= p.getProperty("REGISTER_URL", "").trim();
			getPassUrl= p.getProperty("GETPASS_URL", "").trim();
			lbsUrl= p.getProperty("LBS_URL", "").trim();
			// A value that isn't an integer makes Integer.valueOf throw NumberFormatException,
			// which escapes the static block and fails class initialization. The same holds for
			// OAP_APPID below.
			lbsPort= Integer.valueOf(p.getProperty("LBS_PORT", "4502").trim());
			myProduct= p.getProperty("MYPRODUCT", "").trim();
			messageLength= Integer.valueOf(p.getProperty("MESSAGELENG", "").trim());	
			flurryKey=  p.getProperty("FLURRYKEY", "YOUR_FLURRY_KEY").trim();
			outOapServiceUrl = p.getProperty("OUTOAPSERVICEURL", "").trim();
			innerOapServiceUrl = p.getProperty("INNEROAPSERVICEURL", "").trim();
			path = p.getProperty("PATH", "91UO").trim();
			downloadPath = p.getProperty("DOWNLOAD_PATH", "91usass/download").trim();
			suggestProductId= p.getProperty("SUGGESTPRODID", "1131").trim();
			suggestProductName= p.getProperty("SUGGESTPRODNAME", "91办公助手android版本").trim();
			jxlAuthorityMessage= p.getProperty("JXLAUTHORITY", "尊敬的用户，您没有家校通通知权限，谢谢").trim();
			smsNotifyText=p.getProperty("SMSNOTIFY", "家教通").trim();
			// These three action fields share one default, so a file without APPACTION, SYSACTION
			// and MSGACTION leaves all three holding the same string.
			appAction= p.getProperty("APPACTION", "com.nd.android.u").trim();
			sysAction= p.getProperty("SYSACTION", "com.nd.android.u").trim();
			msgAction= p.getProperty("MSGACTION", "com.nd.android.u").trim();
			actionKeepalive= p.getProperty("ACTION_KEEPALIVE", "com.nd.android.u.ACTION_KEEPALIVE").trim();
			prodId= p.getProperty("PRODID", "1131").trim();
			oapAppId = Integer.valueOf(p.getProperty("OAP_APPID", "113").trim());
			// Passing the field as its own default works because Java runs static initializers in
			// textual order, so the values declared above are already set when this block runs.
			uapServiceUrl = p.getProperty("UAPSERVICEURL", uapServiceUrl).trim();
			rsaModulus = p.getProperty("RSA_MODULUS", rsaModulus).trim();
			suggestServiceUrl = p.getProperty("SUGGESTSERVICEURL", suggestServiceUrl).trim();
			recommendServiceUrl = p.getProperty("RECOMMENDSERVICEURL", recommendServiceUrl).trim();
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



}

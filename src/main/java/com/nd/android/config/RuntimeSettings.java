/*
 * Keeps process-wide settings for logging, the LBS server, the package name and the main activity
 * class in public static fields, changed only through setters or direct writes. The getters for
 * log name, LBS host and LBS port treat an unset value as a request for a default and store that
 * default back. Later reads then return it until a setter replaces it.
 */
package com.nd.android.config;

public class RuntimeSettings {
    public static boolean debugEnabled = false;
    public static String logTag = ""; // Tag log
    public static int logLevel; // Level log
    /**
     * No getter for this flag exists here, so the field itself is the only way to read it.
     */
    public static boolean loggingEnabled = true;     // Enable log
	public static String logName; // logName
	public static String lbsHost;  // lbs服务器
	public static int lbsPortNumber;   //lbs服务器端口
	public static String packageName;
	public static Class mainActivityClass;
	
	/**
	 * 	设定日志名称
	 * @param logName
	 */
	public static void setLogName(String logName) {
		RuntimeSettings.logName = logName;
	}
	
	/**
	 * 	获取日志名称
	 * @return
	 */
	public static String getLogName() {
		// Only null counts as unset; an empty string passed to setLogName is returned as is.
		if (RuntimeSettings.logName == null) {
			RuntimeSettings.logName = "91ulog";
		}
		return logName;
	}
	
	/**
	 * 	设定日志级别
	 * @param level
	 */
	public static void setLogLevel(int level) { 
		logLevel = level;
	}
	
	/**
	 * 	获取日志级别
	 * @return
	 */
	public static int getLogLevel() {
		return logLevel;
	}
		
	/**
	 * 	设置LBSHost
	 * @param lbsHost
	 */
	public static void setLbsHost(String lbsHost) {
		RuntimeSettings.lbsHost = lbsHost;
	}
	/**
	 * 	获取LBSHost
	 * @return
	 */
	public static String getLbsHost() {
		if (lbsHost == null) {
			lbsHost = "lbs.example";
		}
		return lbsHost;
	}	
	
	/**
	 * 	设置LBS PortNumber
	 * @param lbsPortNumber
	 */
	public static void setLbsPortNumber(int lbsPortNumber) {
		RuntimeSettings.lbsPortNumber = lbsPortNumber;
	}
	
	/**
	 * 	获取LBS PortNumber
	 * @return
	 */
	public static int getLbsPortNumber() {
		// Zero counts as unset, so after setLbsPortNumber(0) this getter returns 4502 and
		// overwrites the field with it.
		if (lbsPortNumber == 0) {
			lbsPortNumber = 4502;
		}
		return lbsPortNumber;
	}	
	
	/**
	 * 	设定日志Tag
	 * @param TAG
	 */
	public static void setLogTag(String TAG){
		logTag = TAG;
	}
	
	/**
	 * 	获取日志Tag
	 * @return
	 */
	public static String getLogTag(){
		return logTag;
	}
	
	/**
	 * 是否启用日志
	 * @param LOG_ENABLED
	 */
	public static void setLoggingEnabled(boolean LOG_ENABLED){
		loggingEnabled = LOG_ENABLED;
	}
	public static void setPackageName(String packageName) {
		RuntimeSettings.packageName = packageName;
	}
	public static void setMainActivityClass(Class name) {
		RuntimeSettings.mainActivityClass = name;
	}

	public static Class getMainActivityClass() {
		return RuntimeSettings.mainActivityClass ;
	}

}

/*
 * Static helpers for validating and parsing strings, formatting dates, times, sizes and durations,
 * testing network state, and keeping the login session current. The number parsers return 0
 * instead of throwing, and the integer ones fall back to parseNumber, which strips commas. The
 * date helpers read "yyyy-MM-dd" text by fixed character positions, and normalizeDate combines
 * them to check that a date string round-trips through a format. The session helpers read Session
 * and ChatSessionManager and re-verify the stored account once a reload is flagged or 30 minutes
 * have passed since the last sync.
 */
package com.nd.android.u.cloud.update.text;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.session.Session;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	public static boolean isDigits(String str){  
		
		// An empty string matches, because * allows zero digits.
		return Pattern.compile("[0-9]*").matcher(str).matches();  
	}
	
	/**
	 * Null gives 0. "1,234.5" fails the first parse, then parses as 1234.5 once the commas are
	 * removed. Text that still fails gives 0.
	 */
	public static double parseNumber(String str){
		double num = 0;
		try {
			num = str != null ? Double.parseDouble(str) : 0;
		} catch (NumberFormatException e) {
			try {
				num = Double.parseDouble(str.replaceAll(",", ""));
			} catch (NumberFormatException ex) {

			}
		}
		return num;
	}

	public static boolean isEmail(String str){
		// Empty input counts as valid here, as it does in isPhoneNumber and isMobileNumber.
		if ("".equals(str)) return true;

		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");  
		Matcher m = p.matcher(str);  

		return m.matches();  
	}	
	public static boolean isPhoneNumber(String str){
		if ("".equals(str)) return true;

		// Accepts an optional 3–4 digit area code with an optional hyphen, followed by 7–8 digits;
		// "010-12345678" passes.
		Pattern p = Pattern.compile("([0-9]{3,4}-?)?[0-9]{7,8}");
		Matcher m = p.matcher(str);
		return m.matches();  
	}

	public static boolean isMobileNumber(String str){
		if ("".equals(str)) return true;

		// Requires exactly 11 digits, the first of which is 1.
		Pattern p = Pattern.compile("1[0-9]{10}");   
		Matcher m = p.matcher(str);  
		return m.matches(); 
	}
	/**
	 * 取当前日期 (yyyy-mm-dd)
	 */
	public static String currentDate() {
		// Stays null only if formatting throws.
		String currentDate = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime = new Date();
			currentDate = dateFormat.format(currentTime);
		} catch (Exception e) {
			System.out.println("CommUtil.getCurrentDateTime" + e);
		}
		return currentDate;
	}
	
	/**
	 * 格式化日期时间 (yyyy-MM-dd HH:mm:ss)
	 */
	public static String formatDateTime(Date datetime) {
		String currentDate = null;
		// A null date gives "" rather than null.
		if(datetime == null){
		    currentDate = "";
		}else {
    		try {
    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			currentDate = dateFormat.format(datetime);
    		} catch (Exception e) {
    			System.out.println("CommUtil.getCurrentDateTime" + e);
    		}
		}
		return currentDate;
	}
	
	/**
	 * "12" parses directly. "12.7" fails Integer.parseInt, parseNumber returns 12.7, and the cast
	 * truncates it to 12. "1,000" gives 1000. Null or unparseable text gives 0.
	 */
	public static int parseIntSafe(String str){
		int num = 0;
		if(str != null){
			try{
				num = Integer.parseInt(str);
			}catch(NumberFormatException ex){
				double d = parseNumber(str);
				if(d != 0){
					num = (int)d;
				}
			}
		}
		return num;
	}
	
	public static long parseLongSafe(String str){
		long num = 0;
		if(str != null){
			try{
				// Same fallback as parseIntSafe, truncating to long.
				num = Long.parseLong(str);
			}catch(NumberFormatException ex){
				double d = parseNumber(str);
				if(d != 0){
					num = (long)d;
				}
			}
		}
		return num;
	}
	
	/**
	 * 比较是否其中的day,是否为今天(根据天来比较)
	 */
	public static boolean isToday(Date date){
		// Moves now to 23:59:59 today, keeping its milliseconds, and counts whole days back to
		// date. Any point earlier today is under one day, so it gives 0 and true. Yesterday at
		// 10:00 is about 1.6 days back, so it gives 1 and false. Future dates clamp to 0 and also
		// count as today.
		Date now = new Date();
		now.setHours(23);
		now.setMinutes(59);
		now.setSeconds(59);
		
		boolean ret;
		long nTime = now.getTime() - date.getTime();
		if(nTime < 0){
			nTime = 0;
		}
		
	    long dIffDays =  nTime/(24 * 60 * 60 * 1000); 
	       
	    
	    if(dIffDays==0)
	    	ret = true; 
	    else
	    	ret = false;
	    
	    return ret;
	}
	
	/**
	 * Computes beginTime minus endTime, rounded up to whole minutes: 90 s gives ceil(1.5) = 2, and
	 * −90 s gives ceil(−1.5) = −1.
	 */
	public static int minutesBetween(Date beginTime, Date endTime){
		long startTime = beginTime.getTime();
		long finishTime = endTime.getTime();
		
		return (int)Math.ceil((startTime - finishTime) * 1.0/(60*1000));
	}
	
	/**
	 * Times are compared as minutes since midnight. When end is after begin, both ends are
	 * inclusive. When they are equal, every time matches. Otherwise the range wraps midnight: for
	 * 22:00–07:00 (1320 and 420), 23:00 (1380) matches, but 12:00 (720) lies between 420 and 1320
	 * and is rejected.
	 */
	public static boolean isInTimeRange(int nStartHour, int nStartMinutes, int nEndHour, int nEndMinutes){
		Date now = new Date();
		int nNow = now.getHours() * 60 + now.getMinutes();
		int nBeginTime = nStartHour * 60 + nStartMinutes;
		int nEndTime = nEndHour * 60 + nEndMinutes;
		
		if(nEndTime > nBeginTime){
			return (nEndTime >= nNow) & (nNow >= nBeginTime);
		}else if(nBeginTime == nEndTime){
			return true;
		}else{
			return !(nBeginTime > nNow & nNow > nEndTime);
		}
	}
	
	public static boolean isInSilentHours(){
        // Dereferences the user info without a null check; isInReceivePeriod checks for null
        // first.
        return isInTimeRange(ChatSessionManager.getInstance().getUserInfo().getStartHour(), 
                ChatSessionManager.getInstance().getUserInfo().getStartMinute(),
                ChatSessionManager.getInstance().getUserInfo().getEndHour(),
                ChatSessionManager.getInstance().getUserInfo().getEndMinute());
        
	}

	/**
	 * With "receive in background" on (1, the default) messages alert at any hour; off (0), only
	 * inside the receive period.
	 */
	public static boolean isInReceivePeriod(){
		// Short-circuit order matters: null user info returns true before isInSilentHours would
		// dereference it.
		return ChatSessionManager.getInstance().getUserInfo() == null
				|| ChatSessionManager.getInstance().getUserInfo().getReceiveInBackground() == 1
				|| isInSilentHours();
	}

	public static boolean isBlankString(String input) {

		// Whitespace-only text counts as blank, unlike PubUtil.isBlank.
		return input == null || input.trim().equals("");
	}

	public static String[] splitString(String inputString, String nameValDelimiter) {

		if (isBlankString(inputString) || nameValDelimiter == null) {

			return null;
		}

		// Every character of the delimiter acts as a separator and empty tokens are skipped, so
		// "a,,b" split on "," gives ["a","b"]. Input made only of delimiters, such as ",,", leaves
		// zero tokens and returns null.
		StringTokenizer tokenizer = new StringTokenizer(inputString,nameValDelimiter);

		int tokenCount = tokenizer.countTokens();

		if (tokenCount < 1) {

			return null;
		}

		String[] tokens = new String[tokenCount];

		int curPos = 0;

		while (tokenizer.hasMoreTokens()) {

			tokens[curPos] = tokenizer.nextToken();
			curPos++;
		}

		return tokens;
	}

	/**
	 * 递归删除目录及其中的文件
	 */
	public static boolean deleteDirectory(File dir) {
		// Deletes depth-first. If listFiles returns null, because dir is not a directory or cannot
		// be read, the result is false. Failures on children are ignored, and the result reflects
		// only whether dir itself was deleted, which fails while it is still non-empty.
		int i = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {
					deleteDirectory(files[i]);
				}
			}
			return dir.delete();
		}
		return false;
	}

    public static String truncateTo10(String nodeId) {
        // Blank input gives ""; anything longer than 10 characters keeps its first 10.
        if(isBlankString(nodeId)){
            return "";
        }else if(nodeId.length() <= 10){
            return nodeId;
        }else{
            return nodeId.substring(0, 10);
        }
    }


    public static String ellipsize(String text, int n){
		// Text longer than n becomes its first n − 2 characters plus "..", so the total length is
		// n: "abcdefg" with n = 5 gives "abc..". This path needs n ≥ 2. Null gives "".
		return (text != null) ? (text.length() > n ? (text.substring(0, n - 2) + "..") : text) : "";
	}



	public static String generateUuid(){
		StringBuffer sb = new StringBuffer();
		// The result is the current milliseconds, a hyphen, then a random UUID.
		sb.append(System.currentTimeMillis());
		sb.append("-");
		sb.append(UUID.randomUUID());

		return sb.toString();
	}



	public static String formatTime(Date date){
		String curTime = "";
		// Any formatting exception is printed, and "" is returned.
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			curTime = format.format(date);
		} catch (Exception e) {
			System.out.println(e);
		}

		return curTime;
	}



	/**
	 * 今天的日期只显示时间,否则显示年月日
	 */
	public static String formatDateSmart(Date date){
		String day = "";

		try{
			// Null gives "". Today's dates, including future ones because of isToday, show only
			// HH:mm; other dates show yyyy-MM-dd. Any exception leaves "".
			if(date == null)
				return "";
			else if(CommonUtil.isToday(date))
				day = CommonUtil.formatTime(date);
			else 
				day = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}catch(Exception ex){

		}
		return day;
	}

	public static String formatTimeSlot(int hour,int minute){
		StringBuffer sb = new StringBuffer();
		// hour / 6 picks a period label for 0–5, 6–11, 12–17 and 18–23; hours of 24 and above get
		// no label. For example, 14 and 5 give case 2's label followed by "14:05".
		switch (hour / 6) {
		case 0:
			sb.append("凌晨　");
			break;
		case 1:
			sb.append("早上　");
			break;
		case 2:
			sb.append("中午　");
			break;
		case 3:
			sb.append("晚上　");
			break;
		default:
			break;
		}
		sb.append(padTwoDigits(hour));
		sb.append(":");
		sb.append(padTwoDigits(minute));

		return sb.toString();
	}

	public static String padTwoDigits(int digit){
		// Pads single digits only: 7 gives "07", 12 gives "12".
		return digit < 10 ? ("0" + digit) : ("" + digit);	
	}

	/** 按单位格式化大小,保留 n 位小数 */
	public static String formatSize(double size, int n) {
		// Input is in bytes, and the thresholds are strictly greater-than. 1572864 with n = 1
		// exceeds 1024×1024 and gives "1.5MB". Exactly 1048576 falls to the KB branch as 1024
		// units. Grouping and decimal marks follow the default locale's NumberFormat.
		String sShow = "";
		NumberFormat nfQ = NumberFormat.getInstance();

		nfQ.setMinimumFractionDigits(n);
		nfQ.setMaximumFractionDigits(n);

		if (size > 1024*1024*1024) {
			sShow = nfQ.format(size / (1024*1024*1024));
			sShow += "GB";
		} else if (size > 1024*1024) {
			sShow = nfQ.format(size / 1024 / 1024);
			sShow += "MB";
		} else {
			sShow = nfQ.format(size / 1024);
			sShow = sShow + "KB";
		}
		return sShow;
	}

	public static String formatDuration(long lDuration) {
		// Input is in milliseconds. Under one hour it shows minutes rounded up, so 90000 gives 2
		// minutes. Otherwise it shows whole hours plus the leftover minutes rounded up: 5430000 ms
		// is 1 hour and 1830 s, and 1830 / 60.0 = 30.5 rounds up to 31.
		if(lDuration / (1000 * 60 * 60) < 1)
			return ((int) Math.ceil(lDuration * 1.0 / (1000 * 60))) + "分";
		else
			return lDuration / (1000 * 60 * 60) + "小时"
            + ((int) Math.ceil((lDuration / 1000) % 3600 / 60.0)) + "分";
	}



	public static String currentYear() {
		String year = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime = new Date();
			// The year is the first four characters of the yyyy-MM-dd text.
			year = format.format(currentTime).substring(0, 4);
		} catch (Exception e) {
			System.out.println(e);
		}
		return year;
	}

	public static int currentMonth() {
		// Stays 12 only if an exception is thrown; characters 5–6 of yyyy-MM-dd hold the month.
		int month = 12;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime = new Date();
			month = parseIntSafe(format.format(currentTime).substring(5, 7));
		} catch (Exception e) {
			System.out.println(e);
		}
		return month;
	}

	public static int currentDay() {
		// Stays 0 only if an exception is thrown; characters 8–9 hold the day.
		int day = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime = new Date();
			day = parseIntSafe(format.format(currentTime).substring(8, 10));
		} catch (Exception e) {
			System.out.println(e);
		}
		return day;
	}

	/**
	 * 取日期中的年月日
	 *
	 */
	public static int yearOf(String date){
		int returnYear = 0;
		// Null or shorter than 4 characters falls back to the current year.
		if (date != null && date.length() >= 4)
			returnYear = parseIntSafe(date.substring(0, 4));
		else
			returnYear = parseIntSafe(currentYear());
		return returnYear;
	}

	public static int monthOf(String date){
		int month = 0;
		// Null or shorter than 7 characters falls back to the current month.
		if (date != null && date.length() >= 7) {
			String strMonth = date.substring(5, 7);
			Log.v("CommUtil", "month :" + parseIntSafe(strMonth));
			month = parseIntSafe(strMonth);
		} 
		else
			month = currentMonth();
		return month;
	}

	public static int dayOf(String date){
		int day = 0;
		// A 9-character string is read as a single day digit at index 8. With 10 or more
		// characters, indexes 8–9 are used. Other lengths fall back to the current day.
		// parsePositiveInt turns a parsed "00" into 1.
		if (date != null && date.length() != 9) {
			String strDay = null;
			if(date != null && date.length() >= 10){
				strDay = date.substring(8, 10);
				Log.v("CommUtil", "day :" + strDay);
				day = parsePositiveInt(strDay);
			}
			else{
				day = currentDay();
			}
		} 
		else{
			day = parsePositiveInt(date.substring(8, 9));
		}

		return day;
	}

	public static int parsePositiveInt(String str){
		// Works like parseIntSafe, except that a directly parsed 0 becomes 1. Null or unparseable
		// text still gives 0, and "-3" gives −3.
		int num = 0;
		if(str != null){
			try{
				num = Integer.parseInt(str);
				if (num == 0) {
					num = 1;
				}
			}catch(NumberFormatException ex){
				double d = parseNumber(str);
				if(d != 0){
					num = (int)d;
				}
			}
		}
		return num;
	}


	public static String normalizeDate(String dateIn, String dateFormat){
		String dateOut = null;

		if(isBlankString(dateIn)){
			dateOut = null;
		}else{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				// Parses and re-formats with the given pattern; input that comes back identical is
				// returned unchanged.
				String d1 = sdf.format(sdf.parse(dateIn));
				if(dateIn.equals(d1)){
					dateOut = dateIn;
				}else{
					int l1 = dateIn.indexOf("-");
					int l2 = dateIn.indexOf("-", l1 + 1);
					// Input without two hyphens in order cannot be split into year, month and day
					// and is rejected.
					if(l1 < 0 || l2 < 0 || l2 <= l1){
						dateOut = null;
					}else{
						String year = dateIn.substring(0, l1);
						String month = dateIn.substring(l1 + 1, l2);
						String day = dateIn.substring(l2 + 1);
						// Still valid
						if(parseIntSafe(year) == yearOf(d1) && parseIntSafe(month) == monthOf(d1) && parseIntSafe(day) == dayOf(d1)){
							dateOut = d1;
						}
						else if(parseIntSafe(year) == yearOf(d1) && parseIntSafe(month) == monthOf(d1) - 5 && parseIntSafe(day) == dayOf(d1)){
							dateOut = dateIn;
						}
						else{
							// Other mismatches give null, for example a day out of range that
							// lenient parsing rolled into the next month. Blank input or a parse
							// exception also gives null.
							dateOut = null;
						}
					}
				}
			} catch (Exception e) {
				dateOut = null;
			}
		}

		return dateOut;
	}

	public static double parseSizeWithUnit(String sSize) {

		double duSize = 0;

		if (sSize == null || sSize.equals(""))
			return 0;

		// Checks for K, then M, then G, parsing the text before the first unit letter found:
		// "1.5M" gives 1.5×1024×1024 = 1572864. Lowercase units or no unit letter give 0.
		int nPosition = sSize.indexOf("K");
		if (nPosition != -1) {
			duSize = parseNumber(sSize.substring(0, nPosition)) * 1024;
		} else {
			nPosition = sSize.indexOf("M");
			if (nPosition != -1) {
				duSize = parseNumber(sSize.substring(0, nPosition)) * 1024 * 1024;
			} else {
				nPosition = sSize.indexOf("G");
				if (nPosition != -1)
					duSize = parseNumber(sSize.substring(0, nPosition)) * 1024 * 1024 * 1024;
			}
		}
		return duSize;
	}

	public static long randomTimestamp(){
	    
	    // Multiplies the current milliseconds by a random value from 0 to 9999, so the result can
	    // be 0.
	    return System.currentTimeMillis() * new Random().nextInt(10000);
	}

	public static boolean isNetworkAvailable(){
		// False when there is no application context or no active network.
		if(OapApplication.getAppContext() == null) return false;
		ConnectivityManager conn = (ConnectivityManager) OapApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		return conn.getActiveNetworkInfo() != null ? conn.getActiveNetworkInfo().isAvailable() : false;
	}
	
	public static boolean needsReauth(){
		boolean ret = true;
		// Returns true without relogging when no reload is flagged and fewer than 30 minutes have
		// passed since the last sync; otherwise it returns relogin's result.
		int min = NetworkUtils.minutesBetween(System.currentTimeMillis(), Session.getInstance().getLastSyncTime());
		if(Session.getInstance().needsReload() || min >= 30)
			ret = relogin();
		    
		return ret;
	}
	
	public static boolean relogin(){
        Log.e("CommUtil", "sid invalid");
        // If the in-memory login info is gone, it is restored from LoginManager's current account
        // before anything is checked.
        if(ChatSessionManager.getInstance().getLoginInfo() == null){
            Log.e("CommUtil", "memory is clear,get Info from DB");
            ChatSessionManager.getInstance().setLoginInfo(LoginManager.getInstance().getCurrentAccount());
        }
        
        if(ChatSessionManager.getInstance().getLoginInfo() != null && CommonUtil.isNetworkAvailable()){
            try{
                // 登录获得新的sid
                LoginManager.getInstance().verifyAccount(ChatSessionManager.getInstance().getLoginInfo());
                // The sync time and reload flag are updated only after verifyAccount returns
                // without throwing. Any exception in this block leads to false.
                Session.getInstance().setLastSyncTime(System.currentTimeMillis());
                Session.getInstance().setNeedReload(false);
                
                // 更新聊天会话状态
                ChatSetup.updateChatUser();
                
                return true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return false;
	}
	
	public static void checkSession(){
	    // Uses the same staleness test as needsReauth, but instead of waiting for a login it
	    // starts a CloudSyncThread when login info and a network are present.
	    int m = NetworkUtils.minutesBetween(System.currentTimeMillis(), Session.getInstance().getLastSyncTime());
        if (Session.getInstance().needsReload() || m >= 30) {
            Log.e("CommUtil", "sid Invalid");
            if(ChatSessionManager.getInstance().getLoginInfo() == null){
                Log.e("CommUtil", "memory is clear,get Info from DB");
                ChatSessionManager.getInstance().setLoginInfo(
                        LoginManager.getInstance().getCurrentAccount());
            }
            if(ChatSessionManager.getInstance().getLoginInfo() != null && CommonUtil.isNetworkAvailable()){
                new CloudSyncThread().start();
            }
        }
	}
}

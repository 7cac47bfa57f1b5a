/*
 * Keeps user feedback in a local SUGGEST_INFO table and in step with the server. submitQuestion
 * sends a new question under a random UUID and stores it locally with flag 0 only when the server
 * returns 0. syncAnswers sends every flag-0 question number of a user and writes back either the
 * answers (flag 1) or refreshed ask times. loadSuggests can sync first and then reads the user's
 * rows newest first. The single instance opens the database once, in its constructor, using the
 * application context.
 */
package com.nd.rj.common.suggest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.suggest.api.SuggestApi;
import com.nd.rj.common.suggest.dao.SuggestDao;
import com.nd.rj.common.suggest.model.SuggestInfo;
import com.nd.rj.common.suggest.db.SuggestDbHelper;
import com.nd.rj.common.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈信息管理类
 * 
 * 功能：提交反馈信息和获取反馈答复记录
 * 
 *反馈内容包括：
 *答案(answer)
 *应用版本(app_version)
 *客户端设备信息(dev_info)
 *问题内容(quest)
 *回复时间(answer_time)
 *问题编号(questno)
 *提问时间(ask_time)
 */

public class SuggestManager {
	private DbAccess database;
	/**
	 * Created on the first getInstance call, and the contexts passed on later calls are ignored.
	 */
	private static SuggestManager instance;
	
	/**
	 * 构造函数
	 */
	private SuggestManager(Context context){
		database = SuggestDbHelper.getInstance();
		database.createDatabase(context.getApplicationContext(), "");
	}
		
	public static SuggestManager getInstance(Context context) {
		if (instance == null) {
			instance = new SuggestManager(context);
		}
		return instance;
	}
	
	/**
	 * 提交反馈问题
	 * 
	 * @return 0--提交成功；其它值--提交失败
	 */
	public int submitQuestion(Context context, long uid, String appKey, String userCode, String questContent) {
		// A nonzero server result is returned as it is. On success the method returns whatever the
		// DAO insert returns.
		int ret = 0;
		String dev_info = CommonUtils.getDeviceId2(context);
		String questno = UUID.randomUUID().toString();
		String app_version = getAppVersion(context);
		StringBuilder outRes = new StringBuilder();
		
		// 向服务器提交反馈信息
		ret = SuggestApi.getInstance(context).sendSuggest(appKey,
		                                                  userCode, dev_info, questno, questContent, app_version, outRes);
		if (ret == 0) {
			// 保存反馈信息至数据库
			SuggestInfo info = new SuggestInfo();
			info.setUapUid(uid);
			info.setQuestNo(questno);
			info.setQuest(questContent);
			info.setAskTime(getCurrentTime());
			info.setFlag(0);
			ret = SuggestDao.getInstance().insert(info);
		}
		
		return ret;
	}

	/**
	 * 同步服务器答案数据
	 * @return 服务器返回的记录数量
	 */
	public int syncAnswers(Context context, String appKey, long uid) {
		int ret = 0;		
		// ifnull makes rows with a null FLAG count as unanswered.
		Cursor cursor = database.rawQuery("select QUEST_NO as questno from SUGGEST_INFO where UAP_UID=? and ifnull(FLAG,0)=0", 
				new String[] { Long.toString(uid) });
		
		try {
			if (cursor != null && cursor.getCount() > 0) {
				JSONArray array = new JSONArray();
				
				while(cursor.moveToNext()) {
					JSONObject item = new JSONObject();
					item.put("questno", cursor.getString(0));
					array.put(item);
				}
				
				if (array.length() > 0) {
					String dev_info = CommonUtils.getDeviceId2(context);
					StringBuilder out_msg = new StringBuilder();
					// The reply must be a JSON object holding a vecanswer array. ask_time and
					// answer_time are seconds, multiplied by 1000 to get milliseconds for Date, so
					// "60" becomes 60000 ms and is formatted in local time.
					if (SuggestApi.getInstance(context).getAnswer(dev_info, appKey, array, out_msg) == 0) {						
						String s = out_msg.toString();
						JSONObject jobj = new JSONObject(s);
						JSONArray retarray = jobj.getJSONArray("vecanswer");
						int len = retarray.length();
												
						for (int i = 0; i < len; i++) {
							JSONObject item = retarray.getJSONObject(i);
							SuggestInfo info = new SuggestInfo();
							info.setQuestNo(item.getString("questno"));
							info.setAskTime(formatTime("yyyy-MM-dd HH:mm:ss", Long.parseLong(item.getString("ask_time"))*1000));
							info.setFlag(Integer.parseInt(item.getString("flag")));
							if (info.getFlag() == 1) {
								info.setAnswer(item.getString("answer"));
								info.setAnswerTime(formatTime("yyyy-MM-dd HH:mm:ss", Long.parseLong(item.getString("answer_time")) * 1000));
								SuggestDao.getInstance().updateAnswer(info);
							} else {
								SuggestDao.getInstance().updateAskTime(info);
							}
						}
						// Returns how many entries the server sent, not how many rows changed. Any
						// JSON, parse or database exception is only logged and leaves the result
						// at 0.
						ret = len;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}		
		
		return ret;
	}
	
	/**
	 * 提出问题记录和回复答案记录列表
	 * @return 始终返回0
	 */
	public int loadSuggests(Context context, String appKey, long uid, ArrayList suggestList, boolean sync_on) {
		int ret = 0;
		suggestList.clear();
		
		if (sync_on) syncAnswers(context, appKey, uid);
		
		Cursor cursor = null;
		
		try {
			// strftime cuts the shown dates to yyyy-MM-dd, while the ordering still uses the full
			// stored ASK_TIME column.
			cursor = database.rawQuery("select UAP_UID, QUEST_NO, QUEST, strftime('%Y-%m-%d', ASK_TIME) as ASK_TIME, ANSWER, strftime('%Y-%m-%d', ANSWER_TIME) as ANSWER_TIME, FLAG " +
					" from SUGGEST_INFO where UAP_UID=? order by SUGGEST_INFO.ASK_TIME desc", 
					new String[] { Long.toString(uid) });
			
			if(cursor!=null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					SuggestInfo info = new SuggestInfo();
					info.readFromCursor(cursor);
					// Unanswered rows show the waiting string from resources and an empty answer
					// time instead of the stored values.
					if (info.getFlag() != 1) {
						info.setAnswer(context.getResources().getString(R.string.suggest_waiting));
						info.setAnswerTime("");
					}
					suggestList.add(info);
					
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return ret;
	}

	/**
	 * 取得当前日期时间
	 */
	public String getCurrentTime(){
		// Formats the current time in the device's default time zone, in the same text layout that
		// syncAnswers stores.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return df.format(cal.getTime());
	}
	
	/**
	 * 格式化日期显示
	 */
	public String formatTime(String format, long lDate) {
		Date tempDate = new Date(lDate);
		SimpleDateFormat df = new SimpleDateFormat(format);
		
		return df.format(tempDate);
	}

	/**
	 * 获得当前应用版本号
	 * @param context 应用程序context
	 * @return 版本号字符串
	 */
	public String getAppVersion(Context context) {
		String ret = "";
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;

		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			ret = info.versionName;
			// A missing or empty versionName, or an unknown package, yields the empty string.
			if (ret == null || ret.length() <= 0) ret = "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}
}

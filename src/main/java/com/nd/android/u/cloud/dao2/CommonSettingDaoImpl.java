/*
 * Holds the receive and notification settings in the uu_commonsettinconfig table. hasSettings
 * checks whether any row exists. insert and getCurrent use it to choose between adding a row and
 * working on the stored one. Updates carry no where clause, so they apply to every row the table
 * holds.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.u.cloud.dao.CommonSettingDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;
import com.nd.android.u.cloud.columns.ReceiveSettingsColumns;

/**
 * 接收设置管理类
 */
public class CommonSettingDaoImpl implements CommonSettingDao {
	
	private SqliteTemplate dbHelper = new SqliteTemplate();
	/**
	 * 转换成键值对
	 * @param CommonSettingConfig
	 * @return
	 */
	private ContentValues toContentValues(CommonSetting CommonSettingConfig){
		ContentValues values = new ContentValues();
		// The keys are the table's column names as they stand. They are read back through
		// ReceiveSettingsColumns and NotifySettingMapper, so a renamed key must change in both
		// places. Note that getSound fills the column named silent.
		values.put("Landscape_mode",CommonSettingConfig.getLandscapeMode());//横屏模式
		values.put("touchVibrate",CommonSettingConfig.getTouchVibrate());  //振动
		values.put("silent",CommonSettingConfig.getSound());    //静音
		values.put("popup_reminder",CommonSettingConfig.getPopupReminder());
		values.put("recmsg_background",CommonSettingConfig.getReceiveInBackground());
		values.put("newmsg_notification",CommonSettingConfig.getNewMsgNotification());
		values.put("receivestarthour",CommonSettingConfig.getReceiveStartHour());
		values.put("receivestartminute",CommonSettingConfig.getReceiveStartMinute());
		values.put("receiveendhour",CommonSettingConfig.getReceiveEndHour());
		values.put("receiveednminute",CommonSettingConfig.getReceiveEndMinute());
	    return values;
    }
	
	/**
	 * 添加接受设置
	 * @param CommonSettingConfig
	 * @return
	 */
	@Override
	public long insert(CommonSetting CommonSettingConfig){
		long re ;
		// A row is inserted only when the table is empty. Otherwise the stored settings are
		// overwritten and -1 is returned instead of a row id.
		if(!hasSettings()){
			SqlBuilder sb = new SqlBuilder();
			sb.insert("uu_commonsettinconfig").values(toContentValues(CommonSettingConfig));
			re = dbHelper.insert(sb);
		}else{
			update(CommonSettingConfig);
			re = -1;
		}
		return re;
	}
	
	/**
	 * 获取接受设置配置数据
	 * @return
	 */
	@Override
	public CommonSetting getCurrent(){
		CommonSetting CommonSettingConfig;
		// When nothing is stored, defaults from a fresh CommonSetting are stored and returned, so
		// later updates (which have no where clause) find the row.
		if(!hasSettings()){
			// The returned object is this in-memory default instance. It is not read back from the
			// row just inserted.
			CommonSettingConfig  = new CommonSetting();
			SqlBuilder builder=new SqlBuilder();
			builder.insert("uu_commonsettinconfig").values(toContentValues(CommonSettingConfig));
			dbHelper.insert(builder);
		}else{
			SqlBuilder builder=new SqlBuilder();
			// Only the first row is read, and it is mapped through NotifySettingMapper.
			builder.select("uu_commonsettinconfig", ReceiveSettingsColumns.columns).limit(1);
			CommonSettingConfig = (CommonSetting) dbHelper.queryOne(builder, new NotifySettingMapper());
		}
		return CommonSettingConfig;
	}
	
	/**
	 * 更新接受设置配置数据
	 * @param values
	 * @return
	 */
	public boolean updateValues(ContentValues values){
		SqlBuilder builder=new SqlBuilder();
		// Any subset of columns may be passed. The result is true when at least one row changed.
		builder.update("uu_commonsettinconfig").values(values);
		return dbHelper.update(builder)>0;
	}
	//返回数据库是否有已经保存的接受设置
	public boolean hasSettings(){
		SqlBuilder tmpBuilder = new SqlBuilder(DatabaseManager.getDatabase(false));
		tmpBuilder.select("uu_commonsettinconfig", new String[]{"_id"});
		Cursor cur = tmpBuilder.query();
		boolean exists=false;
		// One stored row of any content counts as having settings.
		if(cur!=null&&cur.getCount()>0) exists=true;
		cur.close();
		return exists;
	}

	//更新设置
	public boolean update(CommonSetting CommonSettingConfig) {
		return updateValues(toContentValues(CommonSettingConfig));
	}

}

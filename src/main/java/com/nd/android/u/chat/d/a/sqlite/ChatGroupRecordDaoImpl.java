/*
 * Stores and reads group chat records in the uu_chatgrouprecord table. toValues turns a
 * ChatMessage into column values, and GroupRecordCursorMapper turns rows back into messages. Most
 * methods build a QueryBuilder with a table and where clauses and pass it to the shared DbHelper
 * to query, test, insert, update or delete. hasMessage and clearExtraFlag use DbHelper2's database
 * directly instead. Lists are keyed by uid and gid, while single records are matched by msgseq in
 * update, updateByMsgSeq, hasMsgSeq and deleteByMsgSeq.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.u.chat.db.DbHelper;
import com.nd.android.u.chat.db.DbHelper2;
import com.nd.android.u.chat.db.QueryBuilder;
import com.nd.android.u.chat.db.dao.GroupRecordDao;
import com.nd.android.u.chat.model.ChatMessage;

import java.util.Calendar;
import java.util.List;

public class ChatGroupRecordDaoImpl implements GroupRecordDao {

	/**
	 * A single DbHelper is shared by every method except hasMessage and clearExtraFlag.
	 */
	private DbHelper database = new DbHelper();

	/**
	 * Getters are not paired with columns by name: getMsgId goes to uidfrom, getTimestamp to msgid
	 * and getExtra to msgseq. GroupRecordCursorMapper reads each column back through the setter
	 * that matches the same getter, so any change here must also be made there.
	 */
	private ContentValues toValues(ChatMessage entity) {
		
		ContentValues values = new ContentValues();

		values.put("uidfrom", entity.getMsgId());
		values.put("grouptype", entity.getFlag());
		values.put("gid", entity.getPath());
		values.put("type", entity.getSendType());
		values.put("message", entity.getContent());
		values.put("ifread", entity.getSubType());
		values.put("uid", entity.getGroupId());
		values.put("msgseq", entity.getExtra());
		values.put("extraflag", entity.getReadFlag());
		values.put("msgid", entity.getTimestamp());

		// A missing date is set to the current time on the entity itself, so the caller's message
		// keeps the same createdat value that is written.
		if(entity.getDate() == null){
			entity.setDate(Calendar.getInstance().getTime());
		}
		
		values.put("createdat", DbHelper2.dateFormat.format(entity.getDate()));

		return values;
	}

	@Override
	public int countPages(int limit, String gid, long uid, int type) {

		QueryBuilder builder = new QueryBuilder();

		builder.select("uu_chatgrouprecord", new String[] { "_id" })
				.where("uid =?", uid).where("gid = ?", gid)
				.where("type = ?", type);

		Cursor conut = database.queryCursor(builder);

		int count = 0;

		if (conut != null) {
			count = conut.getCount();
			conut.close();
		}

		int pages = 0;

		if (count > 0) {
			// This is a ceiling division: 25 rows with limit 10 give 2 + 1 = 3 pages, and 20 rows
			// give exactly 2. limit must be above zero whenever there are rows.
			pages = count / limit + (count % limit == 0 ? 0 : 1);
		}

		return pages;
	}

	@Override
	public int countByUidAndGid(long uid, String gid) {
		QueryBuilder builder = new QueryBuilder();
		// select *

		try {
			// Only rows with type 0 are counted, and every matching row is mapped just to get the
			// list size.
			builder.select("uu_chatgrouprecord", null).where("uid = ?", uid)
					.where("gid = ?", gid)
					.where("type = ?", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List recentContacts = database.query(builder,
				new GroupRecordCursorMapper());

		return recentContacts != null ? recentContacts.size() : 0;
	}

	@Override
	public long insert(ChatMessage entity) {
		
		QueryBuilder builder = new QueryBuilder();

		builder.insertInto("uu_chatgrouprecord").values(toValues(entity));

		long rowId = database.insert(builder);
		
		Log.d("ChatGroupRecordDaoImpl", "[insertChatGroupRecord]"+rowId);

		return rowId;
	}

	@Override
	public ChatMessage findLatest(long uid, String gid, int type) {

		QueryBuilder builder = new QueryBuilder();

		// Rows are ordered newest first by _id and only the first is kept, so the result is null
		// when this uid and gid have no rows.
		builder.select("uu_chatgrouprecord", null).where("gid=?", gid)
				.where("uid=?", uid).orderBy("_id DESC").limit("0,1");

		List groupRecords = database
				.query(builder, new GroupRecordCursorMapper());

		ChatMessage message = null;

		if (groupRecords != null && groupRecords.size() != 0) {
			message = (ChatMessage) groupRecords.get(0);
		}

		return message;
	}

	@Override
	public List listPage(int skip, int limit, String gid, long uid, int type) {

		// Here skip is a page index, not a row offset: skip 2 with limit 20 gives "40,20", which
		// is rows 41 to 60 counting from the newest.
		String _limit = skip * limit + "," + limit;

		QueryBuilder builder = new QueryBuilder();

		builder.select("uu_chatgrouprecord", null).where("uid=?", uid)
				.where("gid=?", gid).where("type=?", type).orderBy("_id DESC")
				.limit(_limit);

		return database.query(builder, new GroupRecordCursorMapper());
	}

	@Override
	public List listByUidAndGid(long uid, String gid, int skip, int limit) {

		// Unlike listPage, skip here is a row offset, and a negative value is raised to 0: skip -5
		// with limit 10 gives "0,10".
		skip = skip >= 0 ? skip : 0;
		String _limit = skip + ","+ limit;
		QueryBuilder builder = new QueryBuilder();
		// select *

		try {
			builder.select("uu_chatgrouprecord", null).where("uid = ?", uid)
					.where("gid = ?", gid)
					.where("type = ?", 0)
					.orderBy("_id DESC").limit(_limit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return database.query(builder, new GroupRecordCursorMapper());
	}
	
	@Override
	public boolean hasRecords(long uid) {
		
		QueryBuilder builder = new QueryBuilder();

		builder.select("uu_chatgrouprecord")
		.where("uid=?", uid);
		return database.exists(builder);
	}

	
	@Override
	public boolean hasMessage(long fromId,long uid,String message){

		// Runs its own cursor on DbHelper2's database rather than going through DbHelper, so it
		// closes that cursor itself. fromId is matched against msgid and uid against uidfrom.
		QueryBuilder builder = new QueryBuilder(DbHelper2.getDatabase(false));

		builder.select("uu_chatgrouprecord", null);

		builder.where("msgid = ?", fromId)
				.where("uidfrom = ?", uid)
				.where("message = ?", message);

		Cursor cursor = builder.query();

		boolean result = (cursor != null && cursor.getCount() > 0);

		cursor.close();

		return result;
	}
	@Override
	public boolean hasMsgSeq(String msgSeq) {

		QueryBuilder builder = new QueryBuilder();

		builder.select("uu_chatgrouprecord")
				.where("msgseq = ?", msgSeq);

		return database.exists(builder);
	}

	@Override
	public boolean hasGroupRecord(String gid, long uid) {
		QueryBuilder builder = new QueryBuilder();
		
		builder.select("uu_chatgrouprecord")
				.where("uid=?", uid)
				.where("gid=?", gid);
				
		return database.exists(builder);
	}

	public boolean updateByMsgSeq(final String msgSeq, ContentValues contentValues) {

		QueryBuilder updatebBuilder = new QueryBuilder();

		updatebBuilder.update("uu_chatgrouprecord").where("msgseq=?", msgSeq)
				.values(contentValues);

		// Returns true only when at least one row with that msgseq changed.
		return database.update(updatebBuilder) > 0;

	}
	
	@Override
	public List listByGidAndUid(String gid, long uid) {
		QueryBuilder builder = new QueryBuilder();
		// select *

		builder.select("uu_chatgrouprecord", null).where("uid=?", uid)
			.where("gid=?",gid).orderBy("createdat DESC");
			
		return database.query(builder, new GroupRecordCursorMapper());
	}

	/**
	 * Sets the extra flag of the record with the given msgseq to 32768.
	 * 
	 * @param msgseq
	 *            The msgseq of the chat message.
	 */
	@Override
	public void clearExtraFlag(String msgseq) {
		String sql = "update uu_chatgrouprecord set extraflag=32768"
				+ " where msgseq=?";
		// Runs on DbHelper2's database directly, so no count of changed rows comes back.
		DbHelper2.getDatabase(true).execSQL(sql, new Object[] { msgseq });
	}

	@Override
	public boolean update(ChatMessage entity) {
		
		boolean result = false;

		// Rows are found by msgseq, which toValues fills from getExtra, so a message with a null
		// or empty extra is not written and false is returned.
		if(entity.getExtra() != null && !"".equals(entity.getExtra())){

			// toValues rewrites every column, including createdat, which becomes the current time
			// if the message had no date.
			result = updateByMsgSeq(entity.getExtra(), toValues(entity));
		}

		return result;
	}

	@Override
	public boolean deleteByMsgSeq(String msgSeq) {
		QueryBuilder builder = new QueryBuilder();
		// The select only names the table and the conditions that DbHelper.delete is given. The
		// other delete methods follow the same pattern.
		builder.select("uu_chatgrouprecord").where("msgseq = ?", msgSeq);
		return database.delete(builder);
	}

	@Override
	public boolean deleteByGidAndUid(String gid, long uid) {
		QueryBuilder builder = new QueryBuilder();
		builder.select("uu_chatgrouprecord").where("uid = ?", uid).where("gid = ?", gid);
		return database.delete(builder);
	}

	@Override
	public boolean deleteByUid(long uid) {
		QueryBuilder builder = new QueryBuilder();
		builder.select("uu_chatgrouprecord").where("uid = ?", uid);
		return database.delete(builder);
	}

}

/*
 * Stores and reads chat records in the SQLite table uu_chatrecord on behalf of
 * ChatRecordRepository. Each method assembles a QueryBuilder, runs it through the shared DbHelper,
 * and gets rows back as ChatSession objects built by MessageCursorMapper; writes go the other way
 * through toContentValues. Rows are selected by the owner column uid, the sender and receiver
 * columns uidfrom and uidto, a numeric type and msgseq. Permission messages are matched by a LIKE
 * prefix on the JSON text in the message column, and counts are taken by loading the matching rows
 * and measuring the cursor or list.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.db.DbHelper;
import com.nd.android.u.chat.db.DbHelper2;
import com.nd.android.u.chat.db.QueryBuilder;
import com.nd.android.u.chat.db.dao.ChatRecordRepository;
import com.nd.android.u.chat.model.ChatSession;

import java.util.Calendar;
import java.util.List;

public class ChatRecordDao implements ChatRecordRepository {

	/**
	 * One helper per DAO instance runs most queries; hasMessage and markFlagged open DbHelper2's
	 * database directly instead.
	 */
	private DbHelper dbHelper = new DbHelper();

	/**
	 * Maps session getters onto record columns, so msgseq is filled from getAvatar, which is also
	 * the key that updateRecord and updateByMsgSeq match on.
	 */
	private ContentValues toContentValues(ChatSession session) {
		ContentValues cv = new ContentValues();
		cv.put("uidfrom", session.getSessionId());
		cv.put("uidto", session.getTopTime());
		cv.put("type", session.getMsgType());
		cv.put("message", session.getTitle());
		cv.put("ifread", session.getLevel());
		cv.put("uid", session.getLastMsgId());
		cv.put("msgseq", session.getAvatar());
		cv.put("extraflag", session.getMute());
		cv.put("gid", session.getLastContent());
		cv.put("grouptype", session.getStatus());
		cv.put("approvalResult", session.getMemberCount());
		cv.put("approvalStr", session.getRemark());
		cv.put("approvalType", session.getType());
		cv.put("msgid", session.getUpdateTime());
		// Mutates the caller's session: a missing lastTime is set to now, so the stored createdat
		// and the in-memory object agree afterwards.
		if(session.getLastTime() == null) {
			session.setLastTime(Calendar.getInstance().getTime());
		}
		cv.put("createdat",DbHelper2.dateFormat.format(session.getLastTime()));
		return cv;
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns how many pages of pageSize rows the conversation spans; pageSize must be positive
	 * once any row matches, or the division throws.
	 */
	@Override
	public int getPageCount(int pageSize, long uid, long peer, int type) {
		QueryBuilder sb = new QueryBuilder();
		// Here the uid column is compared with peer while uidfrom/uidto are compared with uid, the
		// reverse of getLatestMessage; rows of type 20480 match whatever type is passed.
		sb.select("uu_chatrecord", new String[]{"_id"})
				.addWhere("((uidfrom = " + uid + " and uid = " + peer + ") "
										+ "or (uidto = " + uid + " and uid = " + peer + "))")
				.addWhere("uid = " + peer)
				.whereArg("(type = ? or type = 20480)", type)
				;

		int count = 0;

		// Only _id is selected because only the cursor's row count is used; a null cursor leaves
		// the count at 0.
		Cursor cursor = dbHelper.rawQuery(sb);
		if (null != cursor) {
			count = cursor.getCount();
			cursor.close();
		}

		// number of pages, rounded up
		int pageCount = 0;
		// Example: 25 rows with pageSize 10 gives 25/10 = 2 plus 1 for the remainder, so 3 pages;
		// 20 rows gives exactly 2; 0 rows gives 0.
		if (0 < count) {
			pageCount = count / pageSize;
			pageCount += ((0 == (count % pageSize)) ? (0) : (1));
		}
		return pageCount;
	}

	/**
	 * Counts type 100 records owned by uid whose message starts with the given appid and permcode
	 * by mapping every row and taking the list size; a null list counts as 0.
	 */
	@Override
	public int countPermMessages(int appId, String permCode, long uid) {
		QueryBuilder sb = new QueryBuilder();
		try {
			// For appId 5 and permCode "ab" the pattern becomes '{"appid":5,"permcode":"ab%', a
			// prefix match on the serialized message text.
			sb.select("uu_chatrecord", null)
			.whereArg("uid = ?",  uid )
			.whereArg("type = ?", 100)
			.addWhere("message like '{\"appid\":" + appId + ",\"permcode\":\"" + escapeSql(permCode) + "%'");

		}catch (Exception e){
			e.printStackTrace();
		}

		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());

		return (records != null) ? records.size() : 0;
	}

	/**
	 * Builds the row with toContentValues, so a null lastTime on the session is filled in before
	 * the insert.
	 */
	@Override
	public long insertRecord(ChatSession session) {
		QueryBuilder sb = new QueryBuilder();
		sb.insertInto("uu_chatrecord")
				.values(toContentValues(session));
		return dbHelper.insert(sb);
	}

	/**
	 * Newest permission message for the owner, type and app/permcode prefix, or null when nothing
	 * matches.
	 */
	@Override
	public ChatSession getLatestPermMessage(long uid, int type, int appId, String permCode) {
		QueryBuilder sb = new QueryBuilder();

		try {
			// Ordering is by createdat, the formatted text from DbHelper2.dateFormat, so "newest"
			// depends on that format sorting in time order; LIMIT 0,1 keeps only the first row.
			sb.select("uu_chatrecord", null)
					.whereArg("uid = ?", uid)
					.whereArg("type = ?", type)
					.addWhere("message like '{\"appid\":" + appId + ",\"permcode\":\"" + escapeSql(permCode) + "%'")
					.orderBy("createdat DESC")
					.limit("0,1")
			;
		}catch (Exception e){
			e.printStackTrace();
		}

		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());



		return (records != null && records.size() > 0) ? records.get(0) : null;
	}

	/**
	 * Picks the highest _id, i.e. the last inserted row, among records where peer is sender or
	 * receiver and the owner column equals uid.
	 */
	@Override
	public ChatSession getLatestMessage(long uid, long peer, int type) {
		QueryBuilder sb = new QueryBuilder();
		sb.select("uu_chatrecord", null)
				.addWhere("(uidfrom = " + peer + " or uidto = " + peer + ")")
				.addWhere("(type = " + type + " or type = 20480 ) ")
				.addWhere("uid = " + uid)
				.orderBy("_id DESC ")
				.limit("0,1");
		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());
		if (null == records || 0 == records.size()){
		   return null;
		}
		return records.get(0);
	}

	@Override
	public List listMessagesPage(int page, int pageSize, long uid, long peer, int type) {
		// The LIMIT string is built as "page*pageSize,pageSize" in SQLite's offset,count form.
		String limit = page * pageSize + "," + pageSize;
		QueryBuilder sb = new QueryBuilder();
		// Example: page 2 with pageSize 20 gives LIMIT "40,20", rows 41 to 60 newest first; the
		// uid column is matched with peer here.
		sb.select("uu_chatrecord", null)
                .addWhere("uid="+peer)
				.addWhere("(uidfrom = " + uid + " or uidto = " + uid + ")")
				.addWhere("(type = " + type + " or type=20480 ) ")
				.orderBy("_id DESC")
				.limit(limit)
		;

		return dbHelper.queryList(sb, new MessageCursorMapper());
	}

	/**
	 * Unlike listMessagesPage, pageIndex is used as a raw row offset, not multiplied: pageIndex 2,
	 * pageSize 20 gives LIMIT "2,20".
	 */
	@Override
	public List listPermMessagesPage(int appId, String permCode, long uid, int pageIndex, int pageSize) {

		String limit = pageIndex + "," + pageSize;
		QueryBuilder sb = new QueryBuilder();
		try {
			sb.select("uu_chatrecord", null)
					.whereArg("uid = ?",  uid )
					.whereArg("type = ?", 100)
					.addWhere("message like '{\"appid\":" + appId + ",\"permcode\":\"" + escapeSql(permCode) + "%'")
					.orderBy("createdat DESC")
					.limit(limit);
		}catch (Exception e){
			e.printStackTrace();
		}

		List<ChatSession> list = dbHelper.queryList(sb, new MessageCursorMapper());
		return list;
	}

	/**
	 * Lists records owned by uid that someone else sent, limited to types 4, 1, 3, 65, or the
	 * 10001 to 10009 set when gid is non-zero; the same filter appears in getLatestVisibleMessage
	 * and countVisibleMessages.
	 */
	@Override
	public List listPendingMessages(long uid, int pageIndex, int pageSize){

		String limit = pageIndex + "," + pageSize;
		QueryBuilder sb = new QueryBuilder();
		try {
			sb.select("uu_chatrecord", null)
			.addWhere("uid = " + uid
				+ " and uidfrom <> " + uid
				+ " and (type = 4"
					+ " or type = 1"
					+ " or type = 3"
					+ " or type = 65"
					+ " or ( (type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006)"
							+ " and gid <> 0"
					+ " )"
				+ ")"
			)
			.orderBy("_id DESC")
			.limit(limit);
		}catch (Exception e){
			e.printStackTrace();
		}


		List<ChatSession> list = dbHelper.queryList(sb, new MessageCursorMapper());
		return list;
	}

	@Override
	public List listMessagesByUidPage(long uid, long peer, int pageIndex, int pageSize) {

		// Negative offsets are clamped to 0 so SQLite never receives a negative LIMIT offset.
		pageIndex = (pageIndex < 0) ? 0 : pageIndex;
		String limit = pageIndex + "," + pageSize;
		QueryBuilder sb = new QueryBuilder();
		try {
			sb.select("uu_chatrecord", null)
					.whereArg("uid = ?",  uid )
					.addWhere("(uidfrom = " + peer + " or uidto = " + peer + ")")
					.addWhere("(type = 0 or type=20480 ) ")
					.orderBy("_id DESC")
					.limit(limit);
		}catch (Exception e){
			e.printStackTrace();
		}

		List<ChatSession> list = dbHelper.queryList(sb, new MessageCursorMapper());
		return list;
	}

	/**
	 * Removes every record owned by uid; the builder's table and conditions are handed to
	 * DbHelper.delete, whose boolean is returned as is.
	 */
	@Override
	public boolean deleteByUid(long uid) {
	    QueryBuilder deleteBuilder = new QueryBuilder();
	    deleteBuilder.select("uu_chatrecord")
	    .addWhere("uid="+uid);
	   return  dbHelper.delete(deleteBuilder);
	}

	@Override
	public boolean deleteByUidAndPeer(long uid, long peer) {
	    QueryBuilder deleteBuilder = new QueryBuilder();
	    deleteBuilder.select("uu_chatrecord")
	    .addWhere("uid="+uid)
        	.addWhere("(uidfrom = " + peer + " or uidto = " + peer + ")");
	   return  dbHelper.delete(deleteBuilder);
	}

	/**
	 * True when at least one row has exactly this msgid, sender and message text; reads go through
	 * DbHelper2's database opened with false rather than the shared helper.
	 */
	@Override
	public boolean hasMessage(long msgid,long uidFrom,String content)
	{
		QueryBuilder deleteBuilder = new QueryBuilder(DbHelper2.getDatabase(false));
		deleteBuilder.select("uu_chatrecord",null)
		   		     .whereArg("msgid = ?", msgid)
				     .whereArg("uidfrom = ?", uidFrom)
				     .whereArg("message = ?", content)
				     ;

		Cursor cursor = deleteBuilder.query();
		boolean has=false;
		if(cursor != null && cursor.getCount()>0)
		{
			has = true;
		}
		// The cursor is closed whether or not rows were found, so an empty result does not leak
		// it.
		if (cursor != null) {
			cursor.close();
		}

		return has;
	}

	/**
	 * Deletes every row carrying the given msgseq; the value is bound as an argument, not
	 * concatenated.
	 */
	@Override
	public boolean deleteByMsgSeq(String msgSeq) {
	    QueryBuilder deleteBuilder = new QueryBuilder();
	    deleteBuilder.select("uu_chatrecord")
	    .whereArg("msgseq = ?", msgSeq);

	   return  dbHelper.delete(deleteBuilder);
	}

	/**
	 * Overwrites only the columns present in values for rows with this msgseq; true only if at
	 * least one row changed.
	 */
	public boolean updateByMsgSeq(String msgSeq, ContentValues values) {
		QueryBuilder sb = new QueryBuilder();
		sb.update("uu_chatrecord")
			.whereArg("msgseq=?",msgSeq)
			.values(values);
		return dbHelper.update(sb)>0;
	}

	/**
	 * Single newest row under the same sender and type filter as listPendingMessages, or null when
	 * none exists.
	 */
	@Override
	public ChatSession getLatestVisibleMessage(long uid) {
		QueryBuilder sb = new QueryBuilder();
		sb.select("uu_chatrecord", null)
				.addWhere("uid = " + uid
						+ " and uidfrom <> " + uid
						+ " and ( type = 4"
						+ " or type = 1"
						+ " or type = 3"
						+ " or type = 65"
						+ " or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006)"
						+ " and gid <> 0"
						+ " )"
						+ ")"
				)
				.orderBy("_id DESC")
				.limit("0,1");
		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());
		if (null == records || 0 == records.size()){
			return null;
		}
		return records.get(0);
	}

	/**
	 * Full unpaged list of type 0 records for the conversation, newest createdat first; uid is
	 * matched against sender/receiver and peer against the owner column.
	 */
	@Override
	public List listMessagesByPeer(long uid, long peer) {
		QueryBuilder sb = new QueryBuilder();
		sb.select("uu_chatrecord", null)
				.addWhere(" ( uidfrom = " + uid + " or uidto = " + uid + " ) ")
				.whereArg("uid = ?", peer)
				.addWhere("type = 0")
			    .orderBy("createdat DESC")
		;

		return dbHelper.queryList(sb, new MessageCursorMapper());
	}

	/**
	 * Sets ifread to 1 only on rows still at 0, so already-read permission messages are untouched.
	 */
	@Override
	public void markPermMessagesRead(long uid, int type, int appId, String permCode) {
		QueryBuilder sb = new QueryBuilder();
		ContentValues values = new ContentValues();
		values.put("ifread", 1);

		sb.update("uu_chatrecord")
		.whereArg("uid = ?", uid)
		.whereArg("ifread = ?",  0)
		.whereArg("type = ?", type)
		.addWhere(("message like '{\"appid\":" + appId + ",\"permcode\":\"" + escapeSql(permCode) + "%'"))
		.values(values);

		dbHelper.update(sb);
	}

	@Override
	public void markFlagged(String msgSeq) {
		// The flag value 32768 replaces whatever extraflag held; it is not combined with existing
		// bits.
		String sql = "update uu_chatrecord set extraflag=32768 where msgseq=?";
		DbHelper2.getDatabase(true).execSQL(sql, new Object[]{msgSeq});
	}

	@Override
	public boolean updateRecord(ChatSession session) {
		// A null or empty msgseq (read from getAvatar) returns false without touching the
		// database, since it is the only key used to find the row.
		if(session.getAvatar() != null && !"".equals(session.getAvatar())) {
			return updateByMsgSeq(session.getAvatar(), toContentValues(session));
		}
		return false;
	}

	/**
	 * Counts rows under the pending-message filter by loading them all; a null list counts as 0.
	 */
	@Override
	public int countVisibleMessages(long uid) {
		QueryBuilder sb = new QueryBuilder();
		try {
			sb.select("uu_chatrecord", null)
			.addWhere("uid = " + uid
				+ " and uidfrom <> " + uid
				+ " and (type = 4"
					+ " or type = 1"
					+ " or type = 3"
					+ " or type = 65"
					+ " or ( (type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006)"
							+ " and gid <> 0"
					+ " )"
				+ ")");
		}catch (Exception e){
			e.printStackTrace();
		}

		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());

		return (records != null) ? records.size() : 0;
	}

	/**
	 * Counts type 0 and 20480 records between uid and peer, the same rows listMessagesByUidPage
	 * pages through.
	 */
	@Override
	public int countMessagesByPeer(long uid, long peer) {
		QueryBuilder sb = new QueryBuilder();
		try {
			sb.select("uu_chatrecord", null)
			.whereArg("uid = ?",  uid )
			.addWhere("(uidfrom = " + peer + " or uidto = " + peer + ")")
			.addWhere("(type = 0 or type=20480 ) ");
		}catch (Exception e){
			e.printStackTrace();
		}
		List<ChatSession> records = dbHelper.queryList(sb, new MessageCursorMapper());
		return (records != null) ? records.size() : 0;
	}

	/**
	 * Targets the same owner, type and app/permcode prefix as markPermMessagesRead.
	 */
	@Override
	public boolean deletePermMessages(long uid, int type, int appId, String permCode)
	{
		QueryBuilder deleteBuilder = new QueryBuilder();
		deleteBuilder.update("uu_chatrecord")
			.whereArg("uid = ?", uid)
			.whereArg("type = ?", type)
			 .addWhere(("message like '{\"appid\":" + appId + ",\"permcode\":\"" + escapeSql(permCode) + "%'"));

		return dbHelper.delete(deleteBuilder);
	}

	@Override
	public void deleteVisibleByUid(long uid) {
		QueryBuilder sb = new QueryBuilder();
		// Unlike the pending filter, this omits uidfrom <> uid, so matching rows the owner sent
		// are removed as well.
		sb.select("uu_chatrecord")
			.addWhere("uid = " + uid
					+ " and (type = 4"
					+ " or type = 1"
					+ " or type = 3"
					+ " or type = 65"
					+ " or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006)"
					+ " and gid <> 0"
					+ " )"
					+ ")");
		dbHelper.delete(sb);
	}

	/**
	 * Replaces the message column with the given url on rows matching msgid and sender; true only
	 * if a row was updated.
	 */
	@Override
	public boolean updateFileUrl(long msgId, long peer, String url) {
		ContentValues values = new ContentValues();
		values.put("message", url);
		QueryBuilder sb = new QueryBuilder();
		sb.update("uu_chatrecord")
			.whereArg("msgid = ?", msgId)
			.whereArg("uidfrom = ?", peer)
			.values(values);
		return dbHelper.update(sb) > 0;
	}

	@Override
	public boolean updateSession(long msgid, long uidfrom, String key) {
		// The same message is already stored under this msgid, sender and text; nothing in it
		// changes, so this only reports whether that row is there.
		return hasMessage(msgid, uidfrom, key);
	}

}

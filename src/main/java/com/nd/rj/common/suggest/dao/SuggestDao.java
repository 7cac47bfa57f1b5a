/*
 * Writes SuggestInfo rows into the SUGGEST_INFO table through the DbAccess singleton from
 * SuggestDbHelper. Rows are keyed by QUEST_NO: insert assigns one when it is absent, and both
 * update methods match on it, so a record must carry its quest number before it can be updated.
 * The int results are whatever DbAccess insert and update return.
 */
package com.nd.rj.common.suggest.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nd.rj.common.suggest.db.SuggestDbHelper;
import com.nd.rj.common.suggest.model.SuggestInfo;
import com.nd.rj.common.dbhelper.DbAccess;

import java.util.UUID;

public class SuggestDao {
	private static SuggestDao instance;
	private DbAccess dbHelper;
	private SuggestDao() {
		dbHelper = SuggestDbHelper.getInstance();
	}
	public static SuggestDao getInstance() {
		if(instance == null) {
			instance = new SuggestDao();
		}
		return instance;
	}
	/**
	 * Copies every column except QUEST_NO, which insert sets itself and the updates use only in
	 * their WHERE clause.
	 */
	private void fillValues(SuggestInfo suggest, ContentValues values){
		values.put("UAP_UID", suggest.getUapUid());
		values.put("QUEST", suggest.getQuest());
		values.put("ASK_TIME", suggest.getAskTime());
		values.put("ANSWER", suggest.getAnswer());
		values.put("ANSWER_TIME", suggest.getAnswerTime());
		values.put("FLAG", suggest.getFlag());
	}
	public int insert(SuggestInfo suggest) {
		ContentValues values = new ContentValues();
		fillValues(suggest, values);
		// A null or empty quest number gets a random UUID string, which fits VARCHAR(40). It is
		// written back into the object so the caller holds the key for later updates.
		if (TextUtils.isEmpty(suggest.getQuestNo())) {
			suggest.setQuestNo(UUID.randomUUID().toString());
		}
		values.put("QUEST_NO", suggest.getQuestNo());
		return dbHelper.insert("SUGGEST_INFO", values);
	}
	public int updateAskTime(SuggestInfo suggest) {
		ContentValues values = new ContentValues();
		values.put("ASK_TIME", suggest.getAskTime());
		return dbHelper.update("SUGGEST_INFO", values, "QUEST_NO=?", new String[] {suggest.getQuestNo()});
	}
	public int updateAnswer(SuggestInfo suggest) {
		ContentValues values = new ContentValues();
		values.put("ASK_TIME", suggest.getAskTime());
		values.put("ANSWER", suggest.getAnswer());
		values.put("ANSWER_TIME", suggest.getAnswerTime());
		// FLAG is always set to 1 here, whatever the object holds; insert stores the object's own
		// flag instead.
		values.put("FLAG", 1);
		return dbHelper.update("SUGGEST_INFO", values, "QUEST_NO=?", new String[] {suggest.getQuestNo()});
	}
}

/*
 * Holds one suggestion row: the owner's id, the question and its ask time, the answer and its
 * answer time, and a flag, keyed by quest number. Times are kept as the strings stored in the
 * table. readFromCursor loads all seven fields from a cursor row, and the DAO writes them back
 * through the getters.
 */
package com.nd.rj.common.suggest.model;

import android.database.Cursor;

public class SuggestInfo {
	private String questNo;
	private long uapUid;
	private String quest;
	private String askTime;
	private String answer;
	private String answerTime;
	private int flag;
	public String getQuestNo() {
		return questNo;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setUapUid(long uapUid) {
		this.uapUid = uapUid;
	}
	/**
	 * Columns are found by name, so the query may return them in any order but must include all
	 * seven; getColumnIndex gives -1 for a missing name. It reads only the row the cursor is
	 * positioned on, and null text columns come back as null strings.
	 */
	public void readFromCursor(Cursor cursor) {
		int nColUapUid = cursor.getColumnIndex("UAP_UID");
		int nColQuestNo = cursor.getColumnIndex("QUEST_NO");
		int nColQuest = cursor.getColumnIndex("QUEST");
		int nColAskTime = cursor.getColumnIndex("ASK_TIME");
		int nColAnswer = cursor.getColumnIndex("ANSWER");
		int nColAnswerTime = cursor.getColumnIndex("ANSWER_TIME");
		int nColFlag = cursor.getColumnIndex("FLAG");
		questNo = cursor.getString(nColQuestNo);
		uapUid = cursor.getLong(nColUapUid);
		quest = cursor.getString(nColQuest);
		askTime = cursor.getString(nColAskTime);
		answer = cursor.getString(nColAnswer);
		answerTime = cursor.getString(nColAnswerTime);
		flag = cursor.getInt(nColFlag);
	}
	public void setQuestNo(String questNo) {
		this.questNo = questNo;
	}
	public long getUapUid() {
		return uapUid;
	}
	public void setQuest(String quest) {
		this.quest = quest;
	}
	public String getQuest() {
		return quest;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}
	public String getAskTime() {
		return askTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public int getFlag() {
		return flag;
	}
}

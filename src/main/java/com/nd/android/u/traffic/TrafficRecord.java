/*
 * Counters split by direction and network, each for this run and for the stored history, plus
 * online time and the start of counting. Setters cover those last two, and reset is also offered.
 */
package com.nd.android.u.traffic;

/**
 * Traffic and online-time figures shown by the statistics screen. "Chat" counts the mobile
 * network, "pic" counts wifi; the plain getters give this run, the history getters the stored
 * totals. Online time and the begin date come from the stored records.
 */
public interface TrafficRecord {

	public int getChatUp();

	public int getChatDown();

	public int getPicUp();

	public int getPicDown();

	public int getHistoryChatUp();

	public int getHistoryChatDown();

	public int getHistoryPicUp();

	public int getHistoryPicDown();

	public String getBeginDate();

	public long getOnlineTime();

	public void setOnlineDuration(long onlineTime);

	public void setBeginTime(String beginTime);

	public void reset();
}

/*
 * Outcomes a BaseTask returns from doTask and hands to its listener.
 */
package com.nd.android.u.task;

public enum TaskStatus {
	OK,
	FAILED,
	CANCELLED,
	IO_ERROR,
	AUTH_ERROR,
	IMAGEURL_ERROR,
	TICKET_AUTH_ERROR,
	No_RESULT,
	WAIT
}

/*
 * Broadcasts a cancel signal to registered BaseTask observers.
 */
package com.nd.android.u.task;

import java.util.Observable;

/**
 * 任务可观测监控类 TaskObservable
 * 
 */
public class TaskObservable extends Observable {
	public static final Integer CANCEL_SIGNAL = 1; // 任务取消信号量

}

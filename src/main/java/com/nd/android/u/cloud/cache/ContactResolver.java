/*
 * Resolves a message target to its GroupInfo through a static memo cache. Separately, it queues
 * user ids for a UserFetchThread that reports back through UserLoadHandler. resolveContact looks
 * up type 1 through the request service by group id, and types 2 and 3 through ChatSessionManager.
 * addCallback registers one callback per uid and makes sure a loader thread is running, replacing
 * a terminated thread with a new one.
 */
package com.nd.android.u.cloud.cache;

import android.os.Handler;

import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ContactResolver {

	private static Map resolvedCache = new HashMap();

	private static ContactResolver instance = new ContactResolver();

	/**
	 * Holds at most 50 uids; put blocks while the queue is full.
	 */
	BlockingQueue pendingUids = new ArrayBlockingQueue(50);
	HashMap callbacks = new HashMap();
	Handler resultHandler = new UserLoadHandler(this);
	private UserFetchThread loaderThread;

	private ContactResolver() {
		loaderThread = new UserFetchThread(this);
	}

	public static ContactResolver getInstance() {
		return instance;
	}

	private void enqueueUid(long uid) throws InterruptedException {
		if (pendingUids != null) {
			// The contains check keeps a uid from being queued twice while it waits.
			if (!this.pendingUids.contains(uid)) this.pendingUids.put(uid);
		}
	}

	private void enqueueAndStart(long uid) {
		// A uid of -1 skips the enqueue but still makes sure the loader thread is running.
		if (uid != -1) {
			try {
				enqueueUid(uid);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Thread.State state = loaderThread.getState();
		try {
			// A Thread cannot be started twice, so a terminated loader is replaced by a fresh
			// instance.
			if (Thread.State.NEW == state) loaderThread.start();
			else if (Thread.State.TERMINATED == state) {
				loaderThread = new UserFetchThread(this);
				loaderThread.start();
			}
		}
		catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public GroupInfo resolveContact (MessageTarget target) {
		GroupInfo targetInfo = null;
		if (target == null) return targetInfo;

		// 从缓存里获取实例
		if (resolvedCache.containsKey(target)) {
			targetInfo = (GroupInfo) resolvedCache.get(target);
			return targetInfo;
		}

		if (target.getType() == 1) {
			targetInfo = CloudServiceLocator.getInstance().getRequestService().findGroup(target.getGid());
		}
		else {
			targetInfo = null;
		}

		// For type 2 the result comes from findByType using the department id, for type 3 from
		// findByIds using the class id and class type.
		if (target.getType() == 2) {

			targetInfo = ChatSessionManager.getInstance().findByType(target.getDeptId());
		}

		if (target.getType() == 3) {
			targetInfo = ChatSessionManager.getInstance().findByIds(target.getClassId(), target.getClassType());
		}

		// Every result is cached, null included, so a target that resolved to null keeps getting
		// null from the cache.
		resolvedCache.put(target, targetInfo);

		return targetInfo;
	}

	public void addCallback(long uid, UserLoadCallback callback) {
		// A uid that already has a callback is ignored, so a second caller's callback is not
		// registered.
		if (!callbacks.containsKey(uid)) {
			callbacks.put(uid, callback);
			enqueueAndStart(uid);
		}
	}
}

/*
 * Drains ActionQueue.pending on its own thread, running one sync action per loop and recording the
 * outcome in MultiMsgConfig as state 1 for success or 2 for failure. Each finished action posts
 * its number to the owner's resultHandler. An HttpException, RuntimeException or interrupt goes
 * through reportFailure instead. After each action the worker stops if the queue is empty, and
 * ActionQueue.enqueue starts a fresh one for the next request.
 */
package com.nd.android.u.cloud.sync.task;

import android.os.Handler;
import android.os.Message;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.api.AppVersionData;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;

import java.util.concurrent.TimeUnit;

@SuppressWarnings({"rawtypes", "unchecked"})
class ActionWorker extends Thread {
	int action;
	boolean succeeded;
	volatile boolean stopped = false;

	//take a queue in outer class
	final ActionQueue owner;

	ActionWorker(ActionQueue queue) {
		owner = queue;
	}

	public void run() {
		while (!stopped) {
			Handler sink = null;
			try {
				// Waits only 5 ms; currentAction is published so enqueue will not queue this
				// action again while it runs.
				action = (Integer) owner.pending.poll(5, TimeUnit.MILLISECONDS);
				owner.currentAction = action;
				sink = owner.handlers.containsKey(action) ? (Handler) owner.handlers
						.get(action) : null;

				// an action whose state is already 1 is skipped without a result message
				switch (action) {
				case 0:
					if (MultiMsgConfig.getInstance().getUnreadCount() == 1) {
						// continue still runs the finally block, so currentAction is reset and the
						// empty-queue check is still made.
						continue;
					}
					succeeded = owner.syncUserData();
					if (!succeeded) {
						MultiMsgConfig.getInstance().setUnreadCount(2);
					} else {
						MultiMsgConfig.getInstance().setUnreadCount(1);
					}
					break;
				case 1:
					if (MultiMsgConfig.getInstance().getLoadCount() == 1){
						continue;
					}
					succeeded = owner.syncGroupUpdates();
					if (!succeeded) {
						MultiMsgConfig.getInstance().setLoadCount(2);
					} else {
						MultiMsgConfig.getInstance().setLoadCount(1);
					}
					break;
				case 2:
					if (MultiMsgConfig.getInstance().getContactType() == 1){
						continue;
					}
					// Action 2 needs both steps in this order, pullMessages then refreshRemote; if
					// either returns false the state is 2.
					succeeded = owner.pullMessages(sink);
					if (succeeded) {
						succeeded = owner.refreshRemote(sink);
						if (!succeeded) {
							MultiMsgConfig.getInstance().setContactType(2);
						} else {
							ChatSessionManager.getInstance().loadMessages(1);
							MultiMsgConfig.getInstance().setContactType(1);
						}
					} else {
						MultiMsgConfig.getInstance().setContactType(2);
					}
					// Messages and members are reloaded whatever the outcome, so on success
					// loadMessages(1) runs twice.
					ChatSessionManager.getInstance().loadMessages(1);
					ChatSessionManager.getInstance().refreshMembers();
					break;
				case 3:
					if (MultiMsgConfig.getInstance().getSortMode() == 1){
						continue;
					}
					succeeded = owner.markRefreshNeeded();
					if (!succeeded) {
						MultiMsgConfig.getInstance().setSortMode(2);
					} else {
						MultiMsgConfig.getInstance().setSortMode(1);
					}
					break;
				case 5:
					// Action 5 has no skip check: it stores the result of getPermission(11,
					// "1002") through saveSendMultiMsg and then always sets the initialized flag
					// to 1.
					AppVersionData data = new AppVersionData();
					String strMutliAppSenderId = "1002";
					int canSlientSend = data.getPermission(11, strMutliAppSenderId);
					MultiMsgConfig.getInstance().saveSendMultiMsg(canSlientSend);
					MultiMsgConfig.getInstance().setInitialized(1);
				    break;
				default:
					break;
				}

				Message msg = owner.resultHandler.obtainMessage();
				msg.getData().putInt("extra_type", action);

				owner.resultHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// action still holds the number being run, so that action is marked failed and its
				// result message is still posted.
				owner.reportFailure(action);
			} catch (HttpException e) {
				e.printStackTrace();
				owner.reportFailure(action);
			} catch (RuntimeException e) {
				e.printStackTrace();
				owner.reportFailure(action);
			} finally {
				// The worker stops as soon as the queue is empty after one action, so enqueue has
				// to restart it. The check is made under the pending queue's lock, where enqueue looks
				// at stopped after putting an action.
				owner.currentAction = -1;
				synchronized (owner.pending) {
				if (owner.pending.size() <= 0)
					stopped = true;
				}

			}
		}
	}
}

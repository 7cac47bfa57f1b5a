/*
 * Runs numbered background sync actions one at a time and passes each result to the caller's
 * Handler. enqueue drops an action whose MultiMsgConfig state is already 1 and queues any other
 * action at most once, storing its sink in handlers. The action is then run on an ActionWorker
 * thread, which is started or replaced as needed. The worker calls the synchronized sync methods
 * here and posts the action number to resultHandler, which hands it to the stored sink.
 */
package com.nd.android.u.cloud.sync.task;

import android.os.Handler;
import android.os.Message;

import com.nd.android.http.HttpException;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.cloud.classes.ClassManager;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.AppLauncher;
import com.nd.android.u.cloud.sync.CloudLoader;
import com.nd.android.u.cloud.sync.CloudTreeSync;
import com.nd.android.u.cloud.sync.GroupCache;
import com.nd.android.u.json.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ActionQueue {

	private static ActionQueue instance = new ActionQueue();

	// Holds at most 10 actions; put blocks the enqueuing thread while the queue is full.
	BlockingQueue pending = new ArrayBlockingQueue(10);
	// Maps an action number to the Handler told when it finishes; ResultHandler removes the entry
	// on delivery, so a later enqueue of the same action registers a new sink.
	HashMap handlers = new HashMap();
	// -1 while no action is running
	int currentAction = -1;
	private ActionWorker worker = new ActionWorker(this);
	// ResultHandler calls Handler's no-argument constructor, so it is bound to the Looper of the
	// thread that first initializes this class.
	Handler resultHandler = new ResultHandler(this);

	private ActionQueue() {

	}

	public static ActionQueue getInstance() {
		return instance;
	}

	synchronized boolean refreshRemote(Handler sink) {
		CloudTreeSync sync = new CloudTreeSync();
		sync.loadList(ChatSessionManager.getInstance().getConversationId().longValue());
		return true;
	}

	synchronized final boolean pullMessages(Handler sink) {
		ClassManager.getInstance().syncClasses(
				ChatSessionManager.getInstance().getCurrentConversation()
						.getGroupId(),
				ChatSessionManager.getInstance().getConversationId().longValue());
		return true;
	}

	final boolean syncUserData() throws ResponseParseException, HttpException {
		return AppLauncher.syncApps(ChatSessionManager.getInstance()
				.getConversationId().longValue());
	}

	// Reloads the groups only when GroupCache reports its stored time as older than the server's
	// group_updatetime; the result is always true, so a failure shows only as an HttpException.
	synchronized final boolean syncGroupUpdates() throws HttpException {
		ChatSessionManager instance = ChatSessionManager.getInstance();
		long newupdateTime = JsonUtils.getLong(DataAccessFactory.getInstance().getAlbumApi().getUserInfoUpdate(),
				"group_updatetime");
		boolean stale = GroupCache.getInstance().isGroupUpdateStale(
				ChatSessionManager.getInstance().getConversationId().longValue(), newupdateTime);
		if (stale) {
			instance.updateGroups(CloudLoader.getInstance().loadItems(
					instance.getConversationId().longValue()));
		}
		return true;
	}

	synchronized final boolean markRefreshNeeded() throws HttpException {
		ChatSessionManager.getInstance().syncWithServer(true);
		return true;
	}

	// Actions 0, 1 and 2 get state 2 (failed), and the result message is posted anyway, so the
	// sink and broadcasts fire as they would on success.
	public void reportFailure(int action) {
		switch (action) {
		case 1:
			MultiMsgConfig.getInstance().setLoadCount(2);
			break;
		case 0:
			MultiMsgConfig.getInstance().setUnreadCount(2);
			break;
		case 2:
			MultiMsgConfig.getInstance().setContactType(2);
			break;
		default:
			break;
		}
		Message msg = resultHandler.obtainMessage();
		msg.getData().putInt("extra_type", action);

		resultHandler.sendMessage(msg);
	}

	public void enqueue(int action, Handler sink) {
		// State 1 means the action already succeeded, so the request is dropped and sink is never
		// told.
		switch (action) {
		case 0:
			if (MultiMsgConfig.getInstance().getUnreadCount() == 1) {
				return;
			}
			break;
		case 1:
			if (MultiMsgConfig.getInstance().getLoadCount() == 1) {
				return;
			}
			break;
		case 2:
			if (MultiMsgConfig.getInstance().getContactType() == 1) {
				return;
			}
			break;
		case 3:
			if (MultiMsgConfig.getInstance().getSortMode() == 1) {
				return;
			}
		default:
			break;
		}
		try {
			// An action that is already waiting or running is not queued again, and the new sink
			// is not stored; -1 is refused because it marks an idle worker.
			if (action != -1 && !pending.contains(action)
					&& action != currentAction) {
				pending.put(action);
				handlers.put(action, sink);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A worker that has seen the queue empty and is stopping counts as TERMINATED. The pending
		// queue's lock is used, as the sync steps hold this queue's own for their whole run.
		synchronized (pending) {
		Thread.State state = worker.stopped ? Thread.State.TERMINATED : worker.getState();
		if (Thread.State.NEW == state) {
			worker.start();
		} else if (Thread.State.TERMINATED == state) {
			worker = new ActionWorker(this);
			worker.start();
		}
		}
	}

	public void reset() {
	}
}

/*
 * Takes TargetKey nodes from NodeQueue on its own thread, looks up the matching TreeNode in
 * AppDetailCache, syncs it by its type and reports through NodeQueue.sendResult. A node with no
 * cached item is skipped without a result. After each node it clears lastNode and collapses the
 * item. It stops once the queue is empty, or when the session is disconnected, which also discards
 * the waiting nodes. NodeQueue.enqueue replaces a stopped worker.
 */
package com.nd.android.u.cloud.sync.task;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.classes.DeptManager;
import com.nd.android.u.cloud.classes.StaffManager;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.sync.TreeSyncer;
import com.nd.android.u.session.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

class NodeWorker extends Thread{
	volatile boolean stopped = false;

	//take a queue in outer class
	final NodeQueue owner;
	
	TargetKey currentNode;
	TreeNode currentItem;
	/**
	 * Departments queried from the location service for the unit, passed to syncDepts and saved
	 * back.
	 */
	List results;
	/**
	 * OapUser entries for the unit, passed to syncStaff and saved, then each user's department
	 * list is saved as well.
	 */
	List messages;
	
	NodeWorker(NodeQueue queue){
		owner = queue;
	}
	
	public void run(){
		while(!stopped){
			try {
				currentNode = (TargetKey)owner.pending.poll(5, TimeUnit.MILLISECONDS);
				// A null poll after 5 ms means the queue was empty; continue still runs the
				// finally block, which then stops the worker.
				if (currentNode == null)
					continue;
				// Set before the sync, so enqueue ignores a repeat of this node until finally
				// clears it.
				owner.lastNode = currentNode;
				currentItem = AppDetailCache.getInstance().getAppDetail(currentNode);
				if (currentItem == null)
					continue;
				results = new ArrayList();
				// Type 1 syncs a visible item's children. Type 0 runs a full sync when the item is
				// visible, or loads departments and staff for the unit when it is not. Type 3 runs
				// everything for the target id, and type 4 loads the root only for virtual id 0.
				// Any other type does nothing and is still reported as success.
				switch (currentItem.getType()){
				case 1:
						if (currentItem.isVisible()) {
							try {
								TreeSyncer.getInstance().syncChildren(currentItem);
							} catch (HttpException e) {
								e.printStackTrace();
								throw e;
							}
						}
					break;
				case 0: 
					if (currentItem.isVisible()) {
						try {
							TreeSyncer.getInstance().runSync(currentItem);
						} catch (HttpException e) {
							e.printStackTrace();
							throw e;
						}
					} 
					else {
						results = CloudServiceLocator.getInstance().getLocationService().queryByUnit(ChatSessionManager.getInstance().getConversationId(), currentNode.getUnitId());

						HttpException failure = null;
						try {
							// HTTP failures in the department and staff steps are caught
							// separately, so one failing does not block the other; a failure
							// is reported once both were tried.
							DeptManager.getInstance().syncDepts(results, ChatSessionManager.getInstance().getConversationId().longValue(), currentNode.getUnitId());
							CloudServiceLocator.getInstance().getLocationService().saveDepts(results);
						} catch (HttpException e) {
							e.printStackTrace();
							failure = e;
						}
						
						try {
							messages = CloudServiceLocator.getInstance().getPhotoService().queryByUnit(ChatSessionManager.getInstance().getConversationId().longValue(), currentNode.getUnitId());
							
							StaffManager.getInstance().syncStaff(messages, currentNode.getUnitId(), currentNode.getDeptId(), ChatSessionManager.getInstance().getConversationId().longValue());
							CloudServiceLocator.getInstance().getPhotoService().saveAll(messages);
							
							if (messages != null){
								Iterator it = messages.iterator();
								while(it.hasNext()){
									OapUser user = (OapUser)it.next();
									CloudServiceLocator.getInstance().getStatisticsService().saveAll(user.getDeptList());
								}
							}
						} catch (HttpException e) {
							e.printStackTrace();
							failure = e;
						}
						if (failure != null)
							throw failure;
						// Set only in the invisible branch of type 0, after both loads succeeded.
						currentItem.setOrder(1);						
					}
					break;
				case 3: 
					TreeSyncer.getInstance().runAll(currentItem, currentItem.getTargetId());
					currentItem.setOrder(1);
					currentItem.setLoaded(true);
					currentItem.propagateCount();
					break;
				case 4:
					switch (currentNode.getVirtualId()){
					case 0:
						TreeSyncer.getInstance().loadRoot(currentItem);
						break;
					}
					break;
				}
				
				// what 0 with status 0 is success; the failures below send what 1 with status 1
				// for an interrupt, the HTTP status code, or -2 for any runtime error.
				owner.sendResult(0, 0, currentNode);
			} catch (InterruptedException e) {
				e.printStackTrace();
				owner.sendResult(1, 1, currentNode);
			} catch (HttpException e) {
				e.printStackTrace();
				owner.sendResult(1, e.getStatusCode(), currentNode);
			} catch (RuntimeException e) {
				e.printStackTrace();
				owner.sendResult(1, -2, currentNode);
			} finally {
				owner.lastNode = null;
				if (currentItem != null)
					currentItem.setExpanded(false);
				// The pending queue is never null, so the size check alone decides this. It is made
				// under the queue's lock, where enqueue looks at stopped after putting a node.
				synchronized (owner) {
				if (owner.pending == null || owner.pending.size()==0)
					stopped = true;
				}
				// On a lost session the worker stops even with nodes waiting, and those nodes are
				// discarded without a result.
				if (!Session.getInstance().isConnected()){
					stopped = true;
					
					owner.pending.clear();
				}
			}
		}
	}
}

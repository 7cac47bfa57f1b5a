/*
 * Queues tree nodes for a single NodeWorker thread to sync and forwards each outcome to the
 * Handler given to setHandler. enqueue drops null, duplicate and in-progress nodes, then starts or
 * replaces the worker. Results arrive as messages whose what is 0 for success or 1 for failure.
 */
package com.nd.android.u.cloud.sync.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.cloud.bean.TargetKey;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class NodeQueue {

	private static NodeQueue instance = new NodeQueue();

	BlockingQueue pending = new ArrayBlockingQueue(10);
	private NodeWorker worker = new NodeWorker(this);
	private Handler handler;
	TargetKey lastNode;
	
	private NodeQueue(){
		
	}
	
	public static NodeQueue getInstance(){
		return instance;
	}
	
	/**
	 * The node and status code travel in the message's Bundle; with no handler set, the result is
	 * dropped.
	 */
	public void sendResult(int result, int status, TargetKey node){
		if (handler != null){
			Message msg = handler.obtainMessage(result);
			Bundle data = msg.getData();
			if (data == null){
				data = new Bundle();
			}
			data.putSerializable("node", node);
			data.putInt("statuscode", status);
			handler.sendMessage(msg);
		}
	}
	
	public void setHandler(Handler h){
		handler = h;
	}
	
	@SuppressWarnings("unchecked")
	public void enqueue(TargetKey node){
		
		try {
			// lastNode is the node the worker is processing, so that node is not queued a second
			// time while it runs.
			if (node != null && !pending.contains(node) && !node.equals(lastNode))
				pending.put(node);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A finished Thread cannot be restarted, so a TERMINATED worker, or one that has seen
		// the queue empty and is stopping, is replaced with a new one.
		synchronized (this) {
		switch (worker.stopped ? Thread.State.TERMINATED : worker.getState()) {
		case NEW:
			worker.start();
			break;
		case TERMINATED:
			worker = new NodeWorker(this);
			worker.start();
			break;
		default:
			break;
		}
		}
	}
	
	/**
	 * Only waiting nodes are dropped; the node being processed still finishes and reports.
	 */
	public void clear(){
		pending.clear();
	}
}

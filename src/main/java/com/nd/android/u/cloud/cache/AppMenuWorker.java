package com.nd.android.u.cloud.cache;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.http.HttpException;
import com.nd.android.u.cloud.api.AppVersionData;

import java.util.concurrent.TimeUnit;

/**
 * Background thread that drains ResultLoader's pending queue of AppMenuKey requests. It turns each
 * request into an int result through AppVersionData and posts the result to ResultLoader's
 * handler. It stops itself when the queue is empty after a post.
 */
class AppMenuWorker extends Thread {
	final ResultLoader manager;
	private volatile boolean stopped = false;
	AppMenuKey request = null;
	int result = 0;
	String content = "";

	AppMenuWorker (ResultLoader manager) {
		this.manager = manager;
	}

	public void run () {
		while (!stopped) {
			result = 0;
			try {
				// Waits up to 50 ms; on an empty poll, continue still passes through the finally
				// block, which posts a message with a null key and stops the thread if the queue
				// is empty.
				request = (AppMenuKey) this.manager.pending.poll(50, TimeUnit.MILLISECONDS);
				if(request==null) continue;

				// A value already cached for the key skips the getMsgCountUrl request.
				if (ResultLoader.nameCache.containsKey(request))
					content = (String) ResultLoader.nameCache.get(request);
				else {
					try {
						content = new AppVersionData().getMsgCountUrl(request.appId,request.appCode);
					}
					catch (HttpException e1) {
						e1.printStackTrace();
					}
				}
				// Null or empty content gives result 0.
				if (content != null && !"".equals(content))
					result  = new AppVersionData().getVersionByKey(content, request.appId, request.appCode);
				else result = 0;
			}
			catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			catch (RuntimeException re) {
				re.printStackTrace();
			}
			finally {
				// Runs on every pass, including failed ones; result was reset to 0 at the top of
				// the loop, so an error posts 0.
				Message msg = this.manager.handler.obtainMessage();
				Bundle bundle = msg.getData();
				bundle.putSerializable("extra_appmenu", request);
				bundle.putInt("extra_appmenu_msg", result);
				this.manager.handler.sendMessage(msg);
				// Checked after posting, so the thread ends as soon as no work is left.
				if (this.manager.pending.size() <= 0) this.stopped = true;
			}
		}
	}
}

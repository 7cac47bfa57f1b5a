/*
 * Process-wide singleton map from TargetKey to TreeNode; FriendStatusCache reads it to find the
 * nodes whose parent counts need refreshing.
 */
package com.nd.android.u.cloud.cache;

import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class AppDetailCache {
	private static AppDetailCache instance = new AppDetailCache();
	
	public Map appCache;

	private AppDetailCache () {
		appCache = new HashMap();
	}

	public static AppDetailCache getInstance () {
		return instance;
	}

	public TreeNode getAppDetail (TargetKey key) {

		 TreeNode app = null;
		 if (appCache.containsKey(key)) {
			 app = (TreeNode) appCache.get(key);
		 }
		 return app;
	}

	public synchronized void putAppDetail (TreeNode app) {
		// Nodes are keyed by their own getKey value, so a later node with an equal key replaces
		// the earlier one; null is ignored.
		if (app != null)
			appCache.put(app.getKey(), app);
	}

	public void clearCache () {
		appCache.clear();
	}
}

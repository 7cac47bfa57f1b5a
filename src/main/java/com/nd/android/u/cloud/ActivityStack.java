/*
 * Keeps a static list of weak references to open activities so they can all be finished at once.
 * addActivity skips an activity that is already listed. removeActivity drops and clears that
 * activity's entry, and finishAll finishes every live activity and empties the list.
 */
package com.nd.android.u.cloud;

import com.nd.android.u.cloud.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
	public static List activities = new ArrayList();
	
	public static void finishAll() {
		Iterator i = activities.iterator();
		while(i.hasNext()) {
			WeakReference r  = (WeakReference) i.next();
			// An entry whose activity has already been collected is skipped here, and the clear()
			// below drops it with the rest.
			if (r != null && r.get() != null) {
				BaseActivity activity = (BaseActivity) r.get();
				activity.finish();
			}
		}
		activities.clear();
	}
	
	public static void addActivity(BaseActivity activity) {
		// the list holds weak references, so compare against what they refer to
		Iterator i = activities.iterator();
		while(i.hasNext()) {
			WeakReference r = (WeakReference) i.next();
			if (r != null && r.get() != null && r.get().equals(activity)) {
				return;
			}
		}
		activities.add(new WeakReference(activity));
	}
	
	public static void removeActivity(BaseActivity activity) {
		Iterator i = activities.iterator();
		while(i.hasNext()) {
			WeakReference r = (WeakReference) i.next();
			if (r != null && r.get() != null) {
				BaseActivity part = (BaseActivity) r.get();
				if (part.equals(activity)) {
					activities.remove(r);
					r.clear();
					// Breaking right after activities.remove stops the iterator from advancing
					// over the changed list, which would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}
}

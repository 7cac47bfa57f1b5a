/*
 * Runs the app inside Robolectric the way a device would, for a test driver. launch starts
 * StandIn, sets up Wi-Fi, storage, media and the package manager, and then opens the launcher
 * activity. The activity stack is a list of ActivityControllers that open and destroy move through
 * their lifecycles. settle, called from every pump, turns Robolectric's recorded service starts,
 * activity starts and finishes into controller calls and hands results back. Every user step finds
 * views through windows() and ends by pumping, so the next step sees the app after its reactions;
 * time passes only in pump, in 50 ms looper slices while real background threads run.
 */
package com.nd.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIn;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the launcher
 * activity, keeps the activity stack (started activities are created, finished ones destroyed and
 * their results handed back), creates started services, runs the main looper while background
 * work goes on, and plays a user's steps (tap, type, menu, back, wait, pick a picture, start an
 * activity, a seeded user's action through the stand-in servers).
 */
public class Host {
	/**
	 * The app's package, in which the launcher lookup, id names and the classes given to start()
	 * are all resolved.
	 */
	private static final String PKG = "com.nd.android.u.oap";

	/**
	 * Bottom first; the last controller is the resumed top activity that current() returns.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Only activities started for a result are in here, and settle hands a finished activity's
	 * result to the one below only when a code is found.
	 */
	private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<ActivityController<? extends Activity>, Integer>();
	/**
	 * Keyed by service class name, so a second start of the same service reuses its controller and
	 * only runs onStartCommand again.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * A pick, capture or crop asked for by the top activity waits here until pick() answers it.
	 * The controller that asked is kept with it, so the result reaches that activity.
	 */
	private ShadowActivity.IntentForResult pendingPick;
	private ActivityController<? extends Activity> pendingPickFrom;
	/**
	 * Numbers screenshots so each PNG gets the next three-digit name: 001.png, 002.png, and so on.
	 */
	private int shots;
	/**
	 * How many of Robolectric's shown toasts texts() has already reported.
	 */
	private int toastsSeen;

	/** Starts the stand-in servers and the app's launcher activity. */
	public static Host launch() throws Exception {
		StandIn.start();
		// the device is on a Wi-Fi network
		wifi(true);
		// the device has an SD card (downloads, caches)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// the device's media player: every sound file (the recorder writes none here) lasts 2 s
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		// and a media store (gallery picks, camera output)
		MediaStoreProvider.register();
		// an ActivityGroup's LocalActivityManager starts its tabs through ActivityThread, which asks its system context
		// and its package manager for the SDK sandbox's package (none here)
		org.robolectric.util.ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app().getBaseContext());
		Object pm = app().getBaseContext().getPackageManager();
		final Object ipm = org.robolectric.util.ReflectionHelpers.getField(pm, "mPM");
		Class<?> ipmClass = Class.forName("android.content.pm.IPackageManager");
		// The binder is wrapped in a proxy that answers getSdkSandboxPackageName with null and
		// passes every other call to the real one. It rethrows the cause of an
		// InvocationTargetException, so callers see the original exception.
		org.robolectric.util.ReflectionHelpers.setField(pm, "mPM", java.lang.reflect.Proxy.newProxyInstance(ipmClass.getClassLoader(),
				new Class<?>[] { ipmClass }, (proxy, method, args) -> {
					if (method.getName().equals("getSdkSandboxPackageName")) {
						return null;
					}
					try {
						return method.invoke(ipm, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		Host host = new Host();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
		// The launcher is the first activity in this package answering MAIN/LAUNCHER; the list
		// must not be empty.
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		ActivityInfo info = found.get(0).activityInfo;
		main.setComponent(new ComponentName(PKG, info.name));
		// -1 means the launcher wasn't started for a result, so no request code is kept.
		host.open(main, -1);
		host.pump(300);
		return host;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public void stop() {
		// Torn down top first, and each failure is ignored so one broken activity doesn't stop the
		// rest, the services or StandIn.stop.
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		stack.clear();
		// the process ends here, and its IMS connection with it (the sender thread outlives the service and the test)
		if (com.nd.android.ims.service.ReceiveMessageServiceBase.sender != null) {
			com.nd.android.ims.service.ReceiveMessageServiceBase.sender.closeConnection();
		}
		for (ServiceController<? extends Service> s : services.values()) {
			try {
				s.destroy();
			} catch (RuntimeException ignored) {
			}
		}
		services.clear();
		StandIn.stop();
	}

	public Activity current() {
		// null once every activity has finished and been removed.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	// ------------------------------------------------------------------ the activity stack

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// The class comes from the component, so the intent must be explicit by now; settle
			// resolves implicit ones before calling.
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		int flags = intent.getFlags();
		ActivityInfo info = activityInfo(intent.getComponent());
		// singleTask and singleInstance are treated alike: an existing instance anywhere in the
		// stack is brought back.
		boolean single = info != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE);
		// && binds tighter than ||, so top holds for a singleTop manifest entry or for
		// FLAG_ACTIVITY_SINGLE_TOP alone.
		boolean top = info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		// CLEAR_TASK destroys the whole stack, top down, so the new activity becomes the only one.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				destroy(stack.remove(stack.size() - 1));
			}
		}
		// Searched from the top, so the matching instance nearest the top is the one reused.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass() != cls) {
				continue;
			}
			boolean atTop = i == stack.size() - 1;
			// Reused for a single mode, for CLEAR_TOP, or for singleTop only when the match is
			// already on top. A singleTop match lower down falls through, and a new instance is
			// built.
			if (single || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (top && atTop)) {
				while (stack.size() > i + 1) {
					destroy(stack.remove(stack.size() - 1));
				}
				ActivityController<? extends Activity> c = stack.get(i);
				// CLEAR_TOP with no single mode or flag destroys the match too and builds a fresh
				// one. For example, the stack A, B, C and CLEAR_TOP for B leaves A and a new B.
				boolean recreate = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && !single && !top
						&& (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0;
				if (recreate) {
					stack.remove(i);
					destroy(c);
					break;
				}
				// A match already on top is only paused before onNewIntent; one uncovered by the
				// removals was stopped, so it is restarted first.
				if (atTop) {
					c.pause();
				} else {
					c.restart();
				}
				c.newIntent(intent);
				c.resume().visible();
				return;
			}
		}
		// The old top is paused and stopped before the new activity is built.
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		if (requestCode >= 0) {
			requestCodes.put(c, requestCode);
		}
		// setup runs create, start, postCreate, resume and visible, so the new activity is resumed
		// and visible on return.
		c.setup();
	}

	private static ActivityInfo activityInfo(ComponentName name) {
		// Any failure, such as an unknown component, gives null, and callers then treat the
		// activity as standard launch mode.
		try {
			return app().getPackageManager().getActivityInfo(name, 0);
		} catch (Exception e) {
			return null;
		}
	}

	private void destroy(ActivityController<? extends Activity> c) {
		try {
			// finish is called first unless the activity already called it, so it counts as
			// finishing through its pause, stop and destroy.
			if (!c.get().isFinishing()) {
				c.get().finish();
			}
			c.pause().stop().destroy();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		requestCodes.remove(c);
	}

	/** Hands started activities, finished activities and started services on as Android would. */
	private boolean settle() {
		boolean changed = false;
		Application app = app();
		ShadowApplication shadowApp = shadowOf(app);
		Intent service;
		// Each service start recorded since the last call creates or reuses a controller; each
		// recorded stop destroys the known one.
		while ((service = shadowApp.getNextStartedService()) != null) {
			startService(service);
			changed = true;
		}
		while ((service = shadowApp.getNextStoppedService()) != null) {
			ServiceController<? extends Service> s = services.remove(service.getComponent().getClassName());
			if (s != null) {
				s.destroy();
			}
			changed = true;
		}
		// Starts are read from the top activity, and top is read again after each open, so starts
		// made while the new activity was set up are handled in the same pass.
		if (!stack.isEmpty()) {
			ShadowActivity top = shadowOf(current());
			ShadowActivity.IntentForResult next;
			while ((next = top.getNextStartedActivityForResult()) != null) {
				Intent intent = next.intent;
				// An implicit intent is resolved here. A pick waits for pick(); otherwise the
				// first matching activity is used, and with none the intent is logged and dropped.
				if (intent.getComponent() == null) {
					if (isPick(intent)) {
						pendingPick = next;
						pendingPickFrom = stack.get(stack.size() - 1);
						continue;
					}
					List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
					if (found.isEmpty()) {
						System.out.println("[host] no activity here for " + intent);
						continue;
					}
					intent.setComponent(new ComponentName(PKG, found.get(0).activityInfo.name));
				}
				// A component of another package that the package manager doesn't know is skipped
				// rather than built.
				if (!PKG.equals(intent.getComponent().getPackageName()) && activityInfo(intent.getComponent()) == null) {
					System.out.println("[host] not this app's activity: " + intent);
					continue;
				}
				open(intent, next.requestCode);
				changed = true;
				top = shadowOf(current());
			}
		}
		// Finished activities are swept top down. Only one that was on top hands back its result
		// and brings back the one below, so a finished lower activity leaves the top in place.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			// Read before destroy, which removes the code from the map; the shadow is taken at the
			// same point so its result code and data can be read afterwards.
			Integer code = requestCodes.get(c);
			ShadowActivity finished = shadowOf(c.get());
			destroy(c);
			if (!stack.isEmpty() && wasTop) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				if (code != null) {
					// Delivers to the activity below its onActivityResult with the finished
					// activity's starting intent, result code and data.
					shadowOf(below.get()).receiveResult(c.getIntent(), finished.getResultCode(), finished.getResultIntent());
				}
				// The one below was stopped when the finished one opened over it, so it goes
				// through restart, resume and visible.
				below.restart().resume().visible();
			}
			changed = true;
		}
		// pump keeps calling settle, with the looper idled between calls, until nothing changes,
		// since each pass can start or finish more.
		return changed;
	}

	private void startService(Intent intent) {
		// An explicit component names the service; otherwise the first matching service is used,
		// and with none the start is ignored.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			List<ResolveInfo> found = app().getPackageManager().queryIntentServices(intent, 0);
			if (found.isEmpty()) {
				return;
			}
			name = found.get(0).serviceInfo.name;
		}
		ServiceController<? extends Service> s = services.get(name);
		try {
			if (s == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
				s = Robolectric.buildService(cls, intent).create();
				services.put(name, s);
			}
			// Every start passes flags 0 and start id 1, and each later intent goes to the same
			// controller's service.
			s.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * These actions target the gallery, camera or crop screen, which aren't in the app, so pick()
	 * answers them.
	 */
	private static boolean isPick(Intent intent) {
		String action = intent.getAction();
		return Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
				|| MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || CROP.equals(action);
	}

	/** The gallery's crop screen: answered by the next pick with the cropped picture. */
	private static final String CROP = "com.android.camera.action.CROP";

	// ------------------------------------------------------------------ time

	/** Runs the main looper for the given time while background threads work in real time. */
	public void pump(long millis) {
		// A 300 ms pump makes about six rounds, each of 50 ms of looper time, settle until quiet,
		// then 50 ms of real sleep. There is always at least one round, even for 0.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			while (settle()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The interrupt is kept on the thread and the pump stops at once, skipping the
				// final idle.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		// A last idle and settle handle anything posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/** Pumps until the text shows on screen (or a toast says it), at most max ms; false if it never did. */
	public boolean waitFor(String text, long max) {
		long end = System.currentTimeMillis() + max;
		while (System.currentTimeMillis() < end) {
			// texts() reports each toast only on the first call after it shows, so a toast read
			// here is gone for later calls.
			pump(100);
			for (String t : texts()) {
				// Matched by containment, so "teacher" also matches "teacher2", and a text also
				// matches inside a "toast: " line.
				if (t.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Pumps until an activity of this class is on top, at most max ms. */
	public boolean waitForActivity(Class<? extends Activity> cls, long max) {
		long end = System.currentTimeMillis() + max;
		while (System.currentTimeMillis() < end) {
			pump(100);
			if (current() != null && current().getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Signs a seeded account in on the app's login screen (every seed password is 123456); true once home opens
	 * (a message arriving at the login may pop up over it).
	 */
	public boolean login(String account) {
		// Ten seconds for the login screen, then twenty for home. The whole stack is searched, not
		// only the top.
		if (!waitForActivity(com.nd.android.cloud.activity.LoginActivity.class, 10000)) {
			return false;
		}
		// etAccount, etPassword and login are resolved by find, id name first.
		type("etAccount", account);
		type("etPassword", "123456");
		tap("login");
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; pump(100)) {
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get() instanceof com.nd.android.cloud.activity.MainAppActivity) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ windows and views

	/** The app's windows, bottom first: the activity's, then dialogs and pop-ups. */
	@SuppressWarnings("unchecked")
	public List<View> windows() {
		List<View> out = new ArrayList<View>();
		try {
			// WindowManagerGlobal keeps every attached window's root view in mViews, in the order
			// they were added; it is read by reflection.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> covered = new ArrayList<View>();
			for (int i = 0; i < stack.size() - 1; i++) {
				// the activities under the top one are stopped: their windows are hidden
				covered.add(stack.get(i).get().getWindow().getDecorView());
			}
			// Copied first, so the loop isn't disturbed by views attaching or detaching.
			for (View v : new ArrayList<View>((List<View>) views.get(instance))) {
				if (covered.contains(v)) {
					continue;
				}
				// && binds tighter, so a root counts if it is shown, or if it is VISIBLE and has a
				// parent.
				if (v.isShown() || v.getVisibility() == View.VISIBLE && v.getParent() != null) {
					out.add(v);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// If nothing qualified, the top activity's decor view is used, so find and texts still
		// have a window.
		if (out.isEmpty() && current() != null) {
			out.add(current().getWindow().getDecorView());
		}
		return out;
	}

	private List<View> topWindowsFirst() {
		List<View> w = windows();
		List<View> out = new ArrayList<View>();
		for (int i = w.size() - 1; i >= 0; i--) {
			out.add(w.get(i));
		}
		return out;
	}

	/** A visible view by id name, or by its text (exact first, then contained). */
	public View find(String key) {
		// the screen is drawn before the user looks at it: views that move in draw (a pager's or list's
		// scroll) reach where they show, as after a frame on a device (Robolectric draws nothing by itself)
		for (View root : windows()) {
			// Zero-sized windows are skipped because createBitmap rejects a zero width or height.
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
		// getIdentifier gives 0 when the key isn't an id name in PKG, and then only the text
		// passes run.
		int id = app().getResources().getIdentifier(key, "id", PKG);
		// Top window first, so a dialog's view beats a same-named one behind it. Within a window
		// the text passes run from strictest to loosest: exact on screen, exact anywhere shown,
		// contained on screen, contained anywhere shown.
		for (View root : topWindowsFirst()) {
			if (id != 0) {
				// An id match with a visible rect wins over one laid out off screen.
				View v = findShownById(root, id, true);
				if (v == null) {
					v = findShownById(root, id, false);
				}
				if (v != null) {
					return v;
				}
			}
			// a view on the screen first (a pager keeps its neighbour pages laid out off screen)
			View v = findByText(root, key, true, true);
			if (v == null) {
				v = findByText(root, key, true, false);
			}
			if (v == null) {
				v = findByText(root, key, false, true);
			}
			if (v == null) {
				v = findByText(root, key, false, false);
			}
			if (v != null) {
				return v;
			}
		}
		// The message lists the texts on screen; building it with texts() also uses up any pending
		// toasts.
		throw new AssertionError("no view '" + key + "' on screen: " + texts());
	}

	private static View findShownById(View v, int id, boolean onScreen) {
		// A hidden view ends the search of its branch, and the children of a hidden group are
		// never looked at.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findShownById(g.getChildAt(i), id, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findByText(View v, String text, boolean exact, boolean onScreen) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView) {
			// Trimmed before comparing, so padding spaces in a label don't stop a match.
			String t = String.valueOf(((TextView) v).getText()).trim();
			if ((exact ? t.equals(text) : t.contains(text))
					&& (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findByText(g.getChildAt(i), text, exact, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts on screen, window by window, top window last, then the toasts shown since the last call. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		List<android.widget.Toast> toasts = shadowOf(app()).getShownToasts();
		// Only toasts shown since the previous call are listed, each prefixed "toast: ", before
		// the window texts.
		for (int i = toastsSeen; i < toasts.size(); i++) {
			out.add("toast: " + toastText(toasts.get(i)));
		}
		toastsSeen = toasts.size();
		for (View root : windows()) {
			collect(root, out);
		}
		return out;
	}

	private static String toastText(android.widget.Toast toast) {
		try {
			// Robolectric's toast shadow keeps the text given to makeText in a field named text.
			// When it is null or unreadable, the toast's own view is walked instead and its
			// visible texts are joined with spaces.
			Object shadow = org.robolectric.shadow.api.Shadow.extract(toast);
			Field text = shadow.getClass().getDeclaredField("text");
			text.setAccessible(true);
			if (text.get(shadow) != null) {
				return String.valueOf(text.get(shadow));
			}
		} catch (Exception ignored) {
		}
		List<String> parts = new ArrayList<String>();
		if (toast.getView() != null) {
			collect(toast.getView(), parts, false);
		}
		return String.join(" ", parts);
	}

	private static void collect(View v, List<String> out) {
		collect(v, out, true);
	}

	private static void collect(View v, List<String> out, boolean shownOnly) {
		if (shownOnly ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Newlines become spaces, so each view gives one line.
			String s = t == null ? "" : t.toString().trim().replace('\n', ' ');
			if (v instanceof EditText) {
				CharSequence hint = ((EditText) v).getHint();
				// An EditText shows as [text], or as [(hint)] when it is empty and has a hint. For
				// example, a box holding abc gives [abc], and an empty box hinted Name gives
				// [(Name)].
				s = "[" + s + (s.length() == 0 && hint != null ? "(" + hint + ")" : "") + "]";
			} else if (v instanceof CompoundButton) {
				// Check boxes and other compound buttons get [x] or [ ] before their label.
				s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s;
			}
			// Empty plain texts are left out, but an empty EditText still appears as [].
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out, shownOnly);
			}
		}
	}

	/** A PNG of the screen: the activity's window with dialogs and pop-ups drawn over it; null once no window shows. */
	public File screenshot(File dir) {
		List<View> w = windows();
		if (w.isEmpty()) {
			// the app has closed its last screen: nothing of it shows
			return null;
		}
		// The canvas takes the top activity's decor size, at least 1×1 so createBitmap never gets
		// a zero.
		View base = current() != null ? current().getWindow().getDecorView() : w.get(0);
		int width = Math.max(1, base.getWidth());
		int height = Math.max(1, base.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View v : w) {
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				continue;
			}
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			// A window that reports 0,0 but is narrower than the screen, such as a dialog, is
			// centred: a 200-wide dialog on a 320-wide screen is drawn from x 60.
			if (v != base && at[0] == 0 && at[1] == 0 && v.getWidth() < width) {
				at[0] = (width - v.getWidth()) / 2;
				at[1] = (height - v.getHeight()) / 2;
			}
			canvas.save();
			canvas.translate(at[0], at[1]);
			v.draw(canvas);
			canvas.restore();
		}
		dir.mkdirs();
		// ++shots numbers the files from 1 within this Host.
		File out = new File(dir, String.format("%03d.png", ++shots));
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out;
	}

	// ------------------------------------------------------------------ the user's steps

	public void tap(String key) {
		View v = find(key);
		View item = v;
		// Climbs from the found view until it reaches a clickable view, one with a click listener,
		// or the child of an AdapterView, whichever comes first.
		while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
			if (item.isClickable() || item.hasOnClickListeners()) {
				break;
			}
			item = (View) item.getParent();
		}
		// A list row gets an item click unless it is both clickable and has its own listener. For
		// example, a label in a row without a listener gives the list's onItemClick at that row's
		// position.
		if (item.getParent() instanceof AdapterView && !(item.isClickable() && item.hasOnClickListeners())) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int position = list.getPositionForView(item);
			list.performItemClick(item, position, list.getItemIdAtPosition(position));
		} else if (!v.isEnabled()) {
			// a disabled control takes no tap (performClick would still call its listener)
			System.out.println("[host] disabled: " + key);
		} else if (v.isClickable() || v.hasOnClickListeners() || v instanceof CompoundButton) {
			v.performClick();
		} else if (!item.isEnabled()) {
			// the label of a disabled row: the row takes no tap either
			System.out.println("[host] disabled: " + key);
		} else {
			// A plain label outside any list is tapped through the view the climb stopped at, the
			// window root if nothing above it is clickable.
			item.performClick();
		}
		pump(300);
	}

	public void longPress(String key) {
		View v = find(key);
		View item = v;
		while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
			item = (View) item.getParent();
		}
		// Rows of a list with a long-click listener get it directly. Otherwise the view's own long
		// click runs and, if that isn't consumed, the long click of the topmost view the climb
		// reached.
		if (item.getParent() instanceof AdapterView && ((AdapterView<?>) item.getParent()).getOnItemLongClickListener() != null) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int position = list.getPositionForView(item);
			list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
		} else if (!v.performLongClick()) {
			item.performLongClick();
		}
		pump(300);
	}

	/** Presses the view and moves the finger leftwards across it for ms (drawing, press-to-talk, next page), then lifts. */
	public void drag(String key, long ms) {
		View v = find(key);
		long t0 = android.os.SystemClock.uptimeMillis();
		// Starts at 7/8 of the width and ends at 1/8. On a 160 px view that is from x 140 to x 20
		// in five equal moves of 24 px, each after ms/5 of pumping.
		float y = v.getHeight() / 2f;
		float x0 = v.getWidth() * 7 / 8f;
		float x1 = v.getWidth() / 8f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
		int moves = 5;
		for (int i = 1; i <= moves; i++) {
			pump(ms / moves);
			long t = android.os.SystemClock.uptimeMillis();
			// The finger moves up and down by an eighth of the height on alternate moves, so the
			// path isn't a straight line.
			float yi = y + (i % 2 == 0 ? 1 : -1) * v.getHeight() / 8f;
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, yi, 0));
			// the screen refreshes while the finger moves (a pad paints the stroke in progress when drawn)
			v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
		}
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t, android.view.MotionEvent.ACTION_UP, x1, y, 0));
		pump(300);
	}

	/** Presses the view key, holds it ms (a long press), moves the finger straight onto the view to and lifts it there (a drop). */
	public void drag(String key, long ms, String to) {
		View v = find(key);
		float[] a = centre(v);
		float[] b = centre(find(to));
		// the touch reaches the window as a finger's does, and goes down its views to the one under it
		View root = v.getRootView();
		long t0 = android.os.SystemClock.uptimeMillis();
		// The coordinates come from getLocationInWindow to match events sent to that window's
		// root, so the target must be in the same window as the key view.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		// Holding for ms on the looper lets a long press be recognised before the finger moves.
		pump(ms);
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t, android.view.MotionEvent.ACTION_MOVE, b[0], b[1], 0));
		pump(100);
		t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t, android.view.MotionEvent.ACTION_UP, b[0], b[1], 0));
		pump(300);
	}

	/** The middle of the view in its window. */
	private static float[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	public void type(String idName, String text) {
		View v = find(idName);
		v.requestFocus();
		((TextView) v).setText(text);
		pump(100);
	}

	private void key(int code) {
		List<View> top = topWindowsFirst();
		View target = top.isEmpty() ? null : top.get(0);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		// Keys go to the activity when its own window is on top, or none is, so its key handling
		// runs; a dialog or pop-up on top gets them through its window's root view instead.
		if (target == null || current() != null && target == current().getWindow().getDecorView()) {
			current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		} else {
			target.dispatchKeyEvent(down);
			target.dispatchKeyEvent(up);
		}
		pump(300);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** Turns the device's network (Wi-Fi; no mobile data) on or off, as the system tells the apps. */
	public void network(boolean on) {
		wifi(on);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Mobile data is always reported disconnected, so turning Wi-Fi off leaves no network.
		android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, false, android.net.NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
		// CONNECTIVITY_ACTION tells the app's receivers to read the state again, and a second of
		// pumping lets them react.
		app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		pump(1000);
	}

	/** The device's Wi-Fi connected (the active network) or not, as the connectivity service reports it. */
	private static void wifi(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo.State state = on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED;
		android.net.NetworkInfo.DetailedState detailed = on ? android.net.NetworkInfo.DetailedState.CONNECTED
				: android.net.NetworkInfo.DetailedState.DISCONNECTED;
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(detailed,
				android.net.ConnectivityManager.TYPE_WIFI, 0, on, state);
		// The type name WIFI is set by reflection for code that reads getTypeName().
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
		// Off means no active network at all, so getActiveNetworkInfo returns null.
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
	}

	/** Opens the screen's menu (the menu key) and taps the item with this text. */
	public void menu(String item) {
		key(KeyEvent.KEYCODE_MENU);
		tap(item);
	}

	/** Answers a pending pick of a picture (gallery or camera) with this file. */
	public void pick(File file) throws Exception {
		// A pump first lets settle record a pick started by the last step.
		pump(100);
		if (pendingPick == null) {
			throw new AssertionError("no picture is being picked");
		}
		Intent asked = pendingPick.intent;
		Intent data = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				// With EXTRA_OUTPUT the picture is copied to the place the caller asked for, the
				// media store's own file when the Uri is its authority; the result then carries no
				// data.
				File target = MediaStoreProvider.AUTHORITY.equals(out.getAuthority()) ? MediaStoreProvider.fileOf(out) : new File(out.getPath());
				copy(file, target);
			} else {
				// Without an output Uri, the decoded bitmap goes back in the data extra.
				Bundle extras = new Bundle();
				extras.putParcelable("data", android.graphics.BitmapFactory.decodeFile(file.getPath()));
				data.putExtras(extras);
			}
		} else if (CROP.equals(asked.getAction())) {
			// the crop screen hands back the cropped picture (return-data) at the asked size
			android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(file.getPath());
			int w = asked.getIntExtra("outputX", 0);
			int h = asked.getIntExtra("outputY", 0);
			Bundle extras = new Bundle();
			// Scaled only when both outputX and outputY are given; otherwise the picture keeps its
			// size.
			extras.putParcelable("data", w > 0 && h > 0 ? Bitmap.createScaledBitmap(b, w, h, true) : b);
			data.putExtras(extras);
		} else if (Intent.ACTION_PICK.equals(asked.getAction()) && asked.getData() != null
				&& MediaStoreProvider.AUTHORITY.equals(asked.getData().getAuthority())) {
			// the gallery answers with an item of the media store it was asked to pick from
			data.setData(MediaStoreProvider.add(file));
		} else {
			// Any other pick gets a file Uri of the given file.
			data.setData(Uri.fromFile(file));
		}
		ActivityController<? extends Activity> from = pendingPickFrom;
		int code = pendingPick.requestCode;
		// Cleared before the result is delivered, so a pick started from onActivityResult is
		// recorded afresh.
		pendingPick = null;
		pendingPickFrom = null;
		// The intent that asked is passed as the request, and Robolectric matches it to the
		// pending request's code.
		shadowOf(from.get()).receiveResult(asked, Activity.RESULT_OK, data);
		pump(500);
	}

	private static void copy(File from, File to) throws Exception {
		// Parent directories are made first, and an existing target is overwritten.
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		}
	}

	/** Starts an activity by class name with string extras (key=value), as the host can. */
	public void start(String className, Map<String, String> extras) {
		Intent intent = new Intent().setComponent(new ComponentName(PKG, className));
		for (Map.Entry<String, String> e : extras.entrySet()) {
			// a typed value is written int:5, long:5 or bool:true; anything else is a string
			String v = e.getValue();
			// For example, n=int:5 puts the int 5, flag=bool:true a boolean, and name=abc the
			// string abc.
			if (v.startsWith("int:")) {
				intent.putExtra(e.getKey(), Integer.parseInt(v.substring(4)));
			} else if (v.startsWith("long:")) {
				intent.putExtra(e.getKey(), Long.parseLong(v.substring(5)));
			} else if (v.startsWith("bool:")) {
				intent.putExtra(e.getKey(), Boolean.parseBoolean(v.substring(5)));
			} else {
				intent.putExtra(e.getKey(), v);
			}
		}
		// NEW_TASK is set as for a start from outside an activity; open itself acts only on
		// CLEAR_TASK, CLEAR_TOP and SINGLE_TOP.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(intent, -1);
		pump(500);
	}

	/** Plays one step line; see the README for the step words. */
	public void step(String line) throws Exception {
		// The first word picks the step and the rest of the line is its argument, so keys for tap,
		// longpress and menu may contain spaces.
		String[] w = line.trim().split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "tap":
			tap(rest);
			break;
		case "longpress":
			longPress(rest);
			break;
		case "type": {
			String[] p = rest.split("\\s+", 2);
			type(p[0], p.length > 1 ? p[1] : "");
			break;
		}
		case "drag": {
			// drag KEY [MS] [TO]
			String[] p = rest.split("\\s+");
			// A second word of digits is the hold time. For example, "drag pad 800" drags pad for
			// 800 ms, "drag a b" drops a on b after 300 ms, and "drag a 500 b" holds for 500 ms
			// first.
			boolean held = p.length > 1 && p[1].matches("\\d+");
			long ms = held ? Long.parseLong(p[1]) : 300;
			int to = held ? 2 : 1;
			if (p.length > to) {
				drag(p[0], ms, p[to]);
			} else {
				drag(p[0], ms);
			}
			break;
		}
		case "network":
			// Any word but "off", or none at all, turns the network on.
			network(!rest.equals("off"));
			break;
		case "menu":
			menu(rest);
			break;
		case "back":
			back();
			break;
		case "wait":
			// An empty wait pumps for 2 s.
			pump(rest.isEmpty() ? 2000 : Long.parseLong(rest));
			break;
		case "pick":
			pick(new File(rest));
			break;
		case "start": {
			String[] p = rest.split("\\s+");
			Map<String, String> extras = new HashMap<String, String>();
			// Each word after the class name is key=value and must contain an "=".
			for (int i = 1; i < p.length; i++) {
				int eq = p[i].indexOf('=');
				extras.put(p[i].substring(0, eq), p[i].substring(eq + 1));
			}
			start(p[0], extras);
			break;
		}
		case "peer":
			// The whole line, "peer" included, goes to StandIn, and a second of pumping lets the
			// app react to what follows.
			StandIn.step(line);
			pump(1000);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}
}

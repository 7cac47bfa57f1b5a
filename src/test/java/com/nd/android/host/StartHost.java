/*
 * Runs the app once as a scripted session that makes no assertions. It launches the Host and
 * reports the first screen, then feeds each non-blank, non-comment line of the steps file to
 * Host.step and reports the screen after it. A failing step is printed and passed over so later
 * steps still run, and the finally block stops the Host however the run ends.
 */
package com.nd.android.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): the stand-in servers on 127.0.0.1, the app created from its
 * manifest with its launcher activity, then a user's steps played from the file named by the
 * system property "steps". After each step it prints the activity shown and the texts on screen,
 * and saves a PNG of the screen in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	@Test
	public void start() throws Exception {
		String steps = System.getProperty("steps");
		// The system property "shots" can move the screenshot folder, and target/start is used
		// when it is unset.
		File shots = new File(System.getProperty("shots", "target/start"));
		Host host = Host.launch();
		try {
			show(host, "start", shots);
			if (steps != null) {
				List<String> lines = Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
				for (String line : lines) {
					if (line.trim().isEmpty() || line.trim().startsWith("#")) {
						continue;
					}
					// Catching Throwable means an AssertionError or runtime error from one step
					// does not end the session.
					try {
						host.step(line);
					} catch (Throwable e) {
						System.out.println("!! " + line + ": " + e);
					}
					// The report is labelled with the trimmed line, so "  tap x" and "tap x" print
					// alike.
					show(host, line.trim(), shots);
				}
			}
		} finally {
			host.stop();
		}
	}

	/**
	 * The screenshot is taken first so its path can go in the report. A null file or a null
	 * current activity prints as (none).
	 */
	private static void show(Host host, String step, File shots) {
		File png = host.screenshot(shots);
		System.out.println("== " + step);
		System.out.println("   activity: " + (host.current() == null ? "(none)" : host.current().getClass().getName()));
		System.out.println("   screen:   " + (png == null ? "(none)" : png));
		for (String text : host.texts()) {
			System.out.println("   | " + text);
		}
	}
}

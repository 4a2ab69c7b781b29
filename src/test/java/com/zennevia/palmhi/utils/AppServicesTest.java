/*
 * Checks three application-wide services: the crash handler installed by the application class,
 * the sound manager playing a raw resource, and the tag format of LogUtil.
 */
package com.zennevia.palmhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.androidpn.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

	@Test
	public void crashHandlerIsInstalledAndHandlesUncaughtException() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric builds the application class from the manifest, which must be
		// MyAppCrashApplication.
		assertTrue(app instanceof MyAppCrashApplication);
		assertSame(MyAppCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread t = new Thread(() -> {
			throw new IllegalStateException("crash in worker");
		}, "worker-x");
		t.start();
		// join returns only after the uncaught-exception handler has finished in the worker, so
		// the log is complete before it is read.
		t.join();
		// The handler writes crash.log in the app's files directory, recording the thread name and
		// the exception line.
		String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("worker-x"));
		assertTrue(log.contains("IllegalStateException: crash in worker"));
	}

	@Test
	public void soundManagerLoadsAndPlaysRawSound() {
		Application app = RuntimeEnvironment.getApplication();
		SoundManager sm = new SoundManager();
		sm.initSounds(app);
		sm.loadSfx(R.raw.beep, 1, app);
		sm.play(1, 0);
		// soundPool is a private field, read by reflection so the shadow can report whether the
		// resource was played.
		SoundPool pool = ReflectionHelpers.getField(sm, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep));
	}

	@Test
	public void logTagIsPrefixedSimpleName() {
		// The tag is "Androidpn_" followed by the class's simple name.
		assertEquals("Androidpn_SoundManager", LogUtil.makeLogTag(SoundManager.class));
	}
}

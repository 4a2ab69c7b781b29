/*
 * Gives tests one waitFor that alternately runs all queued main-looper work and sleeps 50 ms, so
 * results posted by worker threads are handled before the condition is read.
 */
package com.zennevia.palmhi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

/** Waiting for the app's worker threads the way a user waits for a screen. */
public final class Waits {

	/**
	 * Runs the main looper until the condition holds (at most 10 s). The condition is read once
	 * after each run of the looper, so it may consume what it checks (a started activity).
	 */
	public static void waitFor(BooleanSupplier cond) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
		}
		// After ten seconds the condition gets a last read, then the test fails.
		assertTrue("timed out", cond.getAsBoolean());
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test, so callers need not declare
			// InterruptedException.
			throw new AssertionError(e);
		}
	}
}

/*
 * Checks that each image task of utils ends with a BitmapDrawable of the expected size in its
 * ImageView. The cases are the original size, a 200 x 200 frame, a width fit that keeps the aspect
 * ratio, and a sampled local file. Two of the tasks also store the downloaded file's path in
 * shared preferences. The tasks finish off the main thread and post their result, so shown() runs
 * the main looper while it waits.
 */
package com.zennevia.palmhi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import stubserver.NewsArea;
import stubserver.StubServer;

/** The image tasks of utils: each puts the picture from the stand-in picture host (120 x 80) into its view. */
@RunWith(RobolectricTestRunner.class)
public class ImageTasksTest {

	/**
	 * Picture address, taken from field 3 of row 1 of NewsArea's column 2 after the reset, so it
	 * matches the served data.
	 */
	String PIC;
	Activity act;
	ImageView iv;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		PIC = NewsArea.column(2).get(1)[3];
		act = Robolectric.buildActivity(Activity.class).setup().get();
		iv = new ImageView(act);
	}

	Bitmap shown() throws InterruptedException {
		// Up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s of each. The
		// sleep lets the download thread progress, and the idle runs what it posted. If no bitmap
		// arrives, the test fails with an exception rather than an assertion.
		for (int i = 0; i < 200 && !(iv.getDrawable() instanceof BitmapDrawable); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	String saved() {
		// Reads the key "path" from the preferences "img", the names some tests pass to the tasks;
		// gives null if nothing was stored.
		return act.getSharedPreferences("img", Context.MODE_PRIVATE).getString("path", null);
	}

	@Test
	public void bitmapTaskShowsThePictureAndKeepsItsPath() throws Exception {
		new DownImageLoadBitmapTask(act, iv, true, "img", "path", null).execute(PIC);
		Bitmap b = shown();
		assertEquals(120, b.getWidth());
		assertEquals(80, b.getHeight());
		// The stored path must name an existing file, which is the download itself.
		assertTrue(new File(saved()).isFile());
	}

	@Test
	public void bitmapTaskFramesAnAvatar() throws Exception {
		// With the flag false and no preference names, the 120 x 80 picture comes back as a 200 x
		// 200 square.
		new DownImageLoadBitmapTask(act, iv, false, null, null, null).execute(PIC);
		Bitmap b = shown();
		assertEquals(200, b.getWidth());
		assertEquals(200, b.getHeight());
	}

	@Test
	public void fitWidthTaskScalesToTheWidth() throws Exception {
		new DownImageLoadBitmapFitWidthTask(act, iv, 240, null, null, null).execute(PIC);
		Bitmap b = shown();
		assertEquals(240, b.getWidth());
		// 240 / 120 = 2, so the height of 80 doubles to 160.
		assertEquals(160, b.getHeight());
	}

	@Test
	public void pathTaskShowsTheDownloadedFile() throws Exception {
		new DownImageLoadPathTask(act, iv, "img", "path").execute(PIC);
		assertEquals(120, shown().getWidth());
		assertTrue(new File(saved()).isFile());
	}

	@Test
	public void scaleTaskLoadsALocalFileSampledToFit() throws Exception {
		// The file is downloaded first, so the scale task is given a local path rather than the
		// address.
		String path = Methods.downloadFile(act, PIC);
		new LoadBitmapWithScaleTask(iv, 60, 40, null).execute(path);
		Bitmap b = shown();
		// 60 x 40 is exactly half of 120 x 80 on both sides, so the result has the requested size.
		assertEquals(60, b.getWidth());
		assertEquals(40, b.getHeight());
	}
}

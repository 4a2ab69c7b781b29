/*
 * Builds WebActivity from an intent carrying URL and, optionally, a title. Through Robolectric's
 * WebView shadow it checks the loaded URL, how the progress bar follows the chrome client, what
 * the share button and a video link start, and that both back routes finish the activity.
 */
package com.zennevia.palmhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zennevia.palmhi.utils.cst.CST;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	static final String URL = "http://portal.example/news/content.php?aid=2001&d=0&f=0";

	static WebActivity start(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(CST.STR_URL, URL);
		// A null title leaves the extra out entirely, as the video and back tests need.
		if (title != null) intent.putExtra(CST.STR_TITLE, title);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlAndShowsProgress() {
		WebActivity act = start("岛事新闻1");
		WebView wv = (WebView) act.findViewById(R.id.wView);
		ProgressBar bar = (ProgressBar) act.findViewById(R.id.wViewProgressBar);
		assertEquals(URL, shadowOf(wv).getLastLoadedUrl());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Progress callbacks go straight to the registered WebChromeClient; 40 is shown as is, and
		// 100 hides the bar.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
		assertEquals(40, bar.getProgress());
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void shareOpensAChooserWithTitleAndUrl() {
		WebActivity act = start("岛事新闻1");
		act.findViewById(R.id.llyt_share_web).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text begins with the title followed directly by the URL; more text may
		// follow.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("岛事新闻1" + URL));
	}

	@Test
	public void videoLinkOpensAPlayer() {
		WebActivity act = start(null);
		WebView wv = (WebView) act.findViewById(R.id.wView);
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://portal.example/video/a.mp4")); // not loaded here too
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://portal.example/video/a.mp4", play.getDataString());
	}

	@Test
	public void backButtonAndBackKeyLeave() {
		WebActivity act = start(null);
		act.findViewById(R.id.llyt_back_web).performClick();
		assertTrue(act.isFinishing());
		// A fresh activity is needed, since the first one is already finishing.
		act = start(null);
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}
}

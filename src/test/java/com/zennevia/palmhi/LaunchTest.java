/*
 * Robolectric tests of start-up and the tab shell. The launcher's splash leads to the guide on a
 * first start and to the tab screen later, the guide's last page and each bottom icon open their
 * screens, and Back on the guide or a tab child asks before quitting. A stub server is started and
 * reset before each test, and the settings preferences are the ones the app reads.
 */
package com.zennevia.palmhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zennevia.palmhi.Scan.CaptureActivity;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;
import com.zennevia.palmhi.conveniency.RouteActivity;
import com.zennevia.palmhi.conveniency.YellowPageMain;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private SharedPreferences settings;

	@Before
	public void setUp() {
		StubServer.start();
		// Started and reset before every test; launch relies on the server then offering no newer
		// version, which its first assert checks.
		StubServer.reset();
		settings = RuntimeEnvironment.getApplication().getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE);
	}

	/** Runs the launcher through the splash and returns the screen it starts. */
	private Intent launch(int startTimes) throws Exception {
		// Written with commit so the count is stored before the launcher reads it during setup.
		settings.edit().putInt(CST_SharePreferName.START_TIMES, startTimes).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull("no update dialog when the server keeps no newer version", ShadowDialog.getLatestDialog());
		assertNull("the splash waits", shadowOf(main).getNextStartedActivity());
		Intent next = null;
		// The splash needs real time to pass, so the loop idles the main looper every 50 ms and
		// stops at the first started screen or after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(main).getNextStartedActivity();
		}
		assertNotNull(next);
		// The launcher finishes itself once it hands over.
		assertTrue(main.isFinishing());
		return next;
	}

	@Test
	public void firstLaunchOpensGuide() throws Exception {
		assertEquals(ShowPicActivity.class.getName(), launch(0).getComponent().getClassName());
		// Each launch raises the start count by one: 0 becomes 1 here, and 3 becomes 4 in the next
		// test.
		assertEquals(1, settings.getInt(CST_SharePreferName.START_TIMES, 0));
	}

	@Test
	public void laterLaunchOpensTabScreen() throws Exception {
		assertEquals(TabControlActivity.class.getName(), launch(3).getComponent().getClassName());
		assertEquals(4, settings.getInt(CST_SharePreferName.START_TIMES, 0));
	}

	@Test
	public void swipingGuideToLastPageOpensTabScreen() {
		ShowPicActivity guide = Robolectric.buildActivity(ShowPicActivity.class).setup().get();
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(1);
		// Lets work posted by the page change run before the started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TabControlActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private static int res(Activity a, int id) {
		// Resource id that the icon's current drawable was loaded from, as recorded by
		// Robolectric.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsOpenTheirScreensAndSwapIcons() {
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		String[] tags = { "news", "yellow", "traffic", "broke" };
		Class<?>[] screens = { TabNewsActivity.class, YellowPageMain.class, RouteActivity.class, ReportNewsActivity.class };
		int[] icons = { R.id.iv_newsBottom_tab, R.id.iv_yellowBottom_tab, R.id.iv_busBottom_tab, R.id.iv_brokeBottom_tab };
		int[] pressed = { R.drawable.news_pressed, R.drawable.yellow_pressed, R.drawable.bus_click, R.drawable.broke_pressed };
		int[] plain = { R.drawable.news, R.drawable.yellow, R.drawable.bus, R.drawable.broke };
		assertEquals("news", host.getCurrentTabTag());
		// Visits yellow, traffic, broke and then news again, so every step leaves a different tab
		// whose icon must turn plain.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			// Index of the tab that is current before the click.
			int old = java.util.Arrays.asList(tags).indexOf(host.getCurrentTabTag());
			tabs.findViewById(icons[i]).performClick();
			assertEquals(tags[i], host.getCurrentTabTag());
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			// Only the broke tab (index 3) passes ISREPORT true to its screen.
			assertEquals(i == 3, content.getBooleanExtra(CST.ISREPORT, false));
			assertEquals(pressed[i], res(tabs, icons[i]));
			assertEquals(plain[old], res(tabs, icons[old]));
		}
	}

	@Test
	public void scanIconOpensScannerAndKeepsTab() {
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class).setup().get();
		tabs.findViewById(R.id.iv_yellowBottom_tab).performClick();
		// Drops anything the tab click started, so the next read returns what the scan icon
		// starts.
		shadowOf(tabs).getNextStartedActivity();
		tabs.findViewById(R.id.iv_scanBottom_tab).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		// The scanner opens over the tabs without changing the current tab or its pressed icon.
		assertEquals("yellow", tabs.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.yellow_pressed, res(tabs, R.id.iv_yellowBottom_tab));
		assertFalse(tabs.isFinishing());
	}

	/** Presses Back and returns the exit dialog it opens. */
	private static Dialog back(Activity a) {
		// A full down and up pair, as a real Back press delivers.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		// The first Back only shows the dialog; nothing finishes yet.
		assertFalse(a.isFinishing());
		return d;
	}

	@Test
	public void backOnGuideAsksToExit() {
		ShowPicActivity guide = Robolectric.buildActivity(ShowPicActivity.class).setup().get();
		Dialog d = back(guide);
		d.findViewById(R.id.btn_cancel_dialogBack).performClick();
		assertFalse(d.isShowing());
		assertFalse(guide.isFinishing());
		// A second Back opens a fresh dialog, and OK there closes the guide.
		back(guide).findViewById(R.id.btn_ok_dialogBack).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backOnTabAsksToExit() {
		TabControlActivity tabs = Robolectric.buildActivity(TabControlActivity.class).setup().get();
		tabs.findViewById(R.id.iv_yellowBottom_tab).performClick();
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Robolectric does not embed tab children: the yellow tab's screen is built with the tab screen as its parent
		YellowPageMain yellow = Robolectric.buildActivity(YellowPageMain.class, intent).setup().get();
		// Only with this parent set does OK on the child's dialog finish the tab screen as well,
		// as the last assert checks.
		shadowOf(yellow).setParent(tabs);
		Dialog d = back(yellow);
		d.findViewById(R.id.btn_cancel_dialogBack).performClick();
		assertFalse(d.isShowing() || tabs.isFinishing());
		back(yellow).findViewById(R.id.btn_ok_dialogBack).performClick();
		assertTrue(yellow.isFinishing() && tabs.isFinishing());
	}
}

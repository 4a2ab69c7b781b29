/*
 * Robolectric tests that drive the settings screens by clicking their views, then check which
 * activity was started, what was stored in the setting preferences, or which dialog or toast
 * appeared. Each test builds its activity with buildActivity(...).setup(), so the screen is fully
 * resumed before any click. setUp starts and resets the stub server, so the version check gets an
 * answer from the stub, and it opens the same preferences file the screens write to. The helpers
 * started and sharedText each pop one queued start intent from the activity's shadow, so each call
 * must follow exactly one click that starts something. Static flags in Methods outlive a test, so
 * tests that depend on them set them first.
 */
package com.zennevia.palmhi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	private Application app;
	/**
	 * The settings file the screens write to; reading it right after a click shows what was
	 * stored, and a second screen built later reads the same file.
	 */
	private SharedPreferences setting;

	@Before
	public void setUp() {
		StubServer.start();
		// Reset follows start so each test begins from the stub's default answers; the version
		// test below relies on no newer version being reported.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		setting = app.getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE);
	}

	private static String started(Activity a) {
		// getNextStartedActivity removes the oldest unread start intent; if the click started
		// nothing it returns null and getComponent throws, which fails the test.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text that a chooser started by a offers to share. */
	private static String sharedText(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share is wrapped in a chooser whose EXTRA_INTENT holds the real send intent;
		// checking the action first makes a wrong intent fail on the assertion rather than on the
		// cast.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void hubOpensItsScreensAndShares() {
		SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		// Clicks and reads alternate because started intents queue up; three clicks followed by
		// three reads would pair them the same way, but one click that starts nothing would shift
		// every later pair.
		a.findViewById(R.id.lt_settingmain_sysset).performClick();
		assertEquals(SettingActivity.class.getName(), started(a));
		a.findViewById(R.id.lt_settingmain_suggestion).performClick();
		assertEquals(ReportNewsActivity.class.getName(), started(a));
		a.findViewById(R.id.lt_settingmain_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(a));
		a.findViewById(R.id.lt_settingmain_share).performClick();
		assertEquals(a.getString(R.string.share_content), sharedText(a));
	}

	@Test
	public void versionCheckWithNoneNewerSaysSo() {
		SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		a.findViewById(R.id.lt_settingmain_vesion).performClick();
		// The version check answers asynchronously, so the main looper is run until idle before
		// the toast is read; no dialog means no update was offered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("恭喜您，已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void togglesAreStoredAndReadBack() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Night and sound are toggled through their whole rows and no-picture through its
		// checkbox, so both kinds of click must write the preference.
		a.findViewById(R.id.layout_nigbht_setting).performClick();
		a.findViewById(R.id.chk_nopic_setting).performClick();
		a.findViewById(R.id.layout_sound_setting).performClick();
		assertTrue(setting.getBoolean(CST_SharePreferName.NIGHT_STYLE, false));
		assertTrue(setting.getBoolean(CST_SharePreferName.NOPIC, false));
		// the scanner reads SOUND
		assertFalse(setting.getBoolean(CST_SharePreferName.SOUND, true));

		// A fresh screen reads the stored values back into its checkboxes; clicking its night
		// checkbox then writes false at once, again checked against a true default.
		SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) b.findViewById(R.id.chk_night_setting)).isChecked());
		assertTrue(((CheckBox) b.findViewById(R.id.chk_nopic_setting)).isChecked());
		assertFalse(((CheckBox) b.findViewById(R.id.chk_sound_setting)).isChecked());
		b.findViewById(R.id.chk_night_setting).performClick();
		assertFalse(setting.getBoolean(CST_SharePreferName.NIGHT_STYLE, true));
	}

	@Test
	public void fontSizeIsStored() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button btn = (Button) a.findViewById(R.id.btn_front_setting);
		assertEquals("中", btn.getText().toString());
		// The codes pair with the dialog buttons by index: the small button stores "-1" and the
		// large button stores "1".
		String[] codes = { "-1", "1" };
		int[] buttons = { R.id.btn_s_dialogFront, R.id.btn_l_dialogFront };
		for (int i = 0; i < 2; i++) {
			// Picking a size dismisses the dialog, so each pass reopens it, and getLatestDialog
			// returns the newly shown one.
			btn.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			d.findViewById(buttons[i]).performClick();
			assertFalse(d.isShowing());
			assertEquals(codes[i], setting.getString(CST_SharePreferName.FRONT_SIZE, null));
		}
		// After small and then large, the button shows the large label, and a newly built screen
		// reads the same label back from the stored code.
		assertEquals("大", btn.getText().toString());
		assertEquals("大", ((Button) Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.btn_front_setting)).getText().toString());
	}

	@Test
	public void clearCacheResetsAndLogsOut() {
		SharedPreferences user = app.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// User info, the user-main object, the start counter, night and no-picture flags, a muted
		// scan sound and the static login flag are all seeded, so each can be seen being cleared.
		user.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).putString(CST_SharePreferName.USER_NAME, "13800138000").commit();
		app.getSharedPreferences(CST_SharePreferName.NAME_USERMAIN, Context.MODE_PRIVATE).edit().putString(CST_SharePreferName.USERMAIN_OBJ, "x").commit();
		setting.edit().putInt(CST_SharePreferName.START_TIMES, 5).putBoolean(CST_SharePreferName.NIGHT_STYLE, true)
				.putBoolean(CST_SharePreferName.NOPIC, true).putBoolean(CST_SharePreferName.SCAN_SOUND, false).commit();
		Methods.mIsLogin = true;
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox night = (CheckBox) a.findViewById(R.id.chk_night_setting);
		// The night box starts checked, so finding it unchecked after clearing proves the screen
		// updated its views in place.
		assertTrue(night.isChecked());

		a.findViewById(R.id.layout_clean_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_clean).performClick();
		// The user and user-main files end up empty, while setting keys are reset to values rather
		// than removed: START_TIMES reads 0, not the -1 a missing key would give, and SCAN_SOUND
		// flips back to true.
		assertTrue(user.getAll().isEmpty());
		assertTrue(app.getSharedPreferences(CST_SharePreferName.NAME_USERMAIN, Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(Methods.mIsLogin);
		assertEquals(0, setting.getInt(CST_SharePreferName.START_TIMES, -1));
		assertFalse(setting.getBoolean(CST_SharePreferName.NIGHT_STYLE, true));
		assertFalse(setting.getBoolean(CST_SharePreferName.NOPIC, true));
		assertTrue(setting.getBoolean(CST_SharePreferName.SCAN_SOUND, false));
		assertFalse(night.isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.chk_sound_setting)).isChecked());
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsPackageVersion() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The label joins the apkVersion string with the package's version name, which is 1.0 in
		// this test build.
		assertEquals(a.getString(R.string.apkVersion) + "1.0",
				((TextView) a.findViewById(R.id.tvVersion_about_us)).getText().toString());
		// The header's left image acts as back and finishes the screen.
		a.findViewById(R.id.mhead_left_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void helpOpensAndClosesAnswersAndHeaderBackLeaves() {
		HelperActivity h = Robolectric.buildActivity(HelperActivity.class).setup().get();
		ListView lv = (ListView) h.findViewById(R.id.list_view_helper);
		assertEquals(8, lv.getAdapter().getCount());
		// The ListView has no child rows until populateItems lays them out; child 1 is the second
		// question of the eight.
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(1);
		assertEquals("2、如何扫描二维码？", ((TextView) row.findViewById(R.id.tv_title_helper_item_list)).getText().toString());
		View answer = row.findViewById(R.id.layoutContent);
		assertEquals(View.GONE, answer.getVisibility());
		// The answer view lives inside the row, so the same reference shows it opening on the
		// first click and closing on the second.
		lv.performItemClick(row, 1, 1);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertTrue(((TextView) answer.findViewById(R.id.tv_content_helper_item_list)).getText().toString().startsWith("打开拍拍看客户端"));
		lv.performItemClick(row, 1, 1);
		assertEquals(View.GONE, answer.getVisibility());

		h.findViewById(R.id.mhead_left_img).performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void moreMenuRowsOpenTheirScreens() {
		MoreMenu m = Robolectric.buildActivity(MoreMenu.class).setup().get();
		m.findViewById(R.id.aboutus_menu).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(m));
		m.findViewById(R.id.setting_menu).performClick();
		assertEquals(SettingActivity.class.getName(), started(m));
		m.findViewById(R.id.help_menu).performClick();
		assertEquals(HelperActivity.class.getName(), started(m));
		// The flag is cleared first so the later assertTrue proves that the share click set it.
		Methods.isShareFromMore = false;
		m.findViewById(R.id.share_menu).performClick();
		assertTrue(sharedText(m).startsWith("我正在使用拍拍看客户端"));
		assertTrue(Methods.isShareFromMore);
	}
}

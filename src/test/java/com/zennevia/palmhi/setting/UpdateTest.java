/*
 * Robolectric tests for the app update: the offer dialog shown from settings and at launch,
 * UpgradeService downloading the APK with progress in a notification, the UpdateAppActivity
 * progress screen, and resuming a partial file. State passes between these through static fields
 * of Methods (httpUrl, openDownload, downloadCount, apkDownFile), so setUp resets them, and tests
 * set them before starting the service by hand. The download finishes off the test thread, so
 * tests poll with waitFor, and UpdateArea.hold pauses the stub mid-file so progress below 100 can
 * be observed. The @After step sets downloadCount to 100 and waits for any progress screen's
 * polling thread to end, so it cannot leak into the next test.
 */
package com.zennevia.palmhi.setting;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennevia.palmhi.MainActivity;
import com.zennevia.palmhi.R;
import com.zennevia.palmhi.ShowPicActivity;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.service.UpgradeService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.UpdateArea;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The W separates note lines: the offer dialog shows it as a line break, and the progress
	 * screen splits the notes into two text views.
	 */
	private static final String NOTES = "修复了已知问题W新增扫描历史";
	private Application app;
	private UpdateAppActivity screen;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Methods.downloadCount = 0;
		Methods.openDownload = false;
		Methods.isFirstShowUpdateAppActivity = true;
		// Removes a file left by earlier tests, so the service cannot take it for a partial
		// download and resume it.
		new File(Methods.getAutoDirectory(), "palhi.apk").delete();
	}

	@After
	public void endProgressThread() {
		Methods.downloadCount = 100;
		// Setting 100 lets the progress screen's thread leave its loop; waiting for it keeps two
		// tests' threads from running at once.
		if (screen != null) waitFor(() -> !screen.mThread.isAlive());
	}

	private Notification notification() {
		// Returns the latest notification posted under this id, so each call sees the service's
		// current progress.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.id.notification_appUpgrade);
	}

	/** The progress bar and text of the notification as they show. */
	private View notificationView() {
		// contentView is a RemoteViews; applying it inflates real views, so the progress bar and
		// its text can be read as they would appear.
		return notification().contentView.apply(app, null);
	}

	private boolean serviceStopped() {
		// Drains the stopped-service queue and reports whether UpgradeService was among the
		// entries; drained stops are gone, so each stop is counted once even when a test starts
		// the service several times.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;)
			if (i.getComponent().getClassName().equals(UpgradeService.class.getName())) return true;
		return false;
	}

	private void startService(Intent intent) {
		// create plus startCommand (flags 0, start id 1) runs onStartCommand on the test thread;
		// the file itself arrives later, which is why callers wait.
		Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void newerVersionShowsNotesAndUpdateNowStartsDownload() {
		// The stub now reports version 2 with these notes, which the app treats as newer.
		UpdateArea.setLatest(2, NOTES);
		SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		a.findViewById(R.id.lt_settingmain_vesion).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修复了已知问题\n新增扫描历史",
				((TextView) d.findViewById(R.id.tv_content1_dialogUpdateApk)).getText().toString());
		// Update now dismisses the dialog, starts UpgradeService, points Methods.httpUrl at the
		// stub's APK, sets openDownload, and opens the progress screen with the notes still in
		// their raw W-joined form.
		d.findViewById(R.id.btn_ok_dialogUpdateApk).performClick();
		assertFalse(d.isShowing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals(UpdateArea.APK_URL, Methods.httpUrl);
		assertTrue(Methods.openDownload);
		Intent progress = shadowOf(a).getNextStartedActivity();
		assertEquals(UpdateAppActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals(NOTES, progress.getStringExtra(CST.UPDATE_INFO));
	}

	@Test
	public void laterAtLaunchGoesOnToStart() {
		UpdateArea.setLatest(2, NOTES);
		// At launch MainActivity runs the same check and shows the same dialog before going on.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_cancel_dialogUpdateApk).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
		// Later starts no service; ShowPicActivity is started only after the cancel,
		// asynchronously, so the test waits for it.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(ShowPicActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceDownloadsWithProgressAndInstallsOnTap() throws Exception {
		Methods.openDownload = true;
		Methods.httpUrl = UpdateArea.APK_URL;
		// Holding the stub keeps the progress below 100 long enough to check an intermediate
		// value.
		UpdateArea.hold = true;
		startService(new Intent(app, UpgradeService.class).putExtra(CST.UPDATE_INFO, NOTES));
		waitFor(() -> ((ProgressBar) notificationView().findViewById(R.id.pb_upgrade_notification)).getProgress() > 0);
		View v = notificationView();
		int p = ((ProgressBar) v.findViewById(R.id.pb_upgrade_notification)).getProgress();
		assertTrue(p < 100);
		// The notification text ends with the same percentage the bar shows, e.g. a bar at 37
		// gives text ending "下载进度:37%".
		assertTrue(((TextView) v.findViewById(R.id.tv_upgrade_notification)).getText().toString().endsWith("下载进度:" + p + "%"));
		UpdateArea.hold = false;
		// Once released, the service must both reach 100 and stop itself before the finished
		// notification is checked.
		waitFor(() -> Methods.downloadCount >= 100 && serviceStopped());
		v = notificationView();
		assertEquals(100, ((ProgressBar) v.findViewById(R.id.pb_upgrade_notification)).getProgress());
		assertTrue(((TextView) v.findViewById(R.id.tv_upgrade_notification)).getText().toString().endsWith("下载成功,请点击安装。"));

		File apk = Methods.apkDownFile;
		assertEquals(new File(Methods.getAutoDirectory()), apk.getParentFile());
		assertArrayEquals(UpdateArea.apk(), Files.readAllBytes(apk.toPath()));
		// When done, tapping the notification opens the downloaded file with the APK MIME type, so
		// the system installer handles it.
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void progressScreenFromNotificationCancelsContinuesAndInstalls() throws Exception {
		Methods.openDownload = true;
		Methods.httpUrl = UpdateArea.APK_URL;
		UpdateArea.hold = true;
		startService(new Intent(app, UpgradeService.class).putExtra(CST.UPDATE_INFO, NOTES));
		// tapping the notification while it downloads opens this screen with the notes
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(UpdateAppActivity.class.getName(), tap.getComponent().getClassName());
		// The screen is built from the notification's own intent, exactly as a tap would deliver
		// it.
		screen = Robolectric.buildActivity(UpdateAppActivity.class, tap).setup().get();
		// The notes arrive as one W-joined string and the screen splits them at the W into two
		// text views.
		assertEquals("修复了已知问题", ((TextView) screen.findViewById(R.id.tv_content_appUpdate)).getText().toString());
		assertEquals("新增扫描历史", ((TextView) screen.findViewById(R.id.tv_content1_appUpdate)).getText().toString());

		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.pb_appUpdate);
		View cancel = screen.findViewById(R.id.btn_appCancel), cont = screen.findViewById(R.id.btn_appContinue),
				install = screen.findViewById(R.id.btn_appUpdate);
		waitFor(() -> bar.getProgress() > 0);
		assertTrue(((TextView) screen.findViewById(R.id.tv_appUpdate)).getText().toString().contains("下载进度"));
		// Cancel is tapped while the stub is held, then the stub is released so the download
		// thread can notice the cancel, stop short of 100 and stop the service.
		cancel.performClick();
		UpdateArea.hold = false;
		waitFor(() -> cont.getVisibility() == View.VISIBLE && serviceStopped());
		assertEquals(View.GONE, cancel.getVisibility());
		assertTrue(Methods.downloadCount < 100);
		assertTrue(((TextView) notificationView().findViewById(R.id.tv_upgrade_notification)).getText().toString().startsWith("您已取消下载"));

		// Continue shows cancel again and requests the service anew; Robolectric records that
		// start without running it, so the test replays the recorded intent itself.
		cont.performClick();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		startService(shadowOf(app).getNextStartedService());
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertEquals(100, bar.getProgress());
		assertArrayEquals(UpdateArea.apk(), Files.readAllBytes(Methods.apkDownFile.toPath()));

		// Install opens the installer, sets SHOW_3PIC in the setting preferences and finishes the
		// screen.
		install.performClick();
		Intent installer = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(Methods.apkDownFile), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(app.getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE).getBoolean(CST_SharePreferName.SHOW_3PIC, false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serviceReportsAMissingApkResumesAPartOneAndFetchesAgain() throws Exception {
		Methods.openDownload = true;
		// The stub does not serve this URL, so the service reports a failure in the notification
		// and stops.
		Methods.httpUrl = "http://download.example/palmhi/none.apk";
		startService(new Intent(app, UpgradeService.class));
		waitFor(this::serviceStopped);
		assertTrue(((TextView) notificationView().findViewById(R.id.tv_upgrade_notification)).getText().toString().endsWith("下载失败"));

		byte[] apk = UpdateArea.apk();
		// Half the APK is written into the download file to stand for an interrupted download, so
		// the next run should request only the rest: for a 1000-byte APK, "bytes=500-".
		Files.write(Methods.apkDownFile.toPath(), Arrays.copyOf(apk, apk.length / 2));
		Methods.httpUrl = UpdateArea.APK_URL;
		startService(new Intent(app, UpgradeService.class));
		waitFor(() -> Methods.downloadCount >= 100 && serviceStopped());
		assertEquals("bytes=" + apk.length / 2 + "-", UpdateArea.range);
		assertArrayEquals(apk, Files.readAllBytes(Methods.apkDownFile.toPath()));

		// started again after it finished, it fetches the whole file anew
		startService(new Intent(app, UpgradeService.class));
		// Each run is waited out through its own stop, which serviceStopped sees only once.
		waitFor(this::serviceStopped);
		assertArrayEquals(apk, Files.readAllBytes(Methods.apkDownFile.toPath()));
	}

	@Test
	public void closedProgressScreensStopPolling() throws Exception {
		Intent i = new Intent().putExtra(CST.UPDATE_INFO, NOTES);
		// Both progress screens are destroyed right after setup while downloadCount is still 0, so
		// their threads must end because of the destroy alone.
		screen = Robolectric.buildActivity(UpdateAppActivity.class, i).setup().pause().stop().destroy().get();
		Object other = Robolectric.buildActivity(com.zennevia.palmhi.utils.UpdateAppActivity.class, i).setup().pause().stop().destroy().get();
		// The other screen's mThread is reached by reflection because its field is not accessible
		// from this package.
		Field f = other.getClass().getDeclaredField("mThread");
		f.setAccessible(true);
		Thread t = (Thread) f.get(other);
		waitFor(() -> !screen.mThread.isAlive() && !t.isAlive());
	}
}

/*
 * Robolectric tests of the scanner fed with real codes. ZXing draws a QR or EAN-13 code,
 * showToCamera turns it into a camera preview frame, and the tests follow the decode to the link
 * dialog, the barcode lookup or the result screen. They also cover the beep and vibration,
 * decoding a picked and cropped picture, the torch, leaving, and the drawn overlays. Result
 * screens are built from the recorded started intent.
 */
package com.zennevia.palmhi.Scan;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zennevia.palmhi.R;
import com.zennevia.palmhi.WebActivity;
import com.zennevia.palmhi.Scan.camera.CameraManager;
import com.zennevia.palmhi.Scan.view.ViewTopFrame;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Preview size of the camera shadow (camera.getParameters().getPreviewSize()). */
	private static final int W = 640, H = 480;

	private ActivityController<CaptureActivity> controller;
	private CaptureActivity act;

	@Before
	public void setUp() {
		// Methods.netWorkType is static and shared between tests, so it is reset here; the offline
		// test sets 0 afterwards.
		Methods.netWorkType = 1;
		// the shadow media player plays the beep only when told what the sound is
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void tearDown() {
		// Ends the lifecycle of an activity that the test left alive, so the next test starts from
		// a fresh one.
		if (act != null && !act.isDestroyed()) controller.pause().stop().destroy();
	}

	private void open() {
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		act = controller.get();
		// The surface callback is invoked by hand with the preview view's holder, before any frame
		// is fed.
		act.surfaceCreated(((SurfaceView) act.findViewById(R.id.preview_view)).getHolder());
	}

	/** Hands the camera one NV21 frame that shows the code upright (portrait) in the middle of the screen. */
	private void showToCamera(String text, BarcodeFormat format, int w, int h) throws Exception {
		// The UTF-8 hint lets non-ASCII text, such as the Chinese test string, be encoded.
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// Portrait luminance image, H (480) pixels wide and W (640) high, all white to start.
		byte[] upright = new byte[H * W];
		Arrays.fill(upright, (byte) 255);
		// Centres the code: a 200 x 200 QR gives left (480 - 200) / 2 = 140 and top (640 - 200) /
		// 2 = 220.
		int left = (H - m.getWidth()) / 2, top = (W - m.getHeight()) / 2;
		// Dark modules become black (0) at their centred place; everything else stays white.
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) upright[(top + y) * H + left + x] = 0;
		// NV21 is a W x H luma plane followed by W x H / 2 interleaved chroma bytes, here 640 x
		// 480 x 3 / 2 = 460800 bytes. 128 is neutral chroma, and the luma part is overwritten
		// below.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		// DecodeHandler turns the landscape frame by 90 degrees: undo that here
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				nv21[x + y * W] = upright[x * H + H - y - 1];
		// Delivers the frame to the preview callback registered on the camera, as a real preview
		// frame would arrive.
		shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(nv21);
	}

	private void scanQr(String text) throws Exception {
		showToCamera(text, BarcodeFormat.QR_CODE, 200, 200);
	}

	private Intent waitForStarted() throws Exception {
		final Intent[] started = new Intent[1];
		// The one-element array carries the intent out of the lambda, which can only read
		// effectively final locals.
		waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void liveQrLinkAsksThenOpensWebActivity() throws Exception {
		open();
		scanQr("http://www.example.com/news?id=7");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.tv_content_dialogModel)).getText().toString().endsWith("http://www.example.com/news?id=7"));
		// Confirming the dialog starts WebActivity with the link unchanged as its URL.
		d.findViewById(R.id.btn_ok_dialogModel).performClick();
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/news?id=7", web.getStringExtra(CST.STR_URL));
	}

	@Test
	public void liveFrameIsDecodedWithoutTheMainThread() throws Exception {
		open();
		scanQr("掌上生活 palmhi 2024");
		// the main looper is not run here: the decode thread alone must find the code
		for (int i = 0; i < 200 && !act.getHandler().hasMessages(R.id.decode_succeeded); i++) Thread.sleep(50);
		// The loop above polls for up to 200 x 50 ms = 10 s. The main looper never runs, so
		// decode_succeeded stays queued on the handler once the decode thread posts it.
		assertTrue(act.getHandler().hasMessages(R.id.decode_succeeded));
	}

	@Test
	public void liveEan13OpensBarcodeLookup() throws Exception {
		open();
		// A 240 x 100 EAN-13 drawing is centred at left 120, top 270 in the portrait image.
		showToCamera("6901234567892", BarcodeFormat.EAN_13, 240, 100);
		Intent web = waitForStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// With network type 1, the code goes to the lookup page without confirming any dialog.
		assertEquals("http://barcode-lookup.example/barcode.php?t=6901234567892", web.getStringExtra(CST.STR_URL));
	}

	@Test
	public void liveEan13WithoutNetworkShowsBarcodePanel() throws Exception {
		Methods.netWorkType = 0;
		open();
		showToCamera("6901234567892", BarcodeFormat.EAN_13, 240, 100);
		// Offline, the scanner hands over to OtherResultActivity and finishes, and the recorded
		// intent builds that screen.
		OtherResultActivity res = Robolectric.buildActivity(OtherResultActivity.class, waitForStarted()).setup().get();
		assertTrue(act.isFinishing());
		assertEquals(View.VISIBLE, res.findViewById(R.id.llyt_barcode_otherResult).getVisibility());
		assertEquals("6901234567892", ((TextView) res.findViewById(R.id.tv_barcode_otherResult)).getText().toString());
	}

	@Test
	public void liveVcardShowsLabelledRows() throws Exception {
		open();
		scanQr("BEGIN:VCARD\nVERSION:3.0\nN:Li Si\nORG:Example Co\nTITLE:Engineer\nTEL:13912345678\nEMAIL:ls@example.com\nEND:VCARD");
		OtherResultActivity res = Robolectric.buildActivity(OtherResultActivity.class, waitForStarted()).setup().get();
		// The rows come out as name, phone, email, company, title, not in the vCard's order N,
		// ORG, TITLE, TEL, EMAIL.
		assertEquals(Arrays.asList("姓名：Li Si", "电话：13912345678", "邮箱：ls@example.com", "公司：Example Co", "职位：Engineer"),
				OtherResultActivityTest.rows(res));
	}

	@Test
	public void livePlainTextShownAsItIsWithBeep() throws Exception {
		open();
		scanQr("掌上生活 palmhi 2024");
		OtherResultActivity res = Robolectric.buildActivity(OtherResultActivity.class, waitForStarted()).setup().get();
		assertEquals("掌上生活 palmhi 2024", ((TextView) res.findViewById(R.id.tv_other_result)).getText().toString());
		// With sound on by default, the beep player reaches STARTED and the vibrator runs for 200
		// ms.
		waitFor(() -> beep().getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(200L, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	private ShadowMediaPlayer beep() {
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(act, "mediaPlayer"));
	}

	@Test
	public void scanSoundOffPlaysNoBeep() throws Exception {
		// Stored before open, so the activity is created with scan sound off.
		RuntimeEnvironment.getApplication().getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE).edit()
				.putBoolean(CST_SharePreferName.SCAN_SOUND, false).commit();
		open();
		scanQr("掌上生活 palmhi 2024");
		waitForStarted();
		// Gives a beep time to start, if one were coming, before checking that the player stayed
		// PREPARED and the vibrator never ran.
		Thread.sleep(300);
		assertEquals(ShadowMediaPlayer.State.PREPARED, beep().getState());
		assertEquals(0L, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	private Bitmap qrBitmap(String text) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 335, 335);
		int[] px = new int[335 * 335];
		// Pixels are row-major: i % 335 is the column and i / 335 the row, so i = 336 is column 1
		// of row 1.
		for (int i = 0; i < px.length; i++) px[i] = m.get(i % 335, i / 335) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(px, 335, 335, Bitmap.Config.ARGB_8888);
	}

	/** Picks a picture, then the crop screen returns cropResult. */
	private void decodePicture(Intent cropResult) {
		// The image button leads to a GET_CONTENT pick, then a crop of the picked URI, then the
		// result. Each step is answered by hand with receiveResult, and the final idle lets the
		// decode's results appear.
		act.findViewById(R.id.btnFromImage_scan).performClick();
		ShadowActivity sa = shadowOf(act);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		sa.receiveResult(crop, Activity.RESULT_OK, cropResult);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pictureDecodeShowsResultLikeLiveScan() throws Exception {
		open();
		decodePicture(new Intent().putExtra("data", qrBitmap("http://www.example.com/pic")));
		// The cropped picture is saved in the app's auto directory under a barcodeCrop name and is
		// not empty.
		File saved = new File(Methods.mScanBitmapPath);
		assertEquals(new File(Methods.getAutoDirectory()), saved.getParentFile());
		assertTrue(saved.getName().startsWith("barcodeCrop") && saved.length() > 0);
		// A decoded link leads to the same confirm dialog as a live scan.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialogModel).performClick();
		assertEquals("http://www.example.com/pic", shadowOf(act).getNextStartedActivity().getStringExtra(CST.STR_URL));
	}

	@Test
	public void pictureWithoutCodeFails() throws Exception {
		open();
		Bitmap white = Bitmap.createBitmap(335, 335, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		decodePicture(new Intent().putExtra("data", white));
		// A picture without a code only shows the failure toast, and the scanner stays open.
		assertEquals("图片解码失败", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}

	@Test
	public void cropWithoutBitmapFails() throws Exception {
		open();
		decodePicture(new Intent().putExtra("data", (Bitmap) null));
		assertEquals("裁剪图片失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void torchButtonSwitchesFlashAndLabel() {
		open();
		Button light = (Button) act.findViewById(R.id.btnLight_scan);
		light.performClick();
		// Each press toggles the camera between torch and off, and swaps the button label to
		// match.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.get().getCamera().getParameters().getFlashMode());
		assertEquals(act.getString(R.string.lightOffScan), light.getText().toString());
		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.get().getCamera().getParameters().getFlashMode());
		assertEquals(act.getString(R.string.lightScan), light.getText().toString());
	}

	@Test
	public void cancelLeaves() {
		open();
		act.findViewById(R.id.btnCancel_scan).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void backLeaves() {
		open();
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	/**
	 * Native graphics mode is needed so that draw writes real pixels that getPixel can read back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlaysDrawTheirFrame() {
		open();
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		act.getViewfinderView().draw(new Canvas(bmp));
		assertEquals(act.getResources().getColor(R.color.viewfinder_mask), bmp.getPixel(2, 2));
		// Sample points follow the frame's proportions: 10 px right of x = width / 10 and 1 px
		// below y = height * 7 / 24, with the centre fully transparent (0).
		assertEquals(act.getResources().getColor(R.color.viewfinder_frame), bmp.getPixel(dm.widthPixels / 10 + 10, dm.heightPixels * 7 / 24 + 1));
		assertEquals(0, bmp.getPixel(dm.widthPixels / 2, dm.heightPixels / 2));
		assertEquals(View.VISIBLE, CaptureActivity.scanLineView.getVisibility());
		assertNotNull(CaptureActivity.scanLineView.getAnimation());
		bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		new ViewTopFrame(act, Robolectric.buildAttributeSet().build()).draw(new Canvas(bmp));
		assertEquals(act.getResources().getColor(R.color.transparent_half), bmp.getPixel(2, 2));
		// Same proportions on a 480 x 640 bitmap: 480 / 10 = 48, and 640 x 7 / 24 = 186 after
		// integer division.
		assertEquals(act.getResources().getColor(R.color.viewfinder_frame), bmp.getPixel(48 + 10, 186 + 1));
		assertEquals(0, bmp.getPixel(240, 320));
	}
}

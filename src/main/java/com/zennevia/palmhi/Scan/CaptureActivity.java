/*
 * Runs a live barcode scan and can also decode a cropped gallery picture. The preview surface
 * callbacks open the camera through CameraManager and create a CaptureActivityHandler, and
 * handleDecode is the public entry that receives a decoded Result. handleDecode stores the text in
 * the static Methods.strURL and either opens WebActivity, sometimes after a confirmation dialog,
 * or starts OtherResultActivity, which reads that same field. The gallery path goes from
 * SELECTPICTURE to the system crop (PHOTORESOULT), decodes the returned bitmap with
 * Methods.decodeFromBitmap and passes the result to handleDecode. A light sensor listener,
 * registered in onResume and removed in onPause, can turn the torch on in the dark.
 */
package com.zennevia.palmhi.Scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zennevia.palmhi.R;
import com.zennevia.palmhi.Scan.camera.CameraManager;
import com.zennevia.palmhi.Scan.decoding.CaptureActivityHandler;
import com.zennevia.palmhi.Scan.decoding.InactivityTimer;
import com.zennevia.palmhi.Scan.view.ViewfinderView;
import com.zennevia.palmhi.WebActivity;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 扫描界面：打开相机在后台线程进行条码扫描，并显示取景框。
 * 也可以从相册选取图片裁剪后解码。
 */
public class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, SensorEventListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses SELECTPICTURE and
	 * PHOTORESOULT to tell a gallery pick from a crop result.
	 */
	public static final int SELECTPICTURE = 11;// 选择相册中的照片
	public static final int PHOTOZOOM = 12;// 调用系统的裁剪功能
	public static final int PHOTORESOULT = 13;// 裁剪完后处理
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String TAG = "CaptureActivity";

	/**
	 * Static, so it refers to the scan line of the most recently created instance.
	 */
	public static View scanLineView;// 屏幕中线
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ViewfinderView viewfinderView;
	public Button mButton;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera now or wait for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Passed to setVolume for both channels on the 0 to 1 scale, so the beep plays at a tenth of
	 * the stream volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	private Dialog dialog = null;
	SensorManager sm = null;
	Sensor sensor = null;
	private Button btnFromImage;
	private Button btnLight;
	private Button btnCancel;
	private CaptureActivityHandler handler;
	/**
	 * Read from the settings preferences in onCreate, defaulting to true; when false, handleDecode
	 * starts no beep or vibration thread.
	 */
	private Boolean isEnableSound = true;
	private Boolean hasAutoFocused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_main);
		scanLineView = findViewById(R.id.scanLine);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// 设置APP的头部标题
		Methods.findHeadTitle(CaptureActivity.this, R.string.scanTitle);
		btnFromImage = (Button) findViewById(R.id.btnFromImage_scan);
		btnLight = (Button) findViewById(R.id.btnLight_scan);
		btnCancel = (Button) findViewById(R.id.btnCancel_scan);

		btnFromImage.setOnClickListener(listener);
		btnLight.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		// These flags are static and outlive earlier instances, so each new scan screen starts
		// with the torch marked off and no pending flash change.
		Methods.flashLightState = false;
		Methods.isChanged = false;

		// 获取光线传感器
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Can be null on devices without a light sensor.
		sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		isEnableSound = getSharedPreferences(
				CST_SharePreferName.NAME_SETTING, MODE_PRIVATE).getBoolean(
				CST_SharePreferName.SOUND, true);

		initScan();
	}

	/**
	 * Registers this activity as the surface callback so surfaceCreated can open the camera.
	 * Initializes the CameraManager singleton before initCamera or onPause call
	 * CameraManager.get(). Clears the shared strURL and isOneDFormats so an earlier result is not
	 * carried into this scan.
	 */
	private void initScan() {
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();

		surfaceHolder.addCallback(this);
		// Older Android releases need this surface type for a camera preview; later releases set
		// it automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		CameraManager.init(this);
		Methods.isOneDFormats = false;
		Methods.strURL = null;

	}

	// 按钮点击：从相册获取图片、开关闪光灯、取消
	public View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnFromImage_scan:
				Methods.backToActivity = "ImageDecode_CaptureActivity";
				Methods.intentImage(CaptureActivity.this, SELECTPICTURE);
				break;
			case R.id.btnLight_scan:
				// The current flash mode is read from the open camera rather than from the stored
				// flag: TORCH or ON counts as lit, so a press asks for off, and any other mode
				// asks for on.
				Camera camera = CameraManager.get().getCamera();
				Camera.Parameters parameters = camera.getParameters();
				if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters
						.getFlashMode())
						|| Camera.Parameters.FLASH_MODE_ON.equals(parameters
								.getFlashMode())) {
					Methods.flashLightState = false;
					btnLight.setText(R.string.lightScan);
				} else {
					Methods.flashLightState = true;
					btnLight.setText(R.string.lightOffScan);
				}
				// With the flags set, initCamera calls openDriver again on the same surface and
				// keeps the existing handler if there is one.
				Methods.isChanged = true;
				initCamera(surfaceHolder);
				break;
			case R.id.btnCancel_scan:
				backToMainActivity();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回主界面
	 */
	void backToMainActivity() {
		// Leaves a marker in the shared Methods.backToActivity before finishing, so whatever reads
		// it can tell the user left from the scan screen.
		Methods.backToActivity = "Pic_CaptureActivity";
		CaptureActivity.this.finish();
		Log.i(TAG, "backToMainActivity");
	}

	@Override
	protected void onStop() {
		System.out.println("capture+++onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		System.out.println("capture+++onResume");
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// The beep is allowed only in normal ringer mode; silent or vibrate mode turns it off
		// until the next resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// If the manager exists, the listener is registered now. Otherwise the manager is only
		// fetched, and registration waits for the next onResume.
		if (sm != null) {
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		}
	}

	@Override
	protected void onPause() {
		System.out.println("capture+++onPause");
		super.onPause();
		// The handler is stopped and set to null so that initCamera creates a new one after
		// resume. Only then is the camera driver closed.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		if (sm != null) {
			sm.unregisterListener(this, sensor);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface and creates the decode handler only if there is none.
	 * If openDriver throws an IOException or a RuntimeException, the method returns quietly and
	 * leaves handler as it was, which is null on a fresh start, so no decoding runs.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void onBackPressed() {
		backToMainActivity();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second initCamera when the callback comes in more than once for the
		// same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null between onPause and the next successful camera open.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param result
	 *            The decoded barcode.
	 */
	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		// 得到扫描结果
		Methods.strURL = result.getText();
		Methods.backToActivity = "CaptureActivity";
		// Beep and vibration run on a separate thread, so the routing below does not wait for
		// them. Vibration is also gated by this sound setting, because both happen in
		// playBeepSoundAndVibrate.
		if (isEnableSound) {
			new Thread(new Runnable() {
				
				public void run() {
					playBeepSoundAndVibrate();
				}
			}).start();
		}

		String strFormat = result.getBarcodeFormat().toString();
		// checkBarcodeFormat marks the code as one-dimensional. Such codes go to WebActivity for
		// lookup only when netWorkType is non-zero; when it is 0, OtherResultActivity shows them.
		if (Methods.checkBarcodeFormat(strFormat)) {
			Methods.isOneDFormats = true;
			System.out.println("扫描码格式：" + strFormat);
			if (Methods.netWorkType == 0) {
				Methods.startActivity(CaptureActivity.this,
						OtherResultActivity.class, true);
			} else {
				showWebView();
			}

		} else {
			Methods.isOneDFormats = false;
			if (Methods.strURL.startsWith("http") && Methods.netWorkType >= 1) {
				final ModelDialog mDialog = new ModelDialog(
						CaptureActivity.this, R.layout.dialog_model,
						R.style.Theme_dialog);
				mDialog.show();
				TextView tvContent = (TextView) mDialog
						.findViewById(R.id.tv_content_dialogModel);
				tvContent.setText("是否打开下面的链接：\n" + Methods.strURL);
				Button btnOk = (Button) mDialog
						.findViewById(R.id.btn_ok_dialogModel);
				btnOk.setOnClickListener(new View.OnClickListener() {

					
					public void onClick(View v) {
						mDialog.dismiss();
						showWebView();
					}
				});
				Button btnCancel = (Button) mDialog
						.findViewById(R.id.btn_cancel_dialogModel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

			} else {
				Methods.startActivity(CaptureActivity.this,
						OtherResultActivity.class, true);
			}

		}

	}

	/**
	 * 在WebActivity中打开链接或进行条码查询
	 */
	private void showWebView() {
		Intent mIntent = new Intent(this, WebActivity.class);
		// If WebActivity is already in the task, the activities above it are cleared and it is
		// reused.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A 1D code's text is URL-encoded into the lookup URL. Other results are opened directly
		// as the URL.
		mIntent.putExtra(CST.STR_URL, Methods.isOneDFormats ? "http://barcode-lookup.example/barcode.php?t=" + Uri.encode(Methods.strURL) : Methods.strURL);
		startActivity(mIntent);
	}

	private void initBeepSound() {
		// Creates the player only once, and only while beeps are allowed. If loading fails,
		// mediaPlayer is set back to null and playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// 在音乐音频流上播放提示音
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// Prepared synchronously here so that start() can play at once from the decode
				// thread.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Called on the worker thread started by handleDecode. vibrate is set to true on every
		// resume, so vibration happens whenever this method runs.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}

	}

	// beep声音播放完毕后回到开头
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// The LIGHT preference defaults to true and is read again on every sensor event, so
		// turning it off takes effect at once.
		boolean isLightOn = getSharedPreferences(
				CST_SharePreferName.NAME_SETTING, MODE_PRIVATE).getBoolean(
				CST_SharePreferName.LIGHT, true);
		if (isLightOn) {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				float value[] = event.values;
				System.out.println("value[0]:" + value[0]);
				// Below 1 lux the torch is forced on, once while it is off. Nothing here turns it
				// off again.
				if (value[0] < 1 && !Methods.flashLightState) {
					Methods.flashLightState = true;
					btnLight.setText(R.string.lightOffScan);
					Methods.isChanged = true;
					initCamera(surfaceHolder);
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 335x335 crop returned inline (return-data).
		// onActivityResult reads that bitmap from the "data" extra under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 335);
		intent.putExtra("outputY", 335);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 处理相册选图和裁剪之后的图片数据
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 * 选择的图片要进行crop，因为从图库取出的原始图片太大，要按比例截取后再解码
		 */
		if (resultCode != Activity.RESULT_CANCELED) {
			// Cancelled results are ignored entirely, and super.onActivityResult is called only
			// for results that were not cancelled.
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();

				if (extras != null) {
					Bitmap scanBmp = extras.getParcelable("data");

					if (scanBmp == null) {
						Validate.Toast(CaptureActivity.this,
								"裁剪图片失败");
					} else {
						// 再进行解码
						Result scanResult = Methods.decodeFromBitmap(scanBmp,
								null);
						if (scanResult == null) {
							Validate.Toast(CaptureActivity.this,
									"图片解码失败");
						} else {
							// 解码成功后，保存图片，并返回结果
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmssSS");
							String date = sDateFormat.format(new Date());

							String strPath = Methods.getAutoDirectory()
									+ "barcodeCrop" + date + ".png";

							// A failed save still lets decoding continue, but mScanBitmapPath is
							// set to null so no stale path remains.
							try {
								Methods.saveMyBitmap(strPath, scanBmp, 100);
								Methods.mScanBitmapPath = strPath;
							} catch (IOException e) {
								Methods.mScanBitmapPath = null;
							}

							Methods.strURL = scanResult.getText().toString();
							Methods.backToActivity = "CaptureActivity";

							// 判断是否是一维码，如果是一维码的话提交到服务器进行查询
							String strFormat = scanResult.getBarcodeFormat()
									.toString();
							if (Methods.checkBarcodeFormat(strFormat)) {
								// 扫一扫查询
								Methods.isOneDFormats = true;
							} else {
								// 扫二维码
								Methods.isOneDFormats = false;
							}
							
							// 与实时扫描一样交给结果界面
							handleDecode(scanResult);
							CaptureActivity.this.overridePendingTransition(
									R.anim.in_from_left, R.anim.out_to_right);
						}
					}
				}
			} else if (requestCode == SELECTPICTURE) {
				// The picked image goes straight to the crop activity. The live decode handler is
				// also stopped and dropped here, so a new one is created the next time the camera
				// opens.
				Uri uri = data.getData();
				startPhotoZoom(uri);
				if (handler != null) {
					handler.quitSynchronously();
					handler = null;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}

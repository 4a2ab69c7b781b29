package com.zennevia.palmhi.Scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.zennevia.palmhi.utils.Methods;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机、预览、对焦、闪光灯，以及把预览帧交给解码线程。
 */
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (previewHandler != null) {
				// arg1/arg2 are the width and height of the frame as the camera delivers it.
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendEmptyMessageDelayed(autoFocusMessage, AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/** Each scan screen starts from a closed camera (the previous one closed it in onPause). */
	public static void init(Context context) {
		cameraManager = new CameraManager(context.getApplicationContext());
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera once. While it is open, a further call only applies the torch state that
	 * CaptureActivity put into Methods.flashLightState (when Methods.isChanged is set).
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		boolean opened = camera == null;
		if (opened) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// 竖屏显示；DecodeHandler 把帧同样旋转 90 度
			camera.setDisplayOrientation(90);
		}
		if (Methods.isChanged || (opened && Methods.flashLightState)) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Methods.flashLightState ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			Methods.isChanged = false;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * The screen area; ViewfinderView draws its frame at fixed fractions of right and bottom.
	 */
	public Rect getFramingRect() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to handler as message what (arg1 width, arg2 height, obj the YUV bytes).
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Crops the upright frame (width x height) to the part under the viewfinder frame, which
	 * ViewfinderView draws at x 1/10..9/10 and y 7/24..17/24 of the screen.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		int left = width / 10;
		int top = height * 7 / 24;
		return new PlanarYUVLuminanceSource(data, width, height, left, top, width * 9 / 10 - left, height * 17 / 24 - top);
	}
}

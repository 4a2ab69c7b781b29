/*
 * Decodes camera preview frames into barcode results on the looper thread that owns this handler,
 * and reports back to the capture activity's handler. A decode message carries the frame bytes in
 * obj and the width and height in arg1 and arg2. While no decode has succeeded, each such message
 * first posts decode_failed to the activity, then rotates the frame and tries to decode it. After
 * the first success, isSunccess stays true and later decode messages are ignored, while a quit
 * message stops this thread's looper.
 */
package com.zennevia.palmhi.Scan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zennevia.palmhi.R;
import com.zennevia.palmhi.Scan.CaptureActivity;
import com.zennevia.palmhi.Scan.camera.CameraManager;
import com.zennevia.palmhi.Scan.camera.PlanarYUVLuminanceSource;

import java.util.Map;

final class DecodeHandler extends Handler{

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final MultiFormatReader multiFormatReader;

	private final CaptureActivity activity;
	
	/**
	 * Set only after a successful decode and never cleared here, so one handler instance reports
	 * at most one result.
	 */
	private Boolean isSunccess = false;
	
	DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			Log.i(TAG, "Got decode message");
			if (!isSunccess) {
				Message msg = Message.obtain(activity.getHandler(), R.id.decode_failed);
				msg.sendToTarget();
				Log.i(TAG, "re_decode_0");
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * Rotate the preview frame and decode it. For efficiency, reuse the same reader objects from one decode to the next.
	 * 
	 * @param data
	 *            The YUV preview frame.
	 * @param width
	 *            The width of the preview frame.
	 * @param height
	 *            The height of the preview frame.
	 */
	private void decode(final byte[] data, final int width, final int height) {
		Log.i(TAG, "decode_1");

		Result rawResult = null;
		
		// rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Pixel (x, y) of the width-by-height frame moves to row x, column height-1-y of a buffer
		// that is height pixels wide; with width 4 and height 3, pixel (0,0) lands at index 2.
		// Only the first width*height bytes are moved, and the rest of rotatedData stays zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		
		Log.i(TAG, "decode rotatedData_2:" + rotatedData.toString());
		
		// Width and height are passed swapped because the rotated buffer is height pixels wide and
		// width rows tall.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// A ReaderException only means no code was found in this frame, which leaves rawResult
			// null; reset runs either way, so no reader state carries over to the next frame.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			multiFormatReader.reset();
		}
		
		Log.i(TAG, "decode bitmap_3 finish");
		if (rawResult != null) {
			Log.i(TAG, "Found barcode_5:\n" + rawResult.toString());
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			isSunccess = true;
			message.sendToTarget();
			Log.i(TAG, "Sending decode succeeded message...");
		}
	}

}

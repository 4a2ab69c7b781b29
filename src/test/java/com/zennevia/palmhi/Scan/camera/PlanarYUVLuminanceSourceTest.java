/*
 * Checks that PlanarYUVLuminanceSource reads the luminance plane of an NV21-sized buffer through a
 * crop rectangle. frameWithQr builds a white frame with a QR code of TEXT written into the Y
 * plane. The tests then decode a crop around that code with ZXing, check that cropping a crop
 * lands on the same frame bytes, and check that a rectangle reaching past the frame is refused.
 */
package com.zennevia.palmhi.Scan.camera;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.util.Arrays;

public class PlanarYUVLuminanceSourceTest {

	/**
	 * Frame size in pixels: the Y plane is W * H = 307200 bytes, and the buffer is half as long
	 * again for chroma.
	 */
	private static final int W = 480;
	private static final int H = 640;
	private static final String TEXT = "http://www.example.com/palmhi";

	/** An NV21 frame, white, with a QR code of TEXT drawn into the Y plane at (x, y). */
	private static byte[] frameWithQr(int x, int y, int size) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
		// 460800 bytes in all: 307200 luma bytes, then 153600 chroma bytes set to 128 below.
		byte[] yuv = new byte[W * H * 3 / 2];
		Arrays.fill(yuv, 0, W * H, (byte) 255);
		Arrays.fill(yuv, W * H, yuv.length, (byte) 128);
		// There is no bounds check, so callers must keep x + size <= W and y + size <= H; (140,
		// 220, 200) reaches column 339 and row 419.
		for (int j = 0; j < size; j++) {
			for (int i = 0; i < size; i++) {
				if (qr.get(i, j)) {
					// A dark module becomes luma 0 at row y + j, column x + i, in a row-major
					// plane W bytes wide.
					yuv[(y + j) * W + x + i] = 0;
				}
			}
		}
		return yuv;
	}

	@Test
	public void croppedFrameDecodesToText() throws Exception {
		byte[] yuv = frameWithQr(140, 220, 200);
		// The crop spans columns 110..369 and rows 190..449, which leaves 30 white pixels around
		// the 200-pixel code on every side.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, W, H, 110, 190, 260, 260);
		assertEquals(TEXT, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void cropOfCropReadsSamePixels() throws Exception {
		byte[] yuv = frameWithQr(140, 220, 200);
		LuminanceSource outer = new PlanarYUVLuminanceSource(yuv, W, H, 100, 100, 300, 400);
		// Inner offsets are relative to the outer crop, so the inner crop starts at frame column
		// 140, row 220 and is 100 by 50.
		LuminanceSource inner = outer.crop(40, 120, 100, 50);
		assertEquals(100, inner.getWidth());
		assertEquals(50, inner.getHeight());
		byte[] row = inner.getRow(7, null);
		// Inner row 7 is frame row 227, columns 140 to 239; the end of copyOfRange is exclusive.
		// Comparing strings gives a readable diff.
		assertEquals(Arrays.toString(Arrays.copyOfRange(yuv, (227) * W + 140, 227 * W + 240)), Arrays.toString(row));
		// getMatrix is row-major with the crop width of 100, so index 703 is row 7, column 3.
		assertEquals(row[3], inner.getMatrix()[7 * 100 + 3]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void cropOutsideFrameIsRefused() {
		// Left 300 plus width 200 ends at column 500, past W = 480.
		new PlanarYUVLuminanceSource(new byte[W * H * 3 / 2], W, H, 300, 0, 200, 100);
	}
}

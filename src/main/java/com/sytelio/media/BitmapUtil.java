package com.sytelio.media;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	// Share encodes the thumbnail at this quality too, so its JPEG keeps the size checked here.
	static final int JPEG_QUALITY = 85;

	/**
	 * Halves the bitmap until its JPEG fits in kb kilobytes and returns that bitmap.
	 */
	public static Bitmap compress(Bitmap bitmap, int kb) {
		while (toJpeg(bitmap).length > kb * 1024) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
					Math.max(1, bitmap.getHeight() / 2), true);
		}
		return bitmap;
	}

	static byte[] toJpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}
}

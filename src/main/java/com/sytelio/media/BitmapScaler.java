package com.sytelio.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapScaler {

	/**
	 * Scales both sides by the same factor: 0.5 makes a 900px high bitmap 450px high.
	 */
	public static Drawable scale(Bitmap bitmap, float factor) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
				Math.round(bitmap.getHeight() * factor), true);
		return new BitmapDrawable(Resources.getSystem(), scaled);
	}
}

package com.sytelio.media;

import android.graphics.Bitmap;

import com.sytelio.huidong.config.AppConfig;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	/**
	 * Writes one video frame as frameDir/<index>.jpg, the names VideoMaker reads back.
	 */
	public static void saveImage(int index, Bitmap bitmap) {
		try {
			FileOutputStream fos = new FileOutputStream(AppConfig.frameDir + index + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stand-in for JavaCV's opencv_highgui, which is not served here: loads an image file.
 */
package com.googlecode.javacv.cpp;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class opencv_highgui {

	/**
	 * Returns null, as OpenCV does, when the file cannot be read as an image.
	 */
	public static IplImage cvLoadImage(String filename) {
		try {
			BufferedImage image = ImageIO.read(new File(filename));
			return image == null ? null : new IplImage(image);
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Stand-in for JavaCV's opencv_core, which is not served here: an image is a decoded picture, and
 * releasing it lets go of its pixels.
 */
package com.googlecode.javacv.cpp;

import java.awt.image.BufferedImage;

public class opencv_core {
	public static class IplImage {
		public BufferedImage image;

		public IplImage(BufferedImage image) {
			this.image = image;
		}
	}

	public static void cvReleaseImage(IplImage image) {
		image.image = null;
	}
}

/*
 * Stand-in for JavaCV's opencv_core, which is not served here: an image is a decoded picture.
 */
package com.googlecode.javacv.cpp;

import java.awt.image.BufferedImage;

public class opencv_core {
	public static class IplImage {
		public final BufferedImage image;

		public IplImage(BufferedImage image) {
			this.image = image;
		}
	}
}

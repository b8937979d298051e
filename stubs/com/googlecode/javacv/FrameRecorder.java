/*
 * Stand-in for JavaCV's FrameRecorder, which is not served here: the settings VideoMaker makes and
 * the exception that start, record and stop throw. FFmpegFrameRecorder does the recording.
 */
package com.googlecode.javacv;

public abstract class FrameRecorder {
	protected String format;
	protected double frameRate;

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public static class Exception extends java.lang.Exception {
		public Exception(String message, Throwable cause) {
			super(message, cause);
		}
	}
}

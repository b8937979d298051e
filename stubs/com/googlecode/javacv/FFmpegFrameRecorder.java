/*
 * Stand-in for JavaCV's FFmpegFrameRecorder, which is not served here: it hands the frames on to
 * jcodec, which writes a real H.264 mp4 at the set frame rate. Only mp4 is written. H.264 wants
 * even sides, so an odd last row or column of the given size is left out.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.io.File;
import java.io.IOException;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

public class FFmpegFrameRecorder extends FrameRecorder {
	private final String filename;
	private final int width;
	private final int height;
	private SeekableByteChannel channel;
	private AWTSequenceEncoder encoder;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		this.filename = filename;
		this.width = imageWidth & ~1;
		this.height = imageHeight & ~1;
	}

	public void start() throws Exception {
		if (!"mp4".equals(format)) {
			throw new Exception("only mp4 is written, not " + format, null);
		}
		try {
			channel = NIOUtils.writableChannel(new File(filename));
			encoder = new AWTSequenceEncoder(channel, Rational.R((int) Math.round(frameRate * 1000), 1000));
		} catch (IOException e) {
			throw new Exception("cannot start " + filename, e);
		}
	}

	public void record(IplImage image) throws Exception {
		try {
			encoder.encodeImage(image.image.getSubimage(0, 0, width, height));
		} catch (IOException e) {
			throw new Exception("cannot record into " + filename, e);
		}
	}

	public void stop() throws Exception {
		try {
			encoder.finish();
			channel.close();
		} catch (IOException e) {
			throw new Exception("cannot finish " + filename, e);
		}
	}
}

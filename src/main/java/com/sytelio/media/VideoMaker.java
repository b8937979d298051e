/*
 * Encodes numbered JPEG frames 1.jpg, 2.jpg and so on from AppConfig.frameDir into an MP4 at 10
 * frames per second, named after the current article id and sized from frame 1. Each frame is
 * decoded, saved again at JPEG quality 100 into one thumbnail file in the video directory, loaded
 * back through OpenCV and recorded, so after the loop that thumbnail holds the last frame. Errors
 * are printed and the method returns an empty string either way.
 */
package com.sytelio.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_core.IplImage;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.sytelio.huidong.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoMaker {

	public static String makeVideo() {

		try {
			int count = 0;
			File imgDir = new File(AppConfig.frameDir);
			// The frame count is the number of entries in frameDir, so it must hold only frames
			// named 1 to count.
			count = imgDir.listFiles().length;
			System.out.println(count + "");
			FFmpegFrameRecorder recorder = null;
			int i = 1;
			File file = new File(AppConfig.videoDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String thumbFileName="video"+AppConfig.currentArticleId+".jpg";
			String videoFileName ="video"+AppConfig.currentArticleId+".mp4";
			Bitmap tempImg = BitmapFactory.decodeFile(AppConfig.frameDir+"1" + ".jpg");

			recorder = new FFmpegFrameRecorder(AppConfig.videoDir+videoFileName,
					tempImg.getWidth(), tempImg.getHeight());
			recorder.setFormat("mp4");
			recorder.setFrameRate(10);
			recorder.start();
			while (true) {
				System.out.println(i+"");
				File img;
				if (!(new FileHelper().fileExists(thumbFileName,
						AppConfig.videoDir)))
					img = new FileHelper().createFile(thumbFileName,
							AppConfig.videoDir);
				else {
					img = new FileHelper().getFile(thumbFileName,
							AppConfig.videoDir);
				}
				FileOutputStream fos = new FileOutputStream(img);
				// 将Bitmap存储为文件
				Bitmap bitmap = BitmapFactory.decodeFile(AppConfig.frameDir+ (i) + ".jpg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// 把输出流fos上的缓冲区中的数据写出到图片文件
				fos.flush();
				// 关闭文件输出流
				fos.close();
				// 释放Bitmap
				bitmap.recycle();
				IplImage frame = opencv_highgui.cvLoadImage(AppConfig.videoDir+thumbFileName);
				recorder.record(frame);
				// The native image is released after every frame.
				opencv_core.cvReleaseImage(frame);
				// The check follows the body, so frame 1 is always recorded; with count 3, frames
				// 1, 2 and 3 are recorded.
				if ((i + 1) > count) {
					break;
				}
				i++;
			}
			recorder.stop();
		} catch (FileHelper.StorageUnavailableException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FrameRecorder.Exception e1) {
			e1.printStackTrace();
		}
		return "";
	}
}

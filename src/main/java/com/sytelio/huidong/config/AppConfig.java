package com.sytelio.huidong.config;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings and the state that the activities share.
 */
public class AppConfig {
	// Set from the display by MainActivity and PersonDrawActivity.
	public static int screenWidth;
	public static int screenHeight;
	// The app's server; the server stand-in in stubs/server listens here by default.
	public static String serverUrl = "http://127.0.0.1:8080";
	public static String qqAppId = "qq-app-id";
	public static String wxAppId = "wx-app-id";
	// Folders under external storage, each ending with a separator.
	private static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "huidong" + File.separator;
	public static String videoDir = baseDir + "video" + File.separator;
	public static String svgDir = baseDir + "svg" + File.separator;
	public static String frameDir = baseDir + "frames" + File.separator;
	// aid of the article_list row being drawn; it names video<aid>.mp4 and video<aid>.jpg.
	public static long currentArticleId;
	public static final int pickImageRequest = 1;
}

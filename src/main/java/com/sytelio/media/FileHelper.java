/*
 * Resolves the external storage root path and builds File objects from a directory string plus a
 * file name. Construction throws StorageUnavailableException unless external storage is mounted,
 * so callers must handle it even when they only use the file helpers. Directory and name are
 * joined with no separator added, so the directory must end with one, e.g. "dir/" + "a.jpg".
 */
package com.sytelio.media;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileHelper {
	public class StorageUnavailableException extends Exception {
	}

	private String basePath;
	private static boolean sdCardMounted;// SDCard是否已挂载

	public FileHelper() throws StorageUnavailableException {
		super();
		resolveBasePath();
	}

	public String resolveBasePath() throws StorageUnavailableException {
		if (!isSdCardMounted()) {
			throw new StorageUnavailableException();
		}
		basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
		return basePath;
	}

	public static boolean isSdCardMounted() {

		sdCardMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		return sdCardMounted;
	}

	/**
	 * Missing parent directories are created first; an existing file is returned as it is.
	 */
	public File createFile(String fileName, String path) throws IOException {
		File file = new File(path + fileName);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

	public boolean fileExists(String fileName, String path) {
		File file = new File(path + fileName);
		return file.exists();
	}

	public File getFile(String fileName, String path) {
		File file = new File(path + fileName);
		return file;
	}
}

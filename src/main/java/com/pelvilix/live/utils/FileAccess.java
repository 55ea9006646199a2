package com.pelvilix.live.utils;

import java.io.File;

public class FileAccess {

	/**
	 * Creates the directory and its parents; true when it exists afterwards.
	 */
	public static boolean MakeDir(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}
}

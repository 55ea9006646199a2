package com.pelvilix.live.utils.impl;

import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders on the external storage: pelvilix/json and pelvilix/Face (images).
 */
public class SdcWithReadWrite {

	public enum EnumImageType {
		json, Face
	}

	/** The folder of a type, ending in "/". */
	public String getDirectory(EnumImageType type) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/pelvilix/" + type.name() + "/";
	}

	/** Deletes the files of a type's folder; true when all went. */
	public boolean isDeleteDirectoryFile(EnumImageType type) {
		return deleteFiles(new File(getDirectory(type)));
	}

	/** Deletes the files in dir (not its folders); true when all went. */
	public static boolean deleteFiles(File dir) {
		boolean deleted = true;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				deleted &= files[i].delete();
			}
		}
		return deleted;
	}
}

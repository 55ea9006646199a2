package com.pelvilix.live.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures saved to the phone's storage.
 */
public class SDCManager {

	private static final String TAG = "SDCManager";

	/** The folder downloaded pictures go to, ending in "/". */
	public String getDownloadPicture() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pelvilix");
		FileAccess.MakeDir(dir.getAbsolutePath());
		return dir.getAbsolutePath() + "/";
	}

	/** Downloads the picture at imgUrl into destPath; false when it could not be had or written. */
	public boolean copyToSdcWriterImage(String imgUrl, String destPath) {
		try {
			byte[] data = HttpUtil.getInputStreamloadImageFromUrl(imgUrl);
			FileOutputStream out = new FileOutputStream(destPath);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "save " + imgUrl + ": " + e.getMessage());
			return false;
		}
	}
}

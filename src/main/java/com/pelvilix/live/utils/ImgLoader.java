package com.pelvilix.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelvilix.live.utils.impl.SdcWithReadWrite;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads an image off the main thread: from the Face cache folder, else from its address (then
 * kept in the cache), and hands it to the callback on the main thread (null when it can't be had).
 */
public class ImgLoader {

	private static final String TAG = "ImgLoader";
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImgLoader(Context ctx) {
	}

	public interface ImgCallback {
		void refresh(Object object, Bitmap bitmap);
	}

	public void loadImg(final String url, final ImageView view, final ImgCallback callback) {
		if (Utility.isEmpty(url)) {
			callback.refresh(view, null);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mHandler.post(new Runnable() {
					public void run() {
						callback.refresh(view, bitmap);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		String dir = new SdcWithReadWrite().getDirectory(SdcWithReadWrite.EnumImageType.Face);
		File file = new File(dir, MD5Encrypt.encryptStr(url));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		try {
			byte[] bytes = HttpUtil.getInputStreamloadImageFromUrl(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null && FileAccess.MakeDir(dir)) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e.getMessage());
			return null;
		}
	}
}

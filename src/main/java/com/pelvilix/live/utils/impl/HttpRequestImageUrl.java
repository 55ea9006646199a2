package com.pelvilix.live.utils.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.MD5Encrypt;
import com.pelvilix.live.utils.Utility;

import java.io.File;

/**
 * Fetches images into the cache folder of a type (see SdcWithReadWrite), under the MD5 of their
 * file name, and reads them from there the next time.
 */
public class HttpRequestImageUrl {

	private final String mDirectory;

	public HttpRequestImageUrl(SdcWithReadWrite.EnumImageType type) {
		mDirectory = new SdcWithReadWrite().getDirectory(type);
	}

	/** The image, null when it can't be had. Blocks: call it off the main thread. */
	public Bitmap downloadBitmap(String url) {
		if (Utility.isEmpty(url)) {
			return null;
		}
		String name = url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url;
		File cached = new File(mDirectory + MD5Encrypt.encryptStr(name.substring(name.lastIndexOf("/") + 1)));
		if (cached.exists()) {
			return BitmapFactory.decodeFile(cached.getPath());
		}
		Drawable drawable = HttpUtil.loadImageFromUrlWithStore(mDirectory, url);
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
}

/*
 * Stand-in for the touch-gallery image pager library (see GalleryViewPager): one page a picture,
 * downloaded from its address on a worker thread. It takes the app's List<ImgResult>.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvilix.live.entities.ImgResult;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Pages here are plain ImageViews with no pinch-zoom, unlike the library's touch image views, and
 * a failed download leaves the page blank.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	private final Context mContext;
	private final List<ImgResult> mResources;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UrlPagerAdapter(Context context, List<ImgResult> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final String url = mResources.get(position).getImg();
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mHandler.post(new Runnable() {
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// the page stays empty
				}
			}
		}.start();
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}
}

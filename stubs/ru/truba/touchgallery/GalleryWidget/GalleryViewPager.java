/*
 * Stand-in for the touch-gallery image pager library (ru.truba.touchgallery), which no registry
 * serves: a plain ViewPager that shows full-screen pictures, with only the members the app calls.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Stand-in for the touch-gallery image pager library (see GalleryViewPager): the base adapter,
 * which tells its listener the page in front.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {

	protected OnItemChangeListener mOnItemChangeListener;
	private int mCurrentPosition = -1;

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}

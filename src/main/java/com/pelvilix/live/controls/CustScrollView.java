package com.pelvilix.live.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to a listener.
 */
public class CustScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t - oldt, t);
		}
	}

	public interface OnScrollListener {
		/**
		 * @param scrollDownY how far this scroll moved down (negative when up)
		 * @param scrollY the new vertical scroll position
		 */
		void onScroll(int scrollDownY, int scrollY);
	}
}

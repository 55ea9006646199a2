package com.pelvilix.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pelvilix.live.utils.Utility;

/**
 * A list that refreshes when it is pulled down at its top, and asks for more rows when it is
 * pulled up at its end while loading more is enabled (the footer shows meanwhile).
 */
public class OverScrollListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();

		public void onRefreshAnimationEnd();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private View footerView;
	private boolean loadMoreEnabled = false;
	private boolean loadingMore = false;
	private boolean refreshing = false;
	/** Where the pull began, -1 when none. */
	private float downY = -1;
	private final int threshold;

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = Utility.dip2px(context, 60);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** The row shown at the end while more rows load (in a holder that takes no room meanwhile). */
	public void setPullToLoadMoreFooterView(View footer) {
		footerView = footer;
		FrameLayout holder = new FrameLayout(getContext());
		holder.addView(footer);
		addFooterView(holder, null, false);
		footer.setVisibility(View.GONE);
	}

	public boolean isLoadingMoreEnabled() {
		return loadMoreEnabled;
	}

	public void enableLoadMore(boolean enable) {
		loadMoreEnabled = enable;
	}

	public void finishRefreshing() {
		refreshing = false;
		if (onRefreshListener != null) {
			onRefreshListener.onRefreshAnimationEnd();
		}
	}

	public void finishLoadingMore() {
		loadingMore = false;
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0) {
				pulled(ev.getY() - downY);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A pull of dy pixels ended: down at the top refreshes, up at the end loads more. */
	private void pulled(float dy) {
		int last = getChildCount() - 1;
		if (dy >= threshold && !refreshing && onRefreshListener != null && getFirstVisiblePosition() == 0
				&& (last < 0 || getChildAt(0).getTop() >= getPaddingTop())) {
			refreshing = true;
			onRefreshListener.onRefresh();
		} else if (-dy >= threshold && loadMoreEnabled && !loadingMore && onLoadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1
				&& (last < 0 || getChildAt(last).getBottom() <= getHeight() - getPaddingBottom())) {
			loadingMore = true;
			if (footerView != null) {
				footerView.setVisibility(View.VISIBLE);
			}
			onLoadMoreListener.onLoadMore();
		}
	}
}

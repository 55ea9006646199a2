package com.pelvilix.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view whose content (the refreshable view) can be pulled down from its top to ask for a
 * refresh: a header then tells how far to pull; released past it, the header shows "正在刷新…" and
 * the OnRefreshListener is called, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	private final T refreshableView;
	private final int threshold;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float startY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at its top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Pulling from the start is the only mode. */
	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = isReadyForPull() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startY >= 0) {
			return ev.getY() - startY > 10;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (startY < 0 || refreshing) {
			return false;
		}
		int pulled = (int) (ev.getY() - startY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(VISIBLE);
			header.setText(pulled > threshold ? "松开刷新" : "下拉刷新");
			header.setPadding(0, Math.max(0, pulled / 2 - header.getHeight()), 0, 0);
			return true;
		case MotionEvent.ACTION_UP:
			startY = -1;
			header.setPadding(0, 0, 0, 0);
			if (pulled > threshold) {
				refreshing = true;
				header.setText("正在刷新…");
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				header.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			header.setVisibility(GONE);
			return true;
		}
		return true;
	}
}

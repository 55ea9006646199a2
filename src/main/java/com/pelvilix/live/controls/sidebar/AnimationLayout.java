package com.pelvilix.live.controls.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A side menu under a content view. Its first child is the sidebar, its second the content. Open,
 * the content slides right by the sidebar's width (four fifths of this view) and uncovers the
 * sidebar; a touch on the content then asks the Listener, and closes the sidebar unless the
 * Listener takes the touch. With touch mode 1 a horizontal swipe over the content opens or closes
 * it; with 2 only openSidebar and closeSidebar do.
 */
public class AnimationLayout extends ViewGroup {

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		/** Return true to keep the sidebar open. */
		boolean onContentTouchedWhenOpening();
	}

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private Listener listener;
	private boolean opened;
	private int touchMode = TOUCHMODE_NONE;
	private float downX, downY;

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener l) {
		listener = l;
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public boolean isOpening() {
		return opened;
	}

	public void openSidebar() {
		setOpened(true);
	}

	public void closeSidebar() {
		setOpened(false);
	}

	public void toggleSidebar() {
		setOpened(!opened);
	}

	private void setOpened(boolean open) {
		if (open == opened) {
			return;
		}
		opened = open;
		getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
		requestLayout();
		if (listener != null) {
			if (open) {
				listener.onSidebarOpened();
			} else {
				listener.onSidebarClosed();
			}
		}
	}

	private int sidebarWidth(int width) {
		return width * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(sidebarWidth(width), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		View sidebar = getChildAt(0);
		sidebar.setVisibility(opened ? VISIBLE : INVISIBLE);
		sidebar.layout(0, 0, sidebarWidth(width), b - t);
		int offset = opened ? sidebarWidth(width) : 0;
		getChildAt(1).layout(offset, 0, offset + width, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onContent = ev.getX() >= getChildAt(1).getLeft();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			if (opened && onContent) {
				if (listener == null || !listener.onContentTouchedWhenOpening()) {
					closeSidebar();
				}
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchMode == TOUCHMODE_FULLSCREEN && onContent) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 3 * Math.abs(ev.getY() - downY) && Math.abs(dx) > getWidth() / 8) {
				setOpened(dx > 0);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}

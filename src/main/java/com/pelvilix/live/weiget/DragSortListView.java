package com.pelvilix.live.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows the user moves by touch: its DragSortController starts a drag on a row, the
 * row follows the finger (drawn from the controller's snapshot) and, on release, the drop listener
 * gets the row's old and new positions (or the remove listener the row, when the controller
 * removes it).
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragListener {
		void drag(int from, int to);
	}

	private DragSortController mFloatViewManager;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;
	private final Paint mFloatPaint = new Paint();
	/** The dragged row's position and snapshot, -1 and null when there is no drag. */
	private int mFrom = -1;
	private Bitmap mFloat;
	private int mFloatTop;
	private int mTouchOffset;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(160);
	}

	public void setFloatViewManager(DragSortController manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public boolean isDragging() {
		return mFrom >= 0;
	}

	/** Starts moving the row at position, touched at y; false when it can't be moved. */
	boolean startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!mDragEnabled || row == null || mFloatViewManager == null) {
			return false;
		}
		mFrom = position;
		mFloat = mFloatViewManager.onCreateFloatView(row);
		mTouchOffset = y - row.getTop();
		mFloatTop = row.getTop();
		row.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	/** The finger is at y. */
	void dragTo(int y) {
		mFloatTop = y - mTouchOffset;
		invalidate();
	}

	/** The finger left at y: the row is dropped there, or removed. */
	void stopDrag(int y, boolean remove) {
		int from = mFrom;
		int to = pointToPosition(getWidth() / 2, Math.max(0, y));
		if (to == INVALID_POSITION) {
			to = y < 0 ? getFirstVisiblePosition() : getCount() - 1;
		}
		View row = getChildAt(from - getFirstVisiblePosition());
		if (row != null) {
			row.setVisibility(View.VISIBLE);
		}
		mFrom = -1;
		mFloat = null;
		invalidate();
		if (remove) {
			removeItem(from);
		} else if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/** Takes the row out through the remove listener. */
	void removeItem(int position) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(position);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloat != null) {
			canvas.drawBitmap(mFloat, 0, mFloatTop, mFloatPaint);
		}
	}
}

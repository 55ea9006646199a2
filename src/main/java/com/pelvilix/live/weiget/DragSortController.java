package com.pelvilix.live.weiget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The touch handling of a DragSortListView (set as its touch listener and float view manager): a
 * row is dragged by its drag handle, on touch (ON_DOWN) or else once the finger moves. With
 * removal on, a tap on the row's remove view (CLICK_REMOVE) or a sideways drag past half the row
 * (FLING_REMOVE) removes the row.
 */
public class DragSortController implements View.OnTouchListener {

	public static final int ON_DOWN = 0;
	public static final int CLICK_REMOVE = 0;
	public static final int FLING_REMOVE = 1;

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mDragHandleId;
	private int mClickRemoveId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = FLING_REMOVE;
	/** The touched row and where the touch began; -1 when the touch is not on a handle or remove view. */
	private int mHandlePosition = -1;
	private int mRemovePosition = -1;
	private int mDownX;
	private int mDownY;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	/** The picture of the row that follows the finger. */
	Bitmap onCreateFloatView(View row) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			int position = mDslv.pointToPosition(x, y);
			mHandlePosition = mSortEnabled && hit(position, mDragHandleId, x, y) ? position : -1;
			mRemovePosition = mRemoveEnabled && mRemoveMode == CLICK_REMOVE && hit(position, mClickRemoveId, x, y) ? position : -1;
			if (mHandlePosition >= 0 && mDragInitMode == ON_DOWN) {
				mDslv.startDrag(mHandlePosition, y);
			}
			return mHandlePosition >= 0 || mRemovePosition >= 0;
		case MotionEvent.ACTION_MOVE:
			if (!mDslv.isDragging() && mHandlePosition >= 0 && Math.abs(y - mDownY) > mTouchSlop) {
				mDslv.startDrag(mHandlePosition, mDownY);
			}
			if (mDslv.isDragging()) {
				mDslv.dragTo(y);
				return true;
			}
			return mHandlePosition >= 0 || mRemovePosition >= 0;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = mHandlePosition >= 0 || mRemovePosition >= 0;
			if (mDslv.isDragging()) {
				boolean fling = mRemoveEnabled && mRemoveMode == FLING_REMOVE && Math.abs(x - mDownX) > v.getWidth() / 2;
				mDslv.stopDrag(y, fling);
			} else if (mRemovePosition >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mDslv.removeItem(mRemovePosition);
			}
			mHandlePosition = -1;
			mRemovePosition = -1;
			return handled;
		default:
			return false;
		}
	}

	/** Whether (x, y) of the list falls on the view with this id in the row at position. */
	private boolean hit(int position, int id, int x, int y) {
		if (position == DragSortListView.INVALID_POSITION || id == 0) {
			return false;
		}
		View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
		View target = row == null ? null : row.findViewById(id);
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		target.getDrawingRect(r);
		mDslv.offsetDescendantRectToMyCoords(target, r);
		return r.contains(x, y);
	}
}

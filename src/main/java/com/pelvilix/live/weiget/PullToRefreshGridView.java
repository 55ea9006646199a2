/*
 * Gives PullToRefreshBase a plain GridView to hold, and decides when a downward pull may begin.
 */
package com.pelvilix.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be pulled down to refresh (see PullToRefreshBase).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		GridView grid = getRefreshableView();
		// An empty grid can always be pulled; otherwise its first cell must be showing and must
		// not be scrolled above the top padding.
		return grid.getChildCount() == 0
				|| (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}
}

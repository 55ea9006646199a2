package com.pelvilix.live.utils.impl;

import android.view.View;

/**
 * Listens for taps on an image of the navigation bar (see IDetail.setNavigationRightImage).
 */
public interface NavigationOnClickListener {
	public void onClick(View v);
}

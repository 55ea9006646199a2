/*
 * Lets parts of a detail screen read its program details, set the right navigation image and its
 * listener, and send command strings.
 */
package com.pelvilix.live.activity;

import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.utils.impl.NavigationOnClickListener;

public interface IDetail {
	public ProgramDetails getProgramDetails();
	
	public void setNavigationRightImage(int resId,
			final NavigationOnClickListener navigationOnClickListener);
	
	public void sendCmd(String cmd);
}

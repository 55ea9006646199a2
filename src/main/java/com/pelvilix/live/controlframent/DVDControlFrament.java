/*
 * DVD remote page: after ControlFragment's common set-up, initKeys lays out the keys from every
 * DVDRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.DVDRemoteControlDataKey;

/**
 * DVD遥控器页面。
 */
public class DVDControlFrament extends ControlFragment {

	public DVDControlFrament() {
	}

	public DVDControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, DVDRemoteControlDataKey.values());
	}
}

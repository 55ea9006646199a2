/*
 * Set-top box remote page: after ControlFragment's common set-up, initKeys lays out the keys from
 * every STBRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.STBRemoteControlDataKey;

/**
 * 机顶盒遥控器页面。
 */
public class STBControlFrament extends ControlFragment {

	public STBControlFrament() {
	}

	public STBControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, STBRemoteControlDataKey.values());
	}
}

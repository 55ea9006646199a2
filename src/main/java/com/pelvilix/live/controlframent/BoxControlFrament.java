/*
 * Network box remote page: after ControlFragment's common set-up, initKeys lays out the keys from
 * every BoxRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.BoxRemoteControlDataKey;

/**
 * 网络盒子遥控器页面。
 */
public class BoxControlFrament extends ControlFragment {

	public BoxControlFrament() {
	}

	public BoxControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, BoxRemoteControlDataKey.values());
	}
}

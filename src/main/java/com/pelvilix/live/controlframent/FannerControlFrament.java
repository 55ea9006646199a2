/*
 * Fan remote page: after the shared ControlFragment set-up runs, initKeys lays out the keys from
 * every FannerRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.FannerRemoteControlDataKey;

/**
 * 风扇遥控器页面。
 */
public class FannerControlFrament extends ControlFragment {

	public FannerControlFrament() {
	}

	public FannerControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, FannerRemoteControlDataKey.values());
	}
}

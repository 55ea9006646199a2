/*
 * TV remote page: after ControlFragment's common set-up, initKeys lays out the keys from every
 * TVRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.TVRemoteControlDataKey;

/**
 * 电视遥控器页面。
 */
public class TVControlFrament extends ControlFragment {

	public TVControlFrament() {
	}

	public TVControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, TVRemoteControlDataKey.values());
	}
}

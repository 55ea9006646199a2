/*
 * Projector remote page: after the shared ControlFragment set-up runs, initKeys lays out the keys
 * from every ProjectorRemoteControlDataKey value.
 */
package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.ProjectorRemoteControlDataKey;

/**
 * 投影仪遥控器页面。
 */
public class ProjectorControlFrament extends ControlFragment {

	public ProjectorControlFrament() {
	}

	public ProjectorControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initKeys(view, ProjectorRemoteControlDataKey.values());
	}
}

package com.pelvilix.live.controlframent;

import android.view.View;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;

import java.util.Arrays;

/**
 * UEI 空调遥控器页面：UEI 的空调每个键有自己的码，像其他页面一样按键发送（不用 AIRCON 帧）。
 */
public class UEIAirConditionControlFrament extends ControlFragment {

	public UEIAirConditionControlFrament() {
	}

	public UEIAirConditionControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		AirConditionRemoteControlDataKey[] keys = AirConditionRemoteControlDataKey.values();
		// keys[0] is AIRCON, the frame the other air-conditioner page builds on.
		initKeys(view, Arrays.copyOfRange(keys, 1, keys.length));
	}
}

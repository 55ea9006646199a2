/*
 * Runs the air-conditioner remote page. Each key press changes a held state (power, mode,
 * temperature, fan speed and wind direction), sends the stored AIRCON frame with that state
 * through SendCommandOfAirCondition, and redraws the state line. A long press on any key starts
 * learning the AIRCON frame, but only when the device can learn. initWidget must run before any
 * press, because it creates the sender, the byte tables whose lengths bound the cycling values,
 * and the state view.
 */
package com.pelvilix.live.controlframent;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.AirConditionControlByte;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;
import com.pelvilix.live.services.bluetooth.SendCommandOfAirCondition;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.CustomButton;

import java.util.List;

/**
 * 空调遥控器页面：每个键改变空调的状态（开关、模式、温度、风速、风向），
 * 再把状态写进学到或下载的 AIRCON 帧发送（SendCommandOfAirCondition）。
 */
public class AirConditionControlFrament extends ControlFragment {
	/**
	 * Button i, in the order addKeys returns the buttons, gets tag i, and the click handler reads
	 * KEYS[tag]. This order must therefore match CHANGE_KEYS entry by entry.
	 */
	private static final AirConditionRemoteControlDataKey[] KEYS = {
			AirConditionRemoteControlDataKey.ON, AirConditionRemoteControlDataKey.OFF,
			AirConditionRemoteControlDataKey.MODE, AirConditionRemoteControlDataKey.TEMP_ADD,
			AirConditionRemoteControlDataKey.TEMP_SUB, AirConditionRemoteControlDataKey.SPEED,
			AirConditionRemoteControlDataKey.WIND };
	/** Each key's index in AirConditionControlByte's changed-key table. */
	private static final int[] CHANGE_KEYS = { 0, 0, 1, 3, 4, 2, 5 };
	/**
	 * Temperature presses are clamped to 16..30: TEMP_ADD at 30 stays at 30, and TEMP_SUB at 16
	 * stays at 16.
	 */
	private static final int MIN_TEMPERATURE = 16;
	private static final int MAX_TEMPERATURE = 30;
	private SendCommandOfAirCondition mSendCommandOfAirCondition;
	private AirConditionControlByte bytes;
	private TextView state;
	/**
	 * The page starts on at 26 degrees, with mode, speed and wind at index 0. These three are
	 * indexes into the byte tables, and mode and speed also index ac_modes and ac_speeds in
	 * showState.
	 */
	private int power = 1;
	private int temperature = 26;
	private int mode;
	private int speed;
	private int wind;

	public AirConditionControlFrament() {
	}

	public AirConditionControlFrament(RemoteControl rc) {
		super(rc);
	}

	@Override
	protected void initWidget(View view) {
		super.initWidget(view);
		initControl(view);
		mSendCommandOfAirCondition = new SendCommandOfAirCondition(mActivity);
		bytes = mSendCommandOfAirCondition.getAirConditionControlByte();
		redBtn.setVisibility(View.GONE);
		state = new TextView(mActivity);
		state.setGravity(Gravity.CENTER);
		state.setTextSize(20);
		mLinearLayout.addView(state);
		List<CustomButton> buttons = addKeys(KEYS);
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setTag(i);
			buttons.get(i).setOnClickListener(airClickListener);
			buttons.get(i).setOnLongClickListener(airLongClickListener);
		}
		showState();
	}

	private View.OnClickListener airClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			switch (KEYS[index]) {
			case ON:
				power = 1;
				break;
			case OFF:
				power = 0;
				break;
			case MODE:
				// The value cycles and wraps. With 4 modes, for example, index 3 goes back to 0.
				mode = (mode + 1) % bytes.getMode().length;
				break;
			case TEMP_ADD:
				temperature = Math.min(MAX_TEMPERATURE, temperature + 1);
				break;
			case TEMP_SUB:
				temperature = Math.max(MIN_TEMPERATURE, temperature - 1);
				break;
			case SPEED:
				speed = (speed + 1) % bytes.getAirQuantity().length;
				break;
			default:
				// Only WIND reaches this branch, since every other KEYS entry has its own case.
				wind = (wind + 1) % bytes.getNotautoWindDirection().length;
				break;
			}
			// A frame is sent even when the state did not change, for example TEMP_ADD at 30.
			send(CHANGE_KEYS[index]);
			showState();
		}
	};

	/** A long press learns the whole frame (the AIRCON key) from the user's remote. */
	private View.OnLongClickListener airLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// When the device cannot learn, the long press is still consumed (true is returned)
			// but nothing happens.
			if (ServeForRemoteControl.isStudyByDevice(mActivity)) {
				saveDeviceId();
				mSendCommand.sendStudyCommand(AirConditionRemoteControlDataKey.AIRCON.getKey(), 0,
						AirConditionRemoteControlDataKey.AIRCON.getName(), mBluetoothControlDialog);
			}
			return true;
		}
	};

	/** Sends the stored frame with the current state; without a frame the no-data hint shows. */
	private void send(int changeKey) {
		String frame = mControlUtil.getControlData().getData()
				.get(AirConditionRemoteControlDataKey.AIRCON.getKey());
		if (Utility.isEmpty(frame)) {
			mSendCommandOfAirCondition.sendNormalByteOfAirCondition(null);
			return;
		}
		// The frame is read from the control data and converted to bytes on every press.
		mSendCommandOfAirCondition.setAirConditionarray(Utility.str2Byte(frame));
		mSendCommandOfAirCondition.sendNormalCommandFromAirCondition(temperature, speed, wind, 0, power,
				changeKey, mode);
	}

	private void showState() {
		if (power == 0) {
			state.setText(R.string.ac_off);
		} else {
			// ac_modes and ac_speeds need at least as many entries as getMode() and
			// getAirQuantity(), or this lookup goes out of range. The wind setting is not shown.
			state.setText(getString(R.string.ac_state, getResources().getStringArray(R.array.ac_modes)[mode],
					temperature, getResources().getStringArray(R.array.ac_speeds)[speed]));
		}
	}
}

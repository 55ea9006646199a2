package com.pelvilix.live.entities;

import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;

/**
 * Field values of an air-conditioner frame (see SendCommandOfAirCondition), each table indexed
 * by the page's counter for that field, and the key under which the frame is stored.
 */
public class AirConditionControlByte {

	/** Off, on. */
	private static final byte[] OPEN_OR_CLOSE = { 0x00, 0x01 };
	/** Fan speed: auto, low, middle, high. */
	private static final byte[] AIR_QUANTITY = { 0x00, 0x01, 0x02, 0x03 };
	/** Manual swing positions. */
	private static final byte[] NOT_AUTO_WIND_DIRECTION = { 0x01, 0x02, 0x03, 0x04 };
	/** Auto swing: off, on. */
	private static final byte[] AUTO_WIND_DIRECTION = { 0x00, 0x01 };
	/** Key pressed: power, mode, speed, temperature up, temperature down, manual swing, auto swing. */
	private static final byte[] CHANGE_KEY = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };
	/** Mode: auto, cool, dry, fan, heat. */
	private static final byte[] MODE = { 0x00, 0x01, 0x02, 0x03, 0x04 };

	public String getAIRCON() {
		return AirConditionRemoteControlDataKey.AIRCON.getKey();
	}

	public byte[] getOPenOrClose() {
		return OPEN_OR_CLOSE;
	}

	public byte[] getAirQuantity() {
		return AIR_QUANTITY;
	}

	public byte[] getNotautoWindDirection() {
		return NOT_AUTO_WIND_DIRECTION;
	}

	public byte[] getAutoWindDirection() {
		return AUTO_WIND_DIRECTION;
	}

	public byte[] getChangeKey() {
		return CHANGE_KEY;
	}

	public byte[] getMode() {
		return MODE;
	}
}

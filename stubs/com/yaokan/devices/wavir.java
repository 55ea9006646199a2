/*
 * Stand-in for the audio-jack IR blaster library (a device SDK no registry serves). The real
 * library turns a code into a waveform played on the headset jack; this stand-in only reports
 * the code it was asked to send to the log (tag "wavir").
 */
package com.yaokan.devices;

import android.content.Context;

public class wavir {

	public static void transmit(String code, Context ctx) {
		android.util.Log.i("wavir", "transmit " + code);
	}
}

/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

import java.util.ArrayList;
import java.util.List;

/** An air conditioner and the functions of its codeset. */
public class AirConDevice implements IDevice {

	public int Id;
	public String Brand;
	public List<AirConFunction> AirConFunctions = new ArrayList<AirConFunction>();

	public int getId() {
		return Id;
	}

	public String getBrand() {
		return Brand;
	}

	public Device.DeviceTypes getType() {
		return Device.DeviceTypes.AirConDevice;
	}
}

/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

import java.util.ArrayList;
import java.util.List;

/** An IR device and the functions (keys) of its codeset. */
public class Device implements IDevice {

	public enum DeviceTypes {
		IRDevice, AirConDevice
	}

	public int Id;
	public String Brand;
	public List<IRFunction> KeyFunctions = new ArrayList<IRFunction>();

	public int getId() {
		return Id;
	}

	public String getBrand() {
		return Brand;
	}

	public DeviceTypes getType() {
		return DeviceTypes.IRDevice;
	}
}

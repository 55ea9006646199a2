/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

/** A device (remote) the QuickSet service has set up. */
public interface IDevice {

	int getId();

	String getBrand();

	Device.DeviceTypes getType();
}

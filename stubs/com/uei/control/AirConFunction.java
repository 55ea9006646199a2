/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

/** One function of an air conditioner; WidgetType 1 is a key. */
public class AirConFunction {

	public int Id;
	public String Name;
	public int WidgetType;
}

/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

/** One key of an IR device. */
public class IRFunction {

	public int Id;
	public String Name;
}

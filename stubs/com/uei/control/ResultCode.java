/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

/** Result codes of the service's calls. */
public class ResultCode {

	public static String getString(int code) {
		return code == 0 ? "success" : "error " + code;
	}
}

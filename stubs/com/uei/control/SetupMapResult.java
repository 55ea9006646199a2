/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

/** Step of the service's guided key test: the key to test next and the state of the search. */
public class SetupMapResult {

	public String FunctionLabel;
	public int FunctionId;
	public int Status;
}

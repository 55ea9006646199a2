/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;

/** The service's control interface: the devices set up and sending their keys. */
public interface IControl {

	/** Action and descriptor of the control service. */
	String DESCRIPTOR = "com.uei.control.IControl";

	Device[] getDevices() throws RemoteException;

	AirConDevice[] getAirConDevices() throws RemoteException;

	/** Sends one function (key) of a device; 0 is success. */
	int sendIR(int deviceId, int function) throws RemoteException;

	class Stub {

		/** The interface behind a binder of the same process. */
		public static IControl asInterface(IBinder binder) {
			return binder == null ? null : (IControl) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}

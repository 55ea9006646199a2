/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Callback the service calls while it learns a key from a remote (errorCode 0 = success). */
public interface ILearnIRStatusCallback extends IInterface {

	void learnIRReady(int errorCode) throws RemoteException;

	void learnIRCompleted(int errorCode) throws RemoteException;

	abstract class Stub extends Binder implements ILearnIRStatusCallback {

		public IBinder asBinder() {
			return this;
		}
	}
}

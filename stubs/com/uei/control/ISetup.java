/*
 * Stand-in for a type of the UEI QuickSet service SDK (com.uei.control, the IR service some phones
 * ship; no registry serves it): only the members the app uses.
 */
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The service's setup interface: finding a remote's codeset (brands, codesets, guided key tests),
 * adding devices and learning keys. Calls take the session and the key the service gave the app.
 */
public interface ISetup {

	/** Action and descriptor of the setup service. */
	String DESCRIPTOR = "com.uei.control.ISetup";

	int getSession() throws RemoteException;

	String getAuthKey(int session) throws RemoteException;

	String[] getDeviceTypes(int session, String authKey) throws RemoteException;

	String[] getBrands(int session, String authKey, String deviceType) throws RemoteException;

	boolean isSetupMapSupported(int session, String authKey) throws RemoteException;

	boolean isSetupMapAvailable(int session, String authKey, int brand) throws RemoteException;

	int getCodesetCount(int session, String authKey, String deviceType, int brand) throws RemoteException;

	SetupMapResult createSetupMap(int session, String authKey, int brand, int maxMatch, int maxTotal)
			throws RemoteException;

	String[] testCodeset(int session, String authKey, int codeset) throws RemoteException;

	int testFunctionByKeyIdStartIR(int session, String authKey, int keyId) throws RemoteException;

	int testFunctionStartIR(int session, String authKey, int function) throws RemoteException;

	int testFunctionStopIR(int session, String authKey) throws RemoteException;

	SetupMapResult reportTestResult(int session, String authKey, boolean works) throws RemoteException;

	SetupMapResult moveToNextTest(int session, String authKey) throws RemoteException;

	int getLastResultcode() throws RemoteException;

	IDevice addDevice(int session, String authKey, String deviceType, String brand, int codeset,
			boolean fromSetupMap) throws RemoteException;

	int removeDevice(int session, String authKey, int deviceId) throws RemoteException;

	void registerLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException;

	void unregisterLearnIRStatusCallback(ILearnIRStatusCallback callback) throws RemoteException;

	/** Starts learning a key; the result comes to the registered callback. */
	int startLearnIR(int session, String authKey) throws RemoteException;

	/** Sends the key just learned, to test it. */
	int testLearnedIR(int session, String authKey) throws RemoteException;

	/**
	 * Stores the key just learned in a device: as a new function when add is set (the result is
	 * its id, above 255), else over the function given.
	 */
	int learnFinished(int session, String authKey, int deviceId, String function, String keyName,
			boolean add) throws RemoteException;

	class Stub {

		/** The interface behind a binder of the same process. */
		public static ISetup asInterface(IBinder binder) {
			return binder == null ? null : (ISetup) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}

package com.pelvilix.live.quickset;

import android.content.Context;
import android.os.RemoteException;

import com.pelvilix.live.utils.Log;
import com.uei.control.IDevice;
import com.uei.control.ISetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's calls to the UEI QuickSet setup service, with the session and key it gave the app.
 * Device types are passed as the list the wizard holds ("index;name" entries) and an index in it.
 */
public class UEIQuicksetAppServer {

	private static final String TAG = "UEIQuicksetAppServer";

	private static UEIQuicksetAppServer instance;

	public static synchronized UEIQuicksetAppServer getInstance(Context ctx) {
		if (instance == null) {
			instance = new UEIQuicksetAppServer();
		}
		UEIQuicksetAppManager.bind(ctx.getApplicationContext());
		return instance;
	}

	private static ISetup setup() {
		return UEIQuicksetAppManager.getSetup();
	}

	/** The setup interface; a RemoteException while the service is not bound. */
	private static ISetup bound() throws RemoteException {
		if (setup() == null) {
			throw new RemoteException("QuickSet service not bound");
		}
		return setup();
	}

	private static int session() {
		return UEIQuicksetAppManager.getSession();
	}

	/** The type name of entry index ("index;name" or a plain name). */
	private static String typeName(List<String> types, int index) {
		String type = types.get(index);
		return type.substring(type.indexOf(';') + 1);
	}

	public String getAuthKey() {
		try {
			return setup() == null ? null : setup().getAuthKey(session());
		} catch (RemoteException e) {
			Log.e(TAG, "getAuthKey: " + e.getMessage());
			return null;
		}
	}

	public String[] getDeviceTypes() {
		try {
			return setup() == null ? null : setup().getDeviceTypes(session(), getAuthKey());
		} catch (RemoteException e) {
			Log.e(TAG, "getDeviceTypes: " + e.getMessage());
			return null;
		}
	}

	public List<String> getBrands(List<String> types, int typeIndex) {
		try {
			if (setup() != null) {
				String[] brands = setup().getBrands(session(), getAuthKey(), typeName(types, typeIndex));
				if (brands != null) {
					return Arrays.asList(brands);
				}
			}
		} catch (RemoteException e) {
			Log.e(TAG, "getBrands: " + e.getMessage());
		}
		return new ArrayList<String>();
	}

	/** True when the service can guide a key-by-key test of a brand (setup map). */
	public boolean isItwoDevice() {
		try {
			return setup() != null && setup().isSetupMapSupported(session(), getAuthKey());
		} catch (RemoteException e) {
			Log.e(TAG, "isItwoDevice: " + e.getMessage());
			return false;
		}
	}

	public boolean isSetupMapAvailable(int brand) {
		try {
			return setup() != null && setup().isSetupMapAvailable(session(), getAuthKey(), brand);
		} catch (RemoteException e) {
			Log.e(TAG, "isSetupMapAvailable: " + e.getMessage());
			return false;
		}
	}

	/** Number of codesets of a brand for the type; testCodeset then picks one by index. */
	public int getCodesetResult(List<String> types, int type, int brand) {
		try {
			return setup() == null ? 0 : setup().getCodesetCount(session(), getAuthKey(), typeName(types, type), brand);
		} catch (RemoteException e) {
			Log.e(TAG, "getCodesetResult: " + e.getMessage());
			return 0;
		}
	}

	/** Sends one key (by key id) of the codeset under test. */
	public void sendTestIRCmd(int keyId) {
		try {
			if (setup() != null) {
				setup().testFunctionByKeyIdStartIR(session(), getAuthKey(), keyId);
				setup().testFunctionStopIR(session(), getAuthKey());
			}
		} catch (RemoteException e) {
			Log.e(TAG, "sendTestIRCmd: " + e.getMessage());
		}
	}

	public int testLearnFinished(int deviceId, String value, String key, boolean add) throws RemoteException {
		return bound().learnFinished(session(), getAuthKey(), deviceId, value, key, add);
	}

	public void testLearnedCMD() throws RemoteException {
		bound().testLearnedIR(session(), getAuthKey());
	}

	public IDevice addDevice(List<String> types, int type, int codeset, String brand, boolean setupMap)
			throws RemoteException {
		return bound().addDevice(session(), getAuthKey(), typeName(types, type), brand, codeset, setupMap);
	}
}

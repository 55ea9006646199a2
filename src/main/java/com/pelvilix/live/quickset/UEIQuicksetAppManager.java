/*
 * Keeps static handles to the QuickSet setup and control services, bound through two separate
 * ServiceConnections. bind resolves each service by its interface descriptor used as the intent
 * action, and does nothing when the phone has no match. A handle is set when its connection
 * arrives and cleared when it drops. The setup connection also reads a session number from the
 * setup service. The getters return whatever is current, so callers must allow for null.
 */
package com.pelvilix.live.quickset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelvilix.live.utils.Log;
import com.uei.control.IControl;
import com.uei.control.ISetup;

/**
 * Binds the phone's UEI QuickSet service and holds its setup and control interfaces; both are
 * null until the service is bound (and always on a phone without it).
 */
public class UEIQuicksetAppManager {

	private static final String TAG = "UEIQuicksetAppManager";

	private static ISetup setup;
	private static IControl control;
	/**
	 * The session keeps its last value after the setup service disconnects, and stays 0 if
	 * getSession has never succeeded.
	 */
	private static int session;

	public static ISetup getSetup() {
		return setup;
	}

	public static IControl getControl() {
		return control;
	}

	public static int getSession() {
		return session;
	}

	/** Binds both interfaces of the service, when the phone has it. */
	static void bind(Context ctx) {
		// Only a missing interface is bound, so calling again after both are connected requests
		// nothing. A bind that has not yet connected is requested again, because the field stays
		// null until onServiceConnected runs.
		if (setup == null) {
			bind(ctx, ISetup.DESCRIPTOR, setupConnection);
		}
		if (control == null) {
			bind(ctx, IControl.DESCRIPTOR, controlConnection);
		}
	}

	private static void bind(Context ctx, String action, ServiceConnection conn) {
		Intent intent = new Intent(action);
		ResolveInfo info = ctx.getPackageManager().resolveService(intent, 0);
		if (info == null) {
			return;
		}
		// Naming the resolved package and class makes the intent explicit, which Android requires
		// for bindService from API 21.
		intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private static final ServiceConnection setupConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			setup = ISetup.Stub.asInterface(binder);
			try {
				// If this remote call fails, setup stays set and session keeps its earlier value.
				session = setup.getSession();
			} catch (RemoteException e) {
				Log.e(TAG, "no session: " + e.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Clearing the handle lets the next bind call request the service again.
			setup = null;
		}
	};

	private static final ServiceConnection controlConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			control = IControl.Stub.asInterface(binder);
		}

		public void onServiceDisconnected(ComponentName name) {
			control = null;
		}
	};
}

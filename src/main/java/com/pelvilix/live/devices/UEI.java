package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.quickset.UEIQuicksetAppManager;
import com.pelvilix.live.quickset.UEIQuicksetAppServer;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

/**
 * The UEI QuickSet IR service. A stored code is the id of a function (key) of the service's
 * device, which is the current remote's serverId. Learned keys come to the screen through the
 * service's learn callback.
 */
public class UEI extends Devices {

	private static final String TAG = "UEI";

	private final Context mContext;
	private final UEIHandler handler;
	private final UEIQuicksetAppServer server;

	/**
	 * Throws ClassCastException unless mHandler is a UEIHandler.
	 */
	public UEI(Context ct, Handler mHandler) {
		mContext = ct.getApplicationContext();
		handler = (UEIHandler) mHandler;
		server = UEIQuicksetAppServer.getInstance(mContext);
		Log.i(TAG, "canUse : " + bCanUse());
	}

	public String getDeviceName() {
		return "uei";
	}

	public boolean sendCMD(String sCMD) {
		RemoteControl rc = new BusinessRemoteControl(mContext).getRemoteControl(DataUtils.getdeviceId(mContext));
		if (UEIQuicksetAppManager.getControl() == null || rc == null) {
			return false;
		}
		try {
			return UEIQuicksetAppManager.getControl().sendIR(Utility.CInt(rc.getServerId(), -1),
					Utility.CInt(sCMD, -1)) == 0;
		} catch (RemoteException e) {
			Log.e(TAG, "sendIR: " + e.getMessage());
			return false;
		}
	}

	public boolean startLearn(String rc_id, String _key) {
		try {
			return UEIQuicksetAppManager.getSetup() != null
					&& UEIQuicksetAppManager.getSetup().startLearnIR(UEIQuicksetAppManager.getSession(), server.getAuthKey()) == 0;
		} catch (RemoteException e) {
			Log.e(TAG, "startLearnIR: " + e.getMessage());
			return false;
		}
	}

	/** Usable when the phone has the QuickSet service (it is bound on first use). */
	public boolean bCanUse() {
		return setUsable(Utility.isUEIDevice(mContext));
	}

	/** A null handler (from the receivers) keeps the screen's one. */
	public void setHandler(Handler hd) {
		if (hd != null) {
			handler.setHd(hd);
		}
	}
}

/*
 * Hands every broadcast it receives, unchanged, to the callback given through
 * setUpdateCallInterface; the setter must be called before registration, since onReceive uses the
 * callback without a null check.
 */
package com.pelvilix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProgramDetailBroadcastReceiver extends BroadcastReceiver {
	private UpdateCallInterface updateCallInterface;	
	@Override
	public void onReceive(Context context, Intent intent) {
		updateCallInterface.onReceive(context, intent);
	}
	public void setUpdateCallInterface(UpdateCallInterface updateCallInterface)
	{
		this.updateCallInterface=updateCallInterface;
	}
	public interface UpdateCallInterface
	{
		public void onReceive(Context context, Intent intent);
	}

}

/*
 * Reacts to headset plug broadcasts. A "state" of 0 or 1 is copied into the shared
 * Audio.CONN_STATUS flag. The device controller's current device is then zeroed and reset as
 * "audio", and three broadcasts update the indicator light, the tab image and the settings page.
 * Any other state value, or an intent without one, changes nothing.
 */
package com.pelvilix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvilix.live.activity.SelectDriverActivity;
import com.pelvilix.live.devices.Audio;
import com.pelvilix.live.devices.DeviceCtrl;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The system's last plug event comes on registering; with nothing plugged in it must not
		// replace the transmitter picked at start.
		if (isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 0) {
			return;
		}
		if (intent.hasExtra("state"))
		{
			if (intent.getIntExtra("state", 0) == 0) {					
				// The flag is set before resetDevice because the broadcasts built there read it;
				// for example, an unplug sends "flag" 0 to both the tab and the settings page.
				Audio.CONN_STATUS = false;//是否外部连接线状态	
				resetDevice(context);																	
			} else if (intent.getIntExtra("state", 0) == 1) {	
				Audio.CONN_STATUS = true;//是否外部连接线状态
				resetDevice(context);	
			} 		
		}
		
	}
	/**
	 * 重置音频状态
	 * @param context
	 */
	private void resetDevice(Context context) {
		// Status and connection status are cleared before the controller reset runs.
		DeviceCtrl.getInstance(context,null).getDevice().setStatus(0);
		DeviceCtrl.getInstance(context,null).getDevice().setConnStatus(0);
		DeviceCtrl.getInstance(context,null).resetDevice(context, null, "audio");
		Intent intent_update = new Intent("com.pelvilix.live.controlframent.updateIndicatorLight");
		intent_update.putExtra("update", "audio");
		context.sendBroadcast(intent_update);
		
		//view update
		Intent intentPlay = new Intent("com.pelvilix.live.fragment.Tab.Updateimage");
		intentPlay.putExtra("flag", Audio.CONN_STATUS ? 1 : 0);
		context.sendBroadcast(intentPlay);

		//设置页面更新音频状态
		Intent intentPlaysetting = new Intent(SelectDriverActivity.UPDATE_AUDIO);
		intentPlaysetting.putExtra("flag", Audio.CONN_STATUS ? 1 : 0);
		context.sendBroadcast(intentPlaysetting);
	}
}

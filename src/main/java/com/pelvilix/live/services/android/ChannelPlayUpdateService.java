package com.pelvilix.live.services.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.Log;

/**
 * Brings the local channels' programmes up to date: execut asks the server for what is on now on
 * the given channels (CURRENT_PLAY_PROGRAM), stores it, then sends what=10002 with the ids.
 */
public class ChannelPlayUpdateService extends Service {

	private static final String TAG = "ChannelPlayUpdateService";
	private final IBinder mBinder = new PlayUpdateBinder();

	public class PlayUpdateBinder extends Binder {
		public ChannelPlayUpdateService getService() {
			return ChannelPlayUpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** ids: channel ids joined by commas, e.g. "3,7,9". Runs on a thread of its own. */
	public void execut(final String ids, final Handler handler) {
		final ChannelInfoBusinessManage manage = new ChannelInfoBusinessManageImpl(this);
		new Thread() {
			@Override
			public void run() {
				try {
					manage.updateChannelPlay(manage.requestCurrentPlayProgram(ids));
					handler.sendMessage(handler.obtainMessage(10002, ids));
				} catch (RuntimeException e) {
					Log.e(TAG, "programmes of " + ids + " not updated: " + e.getMessage());
				}
			}
		}.start();
	}
}

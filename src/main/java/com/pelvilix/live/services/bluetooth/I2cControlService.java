package com.pelvilix.live.services.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelvilix.live.Contants;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

/**
 * 学习监听：读取学习到的数据，15秒内未读到则发送超时消息
 * 
 */
public class I2cControlService {
	private static I2cControlService i2cControlService;
	private static final String TAG = "I2cControlService";
	private Handler mHandler;
	private KeyLearnThread mKeyLearnThread;

	/**
	 * setmHandler must be called before startLister, because every result and timeout is posted to
	 * mHandler.
	 */
	public static I2cControlService getInstance() {
		if (i2cControlService == null)
			synchronized (I2cControlService.class) {
				i2cControlService = new I2cControlService();
			}
		return i2cControlService;
	}

	private I2cControlService() {

	}

	public void startLister() {
		// removeCallbacks drops only queued posts of the old thread object; a thread that is
		// still polling is cancelled, so only the new one reads the chip.
		mHandler.removeCallbacks(mKeyLearnThread);
		if (!Utility.isEmpty(mKeyLearnThread))
			mKeyLearnThread.cancelled = true;
		mKeyLearnThread = new KeyLearnThread();
		mKeyLearnThread.start();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public synchronized void stop() {
		if (!Utility.isEmpty(mKeyLearnThread)) {
			mHandler.removeCallbacks(mKeyLearnThread);
			mKeyLearnThread.cancelled = true;
		}
	}

	public synchronized void close() {
		if (!Utility.isEmpty(mKeyLearnThread)) {
			mHandler.removeCallbacks(mKeyLearnThread);
			mKeyLearnThread.cancelled = true;
			mKeyLearnThread = null;
		}
	}

	private class KeyLearnThread extends Thread {
		/** Set by startLister, stop and close: the thread stops polling at its next pass. */
		volatile boolean cancelled = false;

		@Override
		public void run() {
			try {
				Thread.sleep(1);
				long iStart = SystemClock.elapsedRealtime();
				while (!cancelled) {
					// A new buffer is made on each pass because the buffer that gets sent is
					// handed to the handler.
					byte[] buffer = new byte[110];
					// A read of more than one byte counts as learned data, and the whole 110-byte
					// buffer is sent whatever the count.
					if (Contants.mTg.read(buffer, buffer.length) > 1) {
						Message message = new Message();
						message.what = ControlHandler.ANGDA_GETED_MESSAGE;
						message.obj = buffer;
						mHandler.sendMessage(message);
						break;
					}
					long iEnd = SystemClock.elapsedRealtime();
					// elapsedRealtime keeps counting through deep sleep and ignores wall-clock
					// changes. This gives a 15000 ms learning window.
					if ((iEnd - iStart) >= 15000) {
						Message msg = mHandler.obtainMessage();
						msg.what = ControlHandler.ANGDA_TIME_OUT;
						mHandler.sendMessage(msg);
						Log.i(TAG, "I2cControlService start");
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = ControlHandler.ANGDA_TIME_OUT;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any other failure (the chip can't be read) ends learning as a timeout does.
				Log.e(TAG, e.getMessage());
				mHandler.sendEmptyMessage(ControlHandler.ANGDA_TIME_OUT);
			}
		}
	}

}

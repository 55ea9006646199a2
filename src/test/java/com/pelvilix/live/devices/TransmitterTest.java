/*
 * Checks how the app picks its IR transmitter and reports link changes, using its real broadcast
 * receivers and handlers. setUp resets the shared static state (Audio.CONN_STATUS, Contants.mTg
 * and the DeviceCtrl singleton's device), so one test's transmitter does not carry into the next;
 * tearDown stops the Bluetooth service. Tests deliver headset or USB broadcasts, or connect the
 * Bluetooth service, then idle the main looper so receivers run before DeviceCtrl and
 * ServeForRemoteControl are inspected.
 */
package com.pelvilix.live.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import et.song.jni.usb.ETUSB;

/** Picking the IR transmitter and sending a code through it, with the app's own receivers. */
@RunWith(RobolectricTestRunner.class)
public class TransmitterTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		Audio.CONN_STATUS = false;
		Contants.mTg = null;
		// Without this, a transmitter chosen in an earlier test would still be the singleton's
		// device.
		DeviceCtrl.getInstance(app, null).resetDevice(app, null);
	}

	@After
	public void tearDown() {
		BluetoothControlService.getInstance().stop();
		BluetoothControlService.getInstance().setmHandler(null);
	}

	/** Connects the service to a dongle and returns the socket Robolectric gave it. */
	private static BluetoothSocket connectDongle() throws Exception {
		BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothControlService.getInstance().connect(dongle);
		// Polls for at most 200 × 10 ms for state 3, the value asserted next.
		for (int i = 0; i < 200 && BluetoothControlService.getInstance().getState() != 3; i++) {
			Thread.sleep(10);
		}
		assertEquals(3, BluetoothControlService.getInstance().getState());
		// A socket for the same device, whose streams the test drives.
		return dongle.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	@Test
	public void probeFallsBackToBluetooth() {
		// With no jack and no USB device, the probe settles on Bluetooth, sets DEVICE_TYPE to "1"
		// and reports no link.
		assertTrue(ServeForRemoteControl.isBlueTooth(app));
		assertEquals("1", Contants.DEVICE_TYPE);
		assertFalse(ServeForRemoteControl.isConnedDevice(app));
	}

	@Test
	public void codeWithoutLinkSaysNotConnected() {
		// With no transmitter linked, writing only toasts.
		ServeForRemoteControl.write(app, "A1F1400D");
		assertEquals(app.getString(R.string.bluetooth_no_connectioned), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostLinkIsReported() throws Exception {
		BluetoothSocket socket = connectDongle();
		// Closing the feeder ends the service's reads, so it drops to state 0 and clears
		// deviceName.
		shadowOf(socket).getInputStreamFeeder().close();
		for (int i = 0; i < 200 && BluetoothControlService.getInstance().getState() != 0; i++) {
			Thread.sleep(10);
		}
		assertFalse(ServeForRemoteControl.isConnedDevice(app));
		assertEquals("", BluetoothControlService.deviceName);
	}

	@Test
	public void pluggedAudioJackGetsTheCodeAtFullVolume() throws Exception {
		// A plug broadcast with state 1 makes the audio jack the transmitter once the receiver has
		// run.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DeviceCtrl.getInstance(app, null).getDevice() instanceof Audio);
		assertTrue(ServeForRemoteControl.isConnedDevice(app));
		ShadowLog.clear();
		ServeForRemoteControl.write(app, "1,38000,9000,4500");
		// The code is written off the main thread, so the test polls the log for up to about 2 s.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("wavir").isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals("transmit 1,38000,9000,4500", ShadowLog.getLogsForTag("wavir").get(0).msg);
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Sending through the jack raises the music stream to its maximum volume.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void usbDongleOpensOnAttachAndClosesOnDetach() {
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		UsbDevice dongle = Shadow.newInstanceOf(UsbDevice.class);
		// The device name is set by reflection, since UsbDevice is built through the shadow
		// without its constructor.
		ReflectionHelpers.setField(dongle, "mName", "/dev/bus/usb/001/002");
		shadowOf(usb).addOrUpdateUsbDevice(dongle, true);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		shadowOf(Looper.getMainLooper()).idle();
		Devices device = DeviceCtrl.getInstance(app, null).getDevice();
		assertTrue(device instanceof USB);
		assertTrue(Contants.mTg instanceof ETUSB);
		// Attaching opens the USB transmitter, which reports status 1.
		assertEquals(1, device.getConnStatus());

		// The device is removed before the detach broadcast, so the receiver finds it gone.
		shadowOf(usb).removeUsbDevice(dongle);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Contants.mTg);
		assertTrue(ServeForRemoteControl.isBlueTooth(app));
	}

	@Test
	public void deviceHandlersPassEachMessageOnToTheScreen() {
		final List<Integer> screen = new ArrayList<Integer>();
		Handler hd = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				screen.add(msg.what);
			}
		};
		// Each handler gets a different message code, so the list shows that every one forwarded
		// its message, in order.
		Handler[] handlers = { new BluetoothHandler(hd), new ANDAHandler(hd), new AudioHandler(hd) };
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].obtainMessage(i).sendToTarget();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0, 1, 2), screen);
	}
}

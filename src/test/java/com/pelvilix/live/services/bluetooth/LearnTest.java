/*
 * Tests learning an IR key in two ways: over Bluetooth using Robolectric's shadow sockets, and
 * through a built-in chip using the test's Chip. It also tests how learned codes are turned into
 * strings and stored. A handler on the main looper copies each message into received, and waitFor
 * drains the looper and polls that list. Contants.dataByte and Contants.mTg are static, and the
 * Bluetooth and chip services are singletons, so setUp and tearDown reset them around each test.
 */
package com.pelvilix.live.services.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.Contants;
import com.pelvilix.live.controls.service.YaokanDeviceData;
import com.pelvilix.live.devices.BlueTooth;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import et.song.tg.face.ITg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Learning a key from the user's remote through the Bluetooth dongle, and the code strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LearnTest {

	private Application app;
	private final List<Message> received = new ArrayList<Message>();
	private final Handler screen = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stores a copy, because the original message is recycled after dispatch.
			received.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// Clears static state left by other tests before the device reset binds this test's
		// handler.
		Contants.dataByte = null;
		Contants.mTg = null;
		DeviceCtrl.getInstance(app, null).resetDevice(app, screen);
	}

	@After
	public void tearDown() {
		Contants.mTg = null;
		BluetoothControlService.getInstance().stop();
		BluetoothControlService.getInstance().setmHandler(null);
	}

	/** A learned frame as the dongle sends it: a reply byte, then 109 bytes of the key. */
	private static byte[] learnedFrame() {
		// 110 bytes: byte 0 is 0x30, bytes 1 to 59 hold i*7 cut to a byte (7, 14, ...), and the
		// rest are zero.
		byte[] frame = new byte[110];
		frame[0] = 0x30;
		for (int i = 1; i < 60; i++) {
			frame[i] = (byte) (i * 7);
		}
		return frame;
	}

	private Message waitFor(int what) throws Exception {
		// Up to 300 polls 10 ms apart, about 3 s in all; earlier messages stay in received, so any
		// match counts.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : received) {
				if (m.what == what) {
					return m;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what);
	}

	@Test
	public void learnedBytesBecomeTheLearnedCode() throws Exception {
		BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothControlService.getInstance().connect(dongle);
		// Waits for the message with what 4 before the test touches the socket.
		waitFor(4);
		// The test reads the service's writes and feeds the dongle's replies through this socket's
		// shadow streams.
		BluetoothSocket socket = dongle.createRfcommSocketToServiceRecord(UUID.randomUUID());

		ServeForRemoteControl.sendPickCommand(app);
		byte[] command = new byte[3];
		shadowOf(socket).getOutputStreamSink().read(command);
		// The pick command the service sends is the three bytes 0x30, 0x10, 0x40.
		assertArrayEquals(new byte[] { 0x30, 0x10, 0x40 }, command);

		shadowOf(socket).getInputStreamFeeder().write(learnedFrame());
		// The message with what 2 carries the received bytes in obj; processingData turns them
		// into the hex string in Contants.dataByte.
		BlueTooth.processingData((byte[]) waitFor(2).obj);

		byte[] code = Utility.str2Byte(Contants.dataByte);
		// The code is 0x30, then 1, then frame bytes 1 to 109, then a checksum: 1 + 1 + 109 + 1 =
		// 112 bytes. That is why code[2] is frame[1], which is 7.
		assertEquals(112, code.length);
		assertEquals(0x30, code[0]);
		assertEquals(1, code[1]);
		assertEquals((byte) 7, code[2]);
		int sum = 0;
		// The last byte is the low byte of the sum of the 111 bytes before it.
		for (int i = 0; i < 111; i++) {
			sum += code[i] & 0xff;
		}
		assertEquals((byte) sum, code[111]);
	}

	@Test
	public void frameWithoutKeyTimingsLearnsNothing() {
		byte[] frame = learnedFrame();
		// Zeroing bytes 9 to 13 removes the key timings; processingData then sets dataByte to null
		// instead of leaving the old "A1".
		for (int i = 9; i < 14; i++) {
			frame[i] = 0;
		}
		Contants.dataByte = "A1";
		BlueTooth.processingData(frame);
		assertNull(Contants.dataByte);
	}

	@Test
	public void aLearnedAirConditionerFrameIsStoredWithoutItsChecksum() {
		Contants.dataByte = "A1020304";
		String key = new StringBuilder("air").append("con").toString();
		// The key is built at run time; the stored value the test expects for it is "A10103".
		new YaokanDeviceData(app).testSaveData(key, "7");
		assertEquals("A10103", new BusinessRemoteControlData(app).getRemoteControlDataByDeviceIdAndKey("7", key).getRcdValue());
	}

	/** The built-in IR chip: it has learned frame once frame is set. */
	private static class Chip implements ITg {
		/**
		 * Volatile because the test thread sets it while the listener thread reads it.
		 */
		volatile byte[] frame;

		public int open() {
			return 0;
		}

		public void close() {
		}

		public int write(byte[] buf, int len) {
			return len;
		}

		public int read(byte[] buf, int len) {
			// Read once into a local so the null check and the copy use the same array; the method
			// returns 0 until a frame is set.
			byte[] f = frame;
			if (f == null) {
				return 0;
			}
			System.arraycopy(f, 0, buf, 0, len);
			return len;
		}
	}

	@Test
	public void theChipIsReadForTheLatestLearningOnlyAndNotOnceCancelled() throws Exception {
		Chip chip = new Chip();
		Contants.mTg = chip;
		I2cControlService chipLearning = I2cControlService.getInstance();
		chipLearning.setmHandler(screen);
		chipLearning.startLister();
		// Started twice: only the latest learning reads the chip, so exactly one message is
		// expected.
		chipLearning.startLister();
		Thread.sleep(50);
		chip.frame = learnedFrame();
		waitFor(ControlHandler.ANGDA_GETED_MESSAGE);
		// The extra wait and idle give a second reader time to report, which proves none does.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());

		received.clear();
		chip.frame = null;
		chipLearning.startLister();
		// Closing right after a start cancels it, so a frame set afterwards produces no message.
		chipLearning.close();
		Thread.sleep(50);
		chip.frame = learnedFrame();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, received.size());
	}
}

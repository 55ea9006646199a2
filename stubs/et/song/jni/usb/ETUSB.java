/*
 * Stand-in for the USB IR dongle driver of the et.song IR SDK (a device library no registry
 * serves). It talks to the dongle through Android's UsbManager: the first attached USB device is
 * taken as the dongle, and codes go out (learned frames come back) over its bulk endpoints.
 */
package et.song.jni.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Iterator;

import et.song.tg.face.ITg;

public class ETUSB implements ITg {

	private static final int TIMEOUT = 200;

	private final UsbManager manager;
	private final UsbDevice device;
	private UsbDeviceConnection connection;

	public ETUSB(Context ctx, UsbDevice device) {
		this.manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
		this.device = device;
	}

	/** The attached dongle, null when none is attached. */
	public static UsbDevice getDevice(Context ctx) {
		UsbManager um = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
		if (um == null || um.getDeviceList() == null) {
			return null;
		}
		Iterator<UsbDevice> it = um.getDeviceList().values().iterator();
		return it.hasNext() ? it.next() : null;
	}

	public int open() {
		if (device == null) {
			return -1;
		}
		connection = manager.openDevice(device);
		return connection == null ? -1 : 0;
	}

	public void close() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public int write(byte[] buf, int len) {
		UsbEndpoint out = endpoint(UsbConstants.USB_DIR_OUT);
		return out == null ? -1 : connection.bulkTransfer(out, buf, len, TIMEOUT);
	}

	public int read(byte[] buf, int len) {
		UsbEndpoint in = endpoint(UsbConstants.USB_DIR_IN);
		return in == null ? -1 : Math.max(0, connection.bulkTransfer(in, buf, len, TIMEOUT));
	}

	private UsbEndpoint endpoint(int direction) {
		if (connection == null) {
			return null;
		}
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			for (int j = 0; j < intf.getEndpointCount(); j++) {
				UsbEndpoint ep = intf.getEndpoint(j);
				if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) {
					connection.claimInterface(intf, true);
					return ep;
				}
			}
		}
		return null;
	}
}

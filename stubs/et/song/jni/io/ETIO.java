/*
 * Stand-in for the built-in I2C IR chip driver of the et.song IR SDK (a native device library no
 * registry serves). The chip sits behind a serial device node; this stand-in reads and writes that
 * node as a file, so on a phone without the chip open() fails.
 */
package et.song.jni.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import et.song.tg.face.ITg;

public class ETIO implements ITg {

	/** Device nodes of the chip, the ones the app makes writable at start. */
	private static final String[] NODES = { "/dev/ttyAMA0", "/dev/ttyHSL1" };

	private RandomAccessFile port;

	public int open() {
		for (String node : NODES) {
			File f = new File(node);
			if (f.exists() && f.canRead() && f.canWrite()) {
				try {
					port = new RandomAccessFile(f, "rw");
					return 0;
				} catch (IOException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	public void close() {
		try {
			if (port != null) {
				port.close();
			}
		} catch (IOException e) {
			// already closed
		}
		port = null;
	}

	public int write(byte[] buf, int len) {
		try {
			port.write(buf, 0, len);
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	public int read(byte[] buf, int len) {
		try {
			return Math.max(0, port.read(buf, 0, len));
		} catch (IOException e) {
			return -1;
		}
	}
}

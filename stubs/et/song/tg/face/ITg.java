/*
 * Stand-in for the IR chip driver interface of the et.song IR SDK (a device library no registry
 * serves): the calls the app makes on an open IR chip, built-in (ETIO) or USB (ETUSB).
 */
package et.song.tg.face;

public interface ITg {

	/** Opens the chip; a negative result is a failure. */
	int open();

	void close();

	/** Sends len bytes of buf to the chip; returns the count written. */
	int write(byte[] buf, int len);

	/** Reads what the chip learned into buf; returns the count read, 0 when nothing. */
	int read(byte[] buf, int len);
}

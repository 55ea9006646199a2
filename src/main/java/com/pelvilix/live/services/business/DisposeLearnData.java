package com.pelvilix.live.services.business;

/**
 * Turns the frame the IR dongle sends back after learning a key into the frame that makes it send
 * that key. Learned frame (110 bytes): a reply byte, then the 109 bytes of the key (carrier and
 * pulse timings). Send frame (112 bytes): 0x30 0x01 (send learned data), the 109 bytes, and the
 * checksum (sum of the bytes before it, & 0xff). Empty timings stay zero, which BlueTooth reads
 * as nothing learned.
 */
public class DisposeLearnData {

	private static final int SEND_LENGTH = 112;

	public int[] GetDataMain(int[] learned, int length) {
		int[] send = new int[SEND_LENGTH];
		send[0] = 0x30;
		send[1] = 0x01;
		for (int i = 1; i < length && i < SEND_LENGTH - 2; i++) {
			send[i + 1] = learned[i] & 0xff;
		}
		int sum = 0;
		for (int i = 0; i < SEND_LENGTH - 1; i++) {
			sum += send[i];
		}
		send[SEND_LENGTH - 1] = sum & 0xff;
		return send;
	}
}

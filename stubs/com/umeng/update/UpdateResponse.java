/*
 * Stand-in for the Umeng update SDK (see UmengUpdateAgent): what an update offers.
 */
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String updateLog;
}

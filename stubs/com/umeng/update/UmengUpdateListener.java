/*
 * Stand-in for the Umeng update SDK (see UmengUpdateAgent): the check's answer. Status 0 means
 * an update, 1 none.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}

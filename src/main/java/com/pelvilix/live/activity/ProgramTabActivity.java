package com.pelvilix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.receiver.ProgramDetailBroadcastReceiver;
import com.pelvilix.live.utils.Utility;

/**
 * A tab of ChannelProgramDetailsActivity (its parent, an IDetail) that listens to its own
 * pelvilix.update.* broadcast: with the share flag it opens ShareActivity with the programme's
 * links, without it the tab refreshes.
 */
public abstract class ProgramTabActivity extends FragmentActivity implements ProgramDetailBroadcastReceiver.UpdateCallInterface {

	private ProgramDetailBroadcastReceiver mReceiver;

	/** Starts listening to action; call once, in onCreate. */
	protected void listen(String action) {
		mReceiver = new ProgramDetailBroadcastReceiver();
		mReceiver.setUpdateCallInterface(this);
		registerReceiver(mReceiver, new IntentFilter(action));
	}

	protected abstract void refresh();

	/** The details the parent loaded, null when it has none. */
	protected ProgramDetails getProgramDetails() {
		return ((IDetail) getParent()).getProgramDetails();
	}

	/** An id the details screen stored in ContextData, 0 when none. */
	static int contextId(Context ctx, String key) {
		Object id = ContextData.instanceContextData(ctx).getBusinessData(key);
		return Utility.isEmpty(id) ? 0 : Utility.CInt(id.toString(), 0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getBooleanExtra(ChannelProgramDetailsActivity.CHANNEL_PROGRAM_SHARE, false)) {
			refresh();
		} else if (!Utility.isFastDoubleClick() && getProgramDetails() != null) {
			Intent share = new Intent(this, ShareActivity.class);
			share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			share.putExtra(ShareActivity.SHARE_OBJECT, getProgramDetails().getProgramShareLinks());
			startActivity(share);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}

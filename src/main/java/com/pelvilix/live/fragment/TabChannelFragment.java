/*
 * Hosts the channel tab: a pager of tag pages, plus a background loop that pushes current channel
 * ids to a bound ChannelPlayUpdateService. Creating the view binds the service, posts a first pass
 * and starts a Timer. Each pass, from the timer thread or from mHandler, collects ids via
 * mChannelInfoBusinessManage and hands them to the service; while the service is unbound or there
 * are no ids, it broadcasts 10002 and reposts itself after END_TIMER. After the activity is
 * created, mHandler builds the pager adapter. A receiver, live between onStart and onStop, moves
 * the pager and saves the chosen page; onDestroyView also saves the page before unbinding and
 * stopping the timer.
 */
package com.pelvilix.live.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.adapter.TabFragmentStatePagerViewAdapter;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabChannelFragment extends TabFragment {

	/**
	 * Preference key under which DataUtils.saveTag stores the last shown pager item; mPosition is
	 * passed along with it and stays 0 in this class.
	 */
	private final String PREFERENCES_TAG = "channel";
	/**
	 * Handler what-code that runs onServiceSenderIds; it is also reposted with a delay as the
	 * retry.
	 */
	private final int START_THREAD_SERVICE = 444;
	private PlayFragmentBroadcastReceiver mPlayFragmentBroadcastReceiver;
	/**
	 * Passed to isExecEPG to gate each id pass for this tab.
	 */
	private String fragment_tag = "channel";
	private static final String TAG = TabChannelFragment.class.getSimpleName();
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it is null until binding
	 * completes, which onServiceSenderIds checks before use.
	 */
	public ChannelPlayUpdateService mChannelPlayUpdateService;
	/**
	 * Action the receiver listens for; its int extra "tag" names the pager item to show.
	 */
	public static final String PLAY_BROADCAST_SEND = "com.pelvilix.live.fragment.TabPlay";
	public static final String SEND_IDS = "com.pelvilix.live.channel.ids";
	/**
	 * Adapter type for the pager, and also the page shown when a PLAY_BROADCAST_SEND intent has no
	 * "tag" extra.
	 */
	public static final int PLAY_SWITCH = 2;
	private TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter;

	/**
	 * Created in updateView and cancelled in onDestroyView, so each created view has its own
	 * Timer.
	 */
	private Timer mTimer;
	int mPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so the register in onStart and the unregister in
		// onStop refer to the same object.
		mPlayFragmentBroadcastReceiver = new PlayFragmentBroadcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs before onActivityCreated, so the service bind and the id loop start before the
		// pager adapter exists.
		updateView();
		return view;
	}

	@Override
	public void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
		// Paired with the unregister in onStop, so page-switch broadcasts are handled only while
		// the fragment is started.
		mActivity.registerReceiver(mPlayFragmentBroadcastReceiver, new IntentFilter(PLAY_BROADCAST_SEND));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the app name set in onActivityCreated, so the title shows the channel string
		// whenever the tab resumes.
		mTextViewNavigationCenter.setText(getString(R.string.channel));
	}

	@Override
	public void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
		if (!Utility.isEmpty(mPlayFragmentBroadcastReceiver))
			mActivity.unregisterReceiver(mPlayFragmentBroadcastReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated");
		mSwitchNavigationCenter.setVisibility(View.GONE);
		mTextViewNavigationCenter.setVisibility(View.VISIBLE);
		mTextViewNavigationCenter.setText(R.string.app_name);
		// Adapter setup is posted rather than run inline, so it happens on a later turn of the
		// handler's looper.
		mHandler.sendEmptyMessage(2014);
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mChannelPlayUpdateService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to ChannelPlayUpdateService.PlayUpdateBinder; a binder of any
			// other type would throw ClassCastException here.
			mChannelPlayUpdateService = ((ChannelPlayUpdateService.PlayUpdateBinder) service).getService();
			Log.e(TAG, "mChannelPlayUpdateService:" + mChannelPlayUpdateService);
		}
	};

	@Override
	protected void clickListener(View v, boolean isChecked) {

	}

	private void updateView() {
		Intent intent = new Intent(mActivity, ChannelPlayUpdateService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The connection arrives
		// asynchronously, so the first pass below can find mChannelPlayUpdateService null and take
		// the retry branch.
		mActivity.bindService(intent, mServiceConnection, mActivity.BIND_AUTO_CREATE);
		mHandler.sendEmptyMessage(START_THREAD_SERVICE);

		mTimer = new Timer();
		Log.e(TAG, " TabplayFragments beforeTimer");
		// The task runs on the Timer's own thread, first after START_TIMER ms and then every
		// END_TIMER ms, alongside passes driven by the handler on the handler's thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (this) {
					Log.e(TAG, "     === From mTimer.schedule");
					onServiceSenderIds();
				}
			}
		}, START_TIMER, END_TIMER);
	}

	public void onServiceSenderIds() {
		// Both the timer and the handler call this. A pass runs only when
		// Utility.isFastDoubleClick(20000) returns false and isExecEPG(fragment_tag) returns true.
		if (!Utility.isFastDoubleClick(20000)) {
			if (isExecEPG(fragment_tag)) {
				String dateTime = DateTools.dateFormatNormal(DateTools.getFormatCurrentTimeToDate());
				Log.e(TAG, " onServiceSenderIds dateTime:" + dateTime);
				List<ChannelInfo> cInfos = mChannelInfoBusinessManage.getAreaChannelDiffTime(dateTime);
				// Ids are joined with a trailing comma. An empty list leaves buf empty.
				StringBuffer buf = new StringBuffer();
				for (ChannelInfo channelInfo : cInfos) {
					buf.append(channelInfo.getId() + ",");
				}
				// For two channels with ids 3 and 7, buf holds "3,7," when it reaches
				// UiUtility.subString.
				String ids = UiUtility.subString(buf);
				Log.e(TAG, " ids:" + ids);
				// Needs both a bound service and a non-empty id string; the service is given
				// mHandler to report back on.
				if (mChannelPlayUpdateService != null && !Utility.isEmpty(ids)) {
					Log.e(TAG, " mChannelPlayUpdateService is not null & ids is not null");
					mChannelPlayUpdateService.execut(ids, mHandler);
				} else {
					// Otherwise a 10002 broadcast goes out and the pass is retried after
					// END_TIMER, so polling continues until the service binds and ids exist.
					mHandler.sendEmptyMessage(10002);
					mHandler.sendEmptyMessageDelayed(START_THREAD_SERVICE, END_TIMER);
				}

			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. It handles the retry code,
	 * the id broadcast and the one-time adapter setup.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_THREAD_SERVICE:
				Log.e(TAG, "     === From handleMessage ");
				onServiceSenderIds();
				break;
			case 10002:
				// msg.obj holds the ids only when a sender attaches them; the empty message from
				// onServiceSenderIds attaches nothing, so the extra is null then.
				String ids = (String) msg.obj;
				Intent intent = new Intent(SEND_IDS);
				intent.putExtra("ids", ids);
				mActivity.sendBroadcast(intent);
				break;
			case 2014:

				// Built with getFragmentManager, so the tab pages belong to the fragment manager
				// that hosts this fragment.
				mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(mActivity, getFragmentManager(), PLAY_SWITCH);

				setAdapter();

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		Log.e(TAG, TAG + "tab play Fragment is onDestroyView");
		super.onDestroyView();
		int item = mViewPager.getCurrentItem();
		// Saving here keeps the last shown item even when no broadcast arrived.
		DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, item);
		// Undoes the bind and the Timer from updateView; both are set up again on the next
		// onCreateView.
		mActivity.unbindService(mServiceConnection);
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
		// The retry pass stops with the view; the next view's updateView starts it again.
		mHandler.removeMessages(START_THREAD_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		Log.e(TAG, TAG + "tab play Fragment is onDetach");
		super.onDetach();
	}

	private class PlayFragmentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a "tag" extra the pager goes to item PLAY_SWITCH, that is 2.
			int position = intent.getIntExtra("tag", PLAY_SWITCH);

			Log.e("tag2", position + "");
			if (mViewPager != null) {
				mViewPager.setCurrentItem(position);
				int item = mViewPager.getCurrentItem();
				// Reads back the current item after the switch, so the value saved is the item the
				// pager actually settled on.
				DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, item);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The page's tag name decides whether to refresh; get(position) needs the adapter's tag
		// list to cover every pager position.
		String name = mHomeFragmentPagerAdapter.getTagInfo().get((position)).getName();
		if (name.equals("最近")) {
			updateFragment(position);
		}
		DataUtils.controlToRed(position, mActivity);
	}

	/**
	 * 更新当前显示Fragment界面数据
	 * 
	 * @param position
	 */

	public void updateFragment(int position) {
		// Only a HomeStyleFragment that has a view is refreshed; any other page is left as it is.
		Fragment fragment = mHomeFragmentPagerAdapter.getFragments().get(position);
		HomeStyleFragment hf;
		TagInfo tagInfo;
		if (fragment instanceof HomeStyleFragment) {
			hf = (HomeStyleFragment) fragment;
			if (hf != null && hf.getView() != null) {
				hf.updateView(hf.getView());
			}
		} else {
			tagInfo = new TagInfo();
			tagInfo.setId(0);
			tagInfo.setName("最近");
		}
	}

	private void setAdapter() {
		try {
			mViewPager.setAdapter(mHomeFragmentPagerAdapter);
			mTabPageIndicator.setViewPager(mViewPager);
			// The indicator row is toggled only for APP_VERSION 20: visible when MENULIMIT is
			// above 0, hidden otherwise.
			if (Contants.APP_VERSION == 20) {
				if (Contants.MENULIMIT > 0) {
					mViewpage_linear.setVisibility(View.VISIBLE);
				} else {
					mViewpage_linear.setVisibility(View.GONE);
				}
			}
			// The pager opens on item 2, matching PLAY_SWITCH; any exception during this setup is
			// caught and ignored.
			mViewPager.setCurrentItem(2);
		} catch (Exception e) {

		}
	}
}

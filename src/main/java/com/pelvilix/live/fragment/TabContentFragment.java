/*
 * Hosts the content tab: a pager whose pages come from a tag menu loaded on a worker thread, plus
 * the same id loop as the channel tab. onCreateView binds ChannelPlayUpdateService, posts a first
 * pass and starts a Timer. Each pass collects current channel ids and hands them to the service,
 * or broadcasts 10002 and retries after END_TIMER. onActivityCreated starts DataThread, which
 * reads or fetches the tag list and posts it as message 2014; mHandler then builds the adapter and
 * opens item 1. A receiver registered from onStart to onStop moves the pager on PLAY_CONTENT
 * broadcasts and saves the page, as do onDestroyView and the home control click.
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
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabContentFragment extends TabFragment {
	/**
	 * Preference key for the saved pager item; setAdapter reads it back.
	 */
	private final String PREFERENCES_TAG = "content";
	private final int START_THREAD_SERVICE = 444;
	private PlayFragmentBroadcastReceiver mPlayFragmentBroadcastReceiver;
	private String fragment_tag = "content";
	private static final String TAG = TabContentFragment.class.getSimpleName();
	public ChannelPlayUpdateService mChannelPlayUpdateService;
	public static final String PLAY_CONTENT = "com.pelvilix.live.fragment.TabContent";
	/**
	 * Same action string as TabChannelFragment.SEND_IDS, so both tabs broadcast ids under one
	 * action.
	 */
	public static final String SEND_IDS = "com.pelvilix.live.channel.ids";
	public static final int PLAY_SWITCH = 2;
	private TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter;
	/**
	 * Worker that loads the tag menu; a new one starts each time onActivityCreated runs.
	 */
	private DataThread mRunnable;

	private Timer mTimer;
	int mPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayFragmentBroadcastReceiver = new PlayFragmentBroadcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		updateView();
		return view;
	}

	@Override
	public void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
		// Live only between onStart and onStop, so PLAY_CONTENT switches are not handled while the
		// fragment is stopped.
		mActivity.registerReceiver(mPlayFragmentBroadcastReceiver, new IntentFilter(PLAY_CONTENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		mTextViewNavigationCenter.setText(getString(R.string.content));
	}

	@Override
	public void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
		// No null check is made here: the receiver is always created in onCreate, which runs
		// before onStart.
		mActivity.unregisterReceiver(mPlayFragmentBroadcastReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps up to three pages on each side of the current one alive, so tag pages are not
		// rebuilt on every swipe.
		mViewPager.setOffscreenPageLimit(3);
		Log.e(TAG, "onActivityCreated");
		mSwitchNavigationCenter.setVisibility(View.GONE);
		mTextViewNavigationCenter.setVisibility(View.VISIBLE);
		mTextViewNavigationCenter.setText(R.string.app_name);
		mHandler.removeCallbacks(mRunnable);
		// The tag list is loaded off the main thread; its result comes back to mHandler as message
		// 2014.
		mRunnable = new DataThread();
		mRunnable.start();
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mChannelPlayUpdateService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mChannelPlayUpdateService = ((ChannelPlayUpdateService.PlayUpdateBinder) service).getService();
			Log.e(TAG, "mChannelPlayUpdateService:" + mChannelPlayUpdateService);
		}
	};

	@Override
	protected void clickListener(View v, boolean isChecked) {

	}

	private void updateView() {
		Intent intent = new Intent(mActivity, ChannelPlayUpdateService.class);
		// Binding completes asynchronously; until onServiceConnected runs, passes take the retry
		// branch.
		mActivity.bindService(intent, mServiceConnection, mActivity.BIND_AUTO_CREATE);
		mHandler.sendEmptyMessage(START_THREAD_SERVICE);

		mTimer = new Timer();
		Log.e(TAG, " TabplayFragments beforeTimer");
		// Runs on the Timer's thread after START_TIMER ms and then every END_TIMER ms, alongside
		// passes driven by the handler.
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
		// Runs only when Utility.isFastDoubleClick(20000) returns false and
		// isExecEPG(fragment_tag) returns true, whichever caller reached it.
		if (!Utility.isFastDoubleClick(20000)) {
			if (isExecEPG(fragment_tag)) {
				String dateTime = DateTools.dateFormatNormal(DateTools
						.getFormatCurrentTimeToDate());
				Log.e(TAG, " onServiceSenderIds dateTime:" + dateTime);
				StringBuffer buf = new StringBuffer();
				// A failing lookup is logged and leaves buf as far as it was filled, possibly
				// empty; empty ids then take the retry branch.
				try {
					List<ChannelInfo> cInfos = mChannelInfoBusinessManage.getAreaChannelDiffTime(dateTime);
					
					for (ChannelInfo channelInfo : cInfos) {
						// Ids are joined with a trailing comma: ids 3 and 7 give "3,7," before
						// UiUtility.subString.
						buf.append(channelInfo.getId() + ",");
					}
				} catch (Exception e) {
					Log.e(TAG, "error:" + e.getMessage());
				}
				String ids = UiUtility.subString(buf);
				Log.e(TAG, " ids:" + ids);
				if (mChannelPlayUpdateService != null && !Utility.isEmpty(ids)) {
					Log.e(TAG, " mChannelPlayUpdateService is not null & ids is not null");
					mChannelPlayUpdateService.execut(ids, mHandler);
				} else {
					// With no bound service or no ids, a 10002 broadcast goes out and this pass
					// repeats after END_TIMER, until onDestroyView removes the pending retry.
					mHandler.sendEmptyMessage(10002);
					mHandler.sendEmptyMessageDelayed(START_THREAD_SERVICE, END_TIMER);
				}

			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; DataThread posts its result
	 * here so the adapter is built on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<TagInfo> tagInfos;
			switch (msg.what) {
			case START_THREAD_SERVICE:
				Log.e(TAG, "     === From handleMessage ");
				onServiceSenderIds();
				break;
			case 10002:
				// msg.obj carries ids only when the sender attaches them; onServiceSenderIds sends
				// this code empty, which gives a null extra.
				String ids = (String) msg.obj;
				Intent intent = new Intent(SEND_IDS);
				intent.putExtra("ids", ids);
				mActivity.sendBroadcast(intent);
				break;
			case 2014:
				// The list from DataThread, with the select tag at index 0 when tags were found.
				tagInfos = (List<TagInfo>) msg.obj;
				Log.e("tagInfos", "" + tagInfos);
				mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(mActivity, getFragmentManager(), PLAY_SWITCH, tagInfos);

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

		// Saves the current page under PREFERENCES_TAG, then undoes the service bind and the Timer
		// from updateView; the next onCreateView sets both up again.
		int item = mViewPager.getCurrentItem();
		DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, item);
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

	@Override
	protected void clickListener(View v) {
		super.clickListener(v);
		switch (v.getId()) {
		case R.id.home_control:
			if (mViewPager != null) {
				// The home control saves the current page in the same way as the receiver and
				// onDestroyView.
				DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, mViewPager.getCurrentItem());
			}
			break;
		default:
			break;
		}

	}

	private class PlayFragmentBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a "tag" extra the pager goes to item 1.
			int position = intent.getIntExtra("tag", 1);

			Log.e("tag2", position + "");
			if (mViewPager != null) {
				mViewPager.setCurrentItem(position);
				int item = mViewPager.getCurrentItem();
				DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, item);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);

		// Position 1 is the first real tag when DataThread prepended the select tag; only that
		// page is refreshed on selection.
		if (position == 1) {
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
		// Needs the adapter's fragment list to cover position; only a HomeStyleFragment that has a
		// view is refreshed.
		Fragment fragment = mHomeFragmentPagerAdapter.getFragments().get(position);
		HomeStyleFragment hf;
		if (fragment instanceof HomeStyleFragment) {
			hf = (HomeStyleFragment) fragment;
			if (hf != null && hf.getView() != null) {
				hf.updateView(hf.getView());
			}
		}
	}

	private void setAdapter() {
		try {
			mViewPager.setAdapter(mHomeFragmentPagerAdapter);
			mTabPageIndicator.setViewPager(mViewPager);

			// For APP_VERSION 20 the indicator row is hidden.
			if (Contants.APP_VERSION == 20) {
				mViewpage_linear.setVisibility(View.GONE);
			}
			// The saved page is read and logged, then the pager opens on item 1; any exception
			// during setup is caught and ignored.
			int menuTag = DataUtils.getTag(mActivity, PREFERENCES_TAG, mPosition);
			Log.i(TAG, menuTag + "");
			mViewPager.setCurrentItem(1);
		} catch (Exception e) {

		}

	}

	private class DataThread extends Thread {

		@Override
		public void run() {
			List<TagInfo> tagInfos = new ArrayList<TagInfo>();
			// Only APP_VERSION 0 and 40 build a real menu; other versions get
			// TabFragmentStatePagerViewAdapter.getEmptyTagInfo().
			if (Contants.APP_VERSION == 0 || Contants.APP_VERSION == 40) {

				// The menu cached under "TAGINFO" is tried first. Only an empty cache triggers
				// requestNowPlayClass, and a non-empty result from it is cached for later runs.
				tagInfos = DataUtils.getMeun(mActivity, "TAGINFO");
				TagInfo mTagInfo = new TagInfo(-1, mActivity.getResources().getString(R.string.app_select));
				if (Utility.isEmpty(tagInfos)) {
					try {
						List<TagInfo> tempInfos = mChannelInfoBusinessManage.requestNowPlayClass();
						if (!Utility.isEmpty(tempInfos)) {
							tagInfos = tempInfos;
							DataUtils.setMeun(mActivity, tagInfos, "TAGINFO");
						}
					} catch (ChannelProgramException e) {
						Log.e(TAG, "error:" + e.getMessage());
					}
				}
				// For a menu of tags A and B the list becomes select, A, B, so item 1 opened by
				// setAdapter is A.
				if (!Utility.isEmpty(tagInfos)) {
					// The entry with id -1 goes in only when tags exist, so index 0 is the select
					// tab and real tags shift by one.
					tagInfos.add(0, mTagInfo);
				}
			} else {
				tagInfos = TabFragmentStatePagerViewAdapter.getEmptyTagInfo();
			}
			// The result is posted rather than applied here, because views are updated on the
			// handler's thread, not on this worker.
			if (!Utility.isEmpty(mHandler)) {
				mHandler.sendMessage(mHandler.obtainMessage(2014, tagInfos));
			}
		}

	}
}

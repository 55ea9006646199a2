/*
 * Builds the main screen: a MenuView inside the AnimationLayout side menu and a
 * FragmentTabHostView with three tabs, which call back into it as ActivityInterface and
 * MenuView.HomeMenuSet. At start it records itself as the start page, and a thread asks
 * ChannelInfoBusinessManage to fill the area's channels, broadcasting CHANNEL_INIT when that
 * returns true. A CONN_DEVICE broadcast is passed to the current tab's connDevice. The
 * channel-cell dialogs open programme details or toggle a channel's love flag and broadcast
 * UPDATE_LOVE. Results for request 8 go to BarcodeTools, and all other results go to the Weibo
 * auth.
 */
package com.pelvilix.live.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.R;
import com.pelvilix.live.controls.sidebar.AnimationLayout;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.fragment.MenuView;
import com.pelvilix.live.fragment.TabChannelFragment;
import com.pelvilix.live.fragment.TabContentFragment;
import com.pelvilix.live.fragment.TabFragment;
import com.pelvilix.live.fragment.TabHotProgramaFragment;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.utils.BarcodeTools;
import com.pelvilix.live.utils.BluetoothControlHandler;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.FragmentTabHostView;

/**
 * The home screen: the channel, content and hot tabs under the side menu. It fills the local
 * channel table from the server when it has none, and answers the grid cells' actions.
 */
public class HomeActivity extends FragmentActivity implements ActivityInterface, MenuView.HomeMenuSet {

	private static final String TAG = "HomeActivity";
	/** Sent when a channel number can't go out for want of a connected remote: connect it. */
	public static final String CONN_DEVICE = "com.pelvilix.live.activity.HomeActivity.CONN_DEVICE";
	/**
	 * Sent by the start-up thread when initAreaChannelInfo returns true.
	 */
	public static final String CHANNEL_INIT = "com.pelvilix.live.channel.init";
	/**
	 * Sent by showLiveDialog right after a channel's love flag is changed.
	 */
	public static final String UPDATE_LOVE = "com.pelvilix.live.channel.update_love";

	/**
	 * Set as the handler of the BluetoothControlService instance on every onStart.
	 */
	public BluetoothControlHandler mBluetoothControlHandler;
	private AnimationLayout mSlidingMenu;
	private FragmentTabHostView mTabHost;
	private MenuView mMenuView;
	private SinaWeiboAuth mSinaWeiboAuth;
	private ProgressDialogUtils mProgressDialog;
	private ChannelInfoBusinessManage mChannelInfoBusinessManage;

	private final BroadcastReceiver mConnDeviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The fragment is looked up by the current tab's tag, so only the shown tab is asked
			// to connect; a tab that is not a TabFragment ignores the broadcast.
			Fragment tab = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
			if (tab instanceof TabFragment) {
				((TabFragment) tab).connDevice();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		PelvilixActivityManager.getScreenManager().pushActivity(this);
		recordStartPage(getIntent());
		mBluetoothControlHandler = new BluetoothControlHandler(this);
		mProgressDialog = new ProgressDialogUtils(this);
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(this);
		mSinaWeiboAuth = new SinaWeiboAuth(this, new Handler(), 2);

		mSlidingMenu = (AnimationLayout) findViewById(R.id.home_animation_layout);
		ViewGroup menu = (ViewGroup) findViewById(R.id.home_menu);
		mMenuView = new MenuView(this, mSinaWeiboAuth);
		// MenuView is built like a fragment but added as a plain view, so this activity drives its
		// onStart itself.
		menu.addView(mMenuView.onCreateView(getLayoutInflater(), menu, savedInstanceState));
		mMenuView.setHomeMenuSet(this);

		mTabHost = (FragmentTabHostView) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.home_tab_content);
		mTabHost.addTab(mTabHost.newTabSpec("channel").setIndicator(getString(R.string.channel)), TabChannelFragment.class);
		mTabHost.addTab(mTabHost.newTabSpec("content").setIndicator(getString(R.string.content)), TabContentFragment.class);
		mTabHost.addTab(mTabHost.newTabSpec("hot").setIndicator(getString(R.string.hot)), TabHotProgramaFragment.class);

		// Registered here and unregistered in onDestroy, so the receiver lasts exactly as long as
		// the activity.
		registerReceiver(mConnDeviceReceiver, new IntentFilter(CONN_DEVICE));
		new Thread() {
			@Override
			public void run() {
				// The fill runs off the main thread, and a RuntimeException from it is only
				// logged, so the screen still opens without channels.
				try {
					if (mChannelInfoBusinessManage.initAreaChannelInfo()) {
						sendBroadcast(new Intent(CHANNEL_INIT));
					}
				} catch (RuntimeException e) {
					Log.e(TAG, "no channels: " + e.getMessage());
				}
			}
		}.start();
	}

	/** Home is the page the app starts on next time, unless it was only passed through. */
	private void recordStartPage(Intent intent) {
		// An intent carrying any SKIP_HOME extra leaves the stored start page as it was;
		// onNewIntent applies the same rule to later intents.
		if (intent.getStringExtra("SKIP_HOME") == null) {
			DataUtils.setKeyValue(this, DataUtils.START_ACTIVITY, getString(R.string.home_page));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		recordStartPage(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mMenuView.onStart();
		// This is set on every onStart rather than once, so the service points at this handler
		// again whenever the screen comes back.
		BluetoothControlService.getInstance().setmHandler(mBluetoothControlHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnDeviceReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 returns a "result" extra, as CaptureActivity does, and its text goes to
		// BarcodeTools; a cancelled scan with no data does nothing.
		if (requestCode == 8) {
			if (data != null && data.getExtras() != null) {
				new BarcodeTools(this, data.getExtras().getString("result")).skip();
			}
		} else {
			mSinaWeiboAuth.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu, and only the next press leaves the screen.
		if (mSlidingMenu.isOpening()) {
			mSlidingMenu.closeSidebar();
		} else {
			super.onBackPressed();
		}
	}

	public AnimationLayout getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Fetched on each call; it is null on a device without Bluetooth.
	 */
	public BluetoothAdapter getmBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/** The actions of a channel cell: its programme's details, or add it to my channels. */
	public void openLiveDialog(ChannelInfo channelInfo) {
		showLiveDialog(channelInfo, false);
	}

	/** The actions of a cell of my channels: its programme's details, or remove it. */
	public void openDeleteLiveDialog(ChannelInfo channelInfo) {
		showLiveDialog(channelInfo, true);
	}

	private void showLiveDialog(final ChannelInfo ci, final boolean loved) {
		// Item 0 is always the details; item 1 adds or removes the channel depending on loved.
		String[] items = { getString(R.string.live_details), getString(loved ? R.string.love_remove : R.string.love_add) };
		new AlertDialog.Builder(this).setTitle(ci.getName()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(HomeActivity.this, ChannelProgramDetailsActivity.class);
					intent.putExtra("channelId", ci.getId());
					intent.putExtra("channelName", ci.getName());
					intent.putExtra("channelIcon", ci.getIcon());
					intent.putExtra("channelProgramName", ci.getCurrProgram());
					intent.putExtra("channelProgramEPGId", ci.getEpgId());
					intent.putExtra("channelProgramTime", ci.getCurrTime());
					startActivity(intent);
				} else {
					// Passing !loved turns the flag off for a cell of my channels and on for any
					// other cell, and UPDATE_LOVE follows right after so receivers see the change.
					mChannelInfoBusinessManage.changeLove(ci.getId(), !loved);
					sendBroadcast(new Intent(UPDATE_LOVE));
					UiUtility.showToast(HomeActivity.this, loved ? R.string.love_removed : R.string.love_added);
				}
			}
		}).show();
	}

	@Override
	public void showProgressDialog() {
		mProgressDialog.sendMessage(1);
	}

	@Override
	public void hideProgressDialog() {
		mProgressDialog.sendMessage(-1);
	}

	@Override
	public void onLeftClick() {
		mSlidingMenu.toggleSidebar();
	}

	@Override
	public SinaWeiboAuth getSinaWeibo() {
		return mSinaWeiboAuth;
	}

	@Override
	public FragmentTabHostView getTabHost() {
		return mTabHost;
	}

	/** Shows the guide again: the splash shows it to a version that has not seen it. */
	@Override
	public void guide() {
		// Finishing keeps this screen out of the back stack behind the splash.
		DataUtils.guideUser(this, 0);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	/** After the user signs out: back to the tabs. */
	@Override
	public void exitTerm() {
		mSlidingMenu.closeSidebar();
	}
}

/*
 * Shows details for one TV program in tabs hosted as embedded activities, and doubles as a phone
 * remote for a set-top box. onCreate reads channel, EPG and column ids from the launching intent
 * into fields and into the shared ContextData, starts a DataThread that fetches ProgramDetails,
 * then builds the views. The thread's result reaches mHandler as message 2016, or 2015 on failure,
 * which marks unwanted tabs hidden in program_detail_showtabs and builds the remaining ones
 * through createtabSpec and createTabByTAG. Refresh and share taps are forwarded to the embedded
 * tab activities as broadcasts keyed by the current tab tag. The remote-control button follows the
 * Bluetooth connection state through callbacks of mBluetoothControlHandler, with processIng
 * blocking a second connect attempt while one is running.
 */
package com.pelvilix.live.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.controls.CommonTabSpec;
import com.pelvilix.live.controls.menu.NavigationBar;
import com.pelvilix.live.controls.sidebar.AnimationLayout;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.fragment.GuessingFragment;
import com.pelvilix.live.fragment.MenuView;
import com.pelvilix.live.http.ProgramDetailsService;
import com.pelvilix.live.http.impl.BluetoothControlConnectManageImp;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.bluetooth.SendCommand;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.BarcodeTools;
import com.pelvilix.live.utils.BluetoothControlHandler;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.HttpRequestImageUrl;
import com.pelvilix.live.utils.impl.NavigationOnClickListener;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;

import java.lang.reflect.Field;

/**
 * 节目详情页。
 */
public class ChannelProgramDetailsActivity extends ActivityGroup implements AnimationLayout.Listener, IDetail, View.OnLongClickListener, View.OnClickListener {

	/**
	 * 标签页1.
	 */
	public static final int tabWeibo = 0;

	/**
	 * 标签页2.
	 */
	public static final int tabInteract = 1;

	public static final int tabMore = 3;

	public static final int tabArticle = 3;

	public static final int tabShare = 5;

	private static final String TAG = ChannelProgramDetailsActivity.class.getSimpleName();

	/**
	 * Extra key that onClick puts, with value true, on the share broadcast so the receiving tab
	 * can tell a share request from a plain refresh.
	 */
	public static String CHANNEL_PROGRAM_SHARE = "share";
	/**
	 * 频道ID
	 */
	private int mChannelId;

	private int programId;

	/**
	 * 频道对应的遥控器数字。
	 */
	private String mChannelRCNum = "";

	/**
	 * 节目ID
	 */
	private int mEPGId;

	private int mLanmuId;

	/**
	 * 节目播放时间
	 */
	private String mPlayTime;

	/**
	 * 电视台频道名称
	 */
	private String mChannelName;

	private String mChannelIcon;

	private ProgressDialog mDialog;

	/**
	 * Taken from the "tab" extra in initComponent, with 0 when the extra is absent.
	 */
	private int defaultTab = 0;

	private TabHost mTabHost;

	/**
	 * Each entry is split on a comma in createtabSpec, and its second field is appended to the
	 * package name to form the class of that tab's activity.
	 */
	private String[] program_detail_tabs; // 节目详情所有TAB

	/**
	 * Each entry is shaped like "1_2_tag", where a leading "1" means shown. updateShowTag rewrites
	 * entries in place, so this array keeps the hidden marks after a message is handled.
	 */
	private String[] program_detail_showtabs; // 节目详情显示TAB

	/**
	 * Last selected tab index, recorded on each tab change and restored in onResume when no user
	 * is logged in.
	 */
	int curTab;

	/**
	 * True only between processConnect and the next connection callback, so onLongClick does not
	 * start another connect while one is in progress.
	 */
	private boolean processIng = false;

	/**
	 * Tracks the sidebar state for menuPage, which opens the sidebar when this is false and closes
	 * it when true.
	 */
	private boolean sideIsOpening = false;

	protected AnimationLayout mLayout;

	private CommonTabSpec mCommonTabSpec;

	private Button share;

	private Button programDetailsControl;

	private SwitchTabHostBroadcastReceiver switchTabHostBroadcastReceiver;

	/*
	 * 远程控制
	 */
	private SendCommand mSendCommand;
	// 蓝牙适配器
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * 解析到的简介信息。
	 */
	ProgramDetails mProgramDetails;

	/**
	 * 新版手机分享
	 */
	private SinaWeiboAuth attentionAuth;

	/**
	 * Read from the "hotfragment" extra; when true the program_list tab is hidden and the
	 * program_detail tab gets a fixed label.
	 */
	private boolean hotfragment = false;

	private ChannelInfoBusiness mChannelInfoBusiness;
	/**
	 * 操作蓝牙遥控的内部类。
	 */
	private BluetoothControlHandler mBluetoothControlHandler = new BluetoothControlHandler(this, new BluetoothControlConnectManageImp() {

		@Override
		public void alreadyConnect() {

			// Clears the in-progress flag before refreshing the button, so a later long press can
			// connect again.
			processIng = false;
			initImageViewControl();
		}

		@Override
		public void disconnect() {
			processIng = false;
			UiUtility.showCustToast(ChannelProgramDetailsActivity.this, ChannelProgramDetailsActivity.this.getResources().getString(R.string.bluetooth_disconnect));
			// Error background plus empty text shows the failed state until initImageViewControl
			// runs again.
			programDetailsControl.setBackgroundResource(R.drawable.control_connect_error);
			// 连接失败重置
			programDetailsControl.setText("");
		}

		@Override
		public void processConnect() {
			super.processConnect();
			processIng = true;
			// The animation resource becomes the button background and is then read back as an
			// AnimationDrawable to start its frames.
			programDetailsControl.setBackgroundResource(R.anim.indicatorframe);
			mAnimationDrawable = (AnimationDrawable) programDetailsControl.getBackground();
			mAnimationDrawable.start();
		}

		@Override
		public void waitOrSeekConnect() {
			super.waitOrSeekConnect();
			processIng = false;
			// The animation exists only if processConnect ran earlier, hence the null check before
			// stopping it.
			if (mAnimationDrawable != null) {
				mAnimationDrawable.stop();

				programDetailsControl.setBackgroundResource(R.drawable.control_connect_process);
			}
		}

	});
	private String stbDeviceId;
	private ContextData mContextData;
	private NavigationBar mNavigationBar;
	AnimationDrawable mAnimationDrawable;
	MenuView mMenuSet;

	/**
	 * Created on the main thread in a field initializer, so every message is handled on the UI
	 * thread after onCreate has returned and initComponent has set mTabHost, mCommonTabSpec and
	 * mNavigationBar.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UiUtility.updateTabStyle(getApplicationContext(), mTabHost);
			switch (msg.what) {
			case 0:
				share.setVisibility(View.GONE);
				break;
			case 1:// 分享
				// Substring test against the comma-joined literal, so a channel value of "ueictrl"
				// or "coolpad" keeps the share button hidden.
				if ("ueictrl,coolpad".contains(getResources().getString(R.string.app_channel))) {
				} else {

					share.setVisibility(View.VISIBLE);
				}
				break;
			// Load failure from DataThread: only the interact tab is hidden before the tabs are
			// built.
			case 2015:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				updateShowTag(program_detail_showtabs, "program_interact");
				createtabSpec(program_detail_showtabs);

				break;
			case 2016:
				// Alias of the field, not a copy, so the hidden marks made below stay in
				// program_detail_showtabs.
				String[] showContentTag = program_detail_showtabs;

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Local variable shadowing the field; it can be null when the service returned no
				// details, in which case only the hotfragment and channel rules apply.
				ProgramDetails mProgramDetails = (ProgramDetails) msg.obj;
				Log.e("mProgramDetails", "" + mProgramDetails);
				if (Contants.APP_VERSION == 30 && mProgramDetails != null) {
					// 栏目名称
					mNavigationBar.setTextHomeCenter(mProgramDetails.getColumnName());
				}
				boolean isVirtual = false;
				if (mProgramDetails != null) {
					boolean isGuess = mProgramDetails.isIsguess();
					isVirtual = (mProgramDetails.isVirtual() > 0 ? true : false);
					// 是否是竞猜
					if (!isGuess) {
						updateShowTag(showContentTag, "program_interact");
					}
				}

				// 是否是栏目推荐
				if (hotfragment) {
					updateShowTag(showContentTag, "program_list");
				}

				// 是否是本地虚拟节目
				if (isVirtual) {
					updateShowTag(showContentTag, "program_list");
				}

				// 以下情况直接隐藏
				if ("ueictrl,coolpad".contains(getResources().getString(R.string.app_channel))) {
					updateShowTag(showContentTag, "program_interact");
					updateShowTag(showContentTag, "program_weibo");
				}
				createtabSpec(showContentTag);

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.channel_program_details);
		// Both tab arrays are loaded before DataThread starts, because the handler messages it
		// sends read them.
		program_detail_tabs = ChannelProgramDetailsActivity.this.getResources().getStringArray(R.array.program_detail_tabs);
		program_detail_showtabs = ChannelProgramDetailsActivity.this.getResources().getStringArray(R.array.program_detail_showtabs);
		attentionAuth = new SinaWeiboAuth(this, mHandler, 2);
		DataUtils.storeTencentSearchCondition(this, null);
		stbDeviceId = DataUtils.getKeyStrValue(ChannelProgramDetailsActivity.this, DataUtils.STB_USED_DEVICEID);

		// 添加远程控制
		ControlUtil mControlUtil = new ControlUtil(ChannelProgramDetailsActivity.this, stbDeviceId);
		mSendCommand = new SendCommand(mControlUtil);

		share = (Button) findViewById(R.id.share);
		Utility.onError(this);

		Utility.updtateVersion(this);

		PelvilixActivityManager.getScreenManager().pushActivity(this);
		Intent intent = getIntent();
		// ContextData and ChannelInfoBusiness must exist before the intent is parsed, since the
		// init methods store values in ContextData and initChannelNum looks up the channel number.
		mContextData = ContextData.instanceContextData(this);
		mChannelInfoBusiness = new ChannelInfoBusiness(this);
		if (null != intent) {
			hotfragment = intent.getBooleanExtra("hotfragment", false);
			// Ids are read before initVariable because initChannelName checks mLanmuId and
			// initChannelNum uses mChannelId.
			getchannelidAndEPGID(intent);
			initVariable(intent);
		}

		// The thread reads mLanmuId from the field when it runs, so the ids above must already be
		// set.
		new DataThread(mChannelId, mEPGId).start();
		View view = findViewById(R.id.layout_home_menu);
		attentionAuth = new SinaWeiboAuth(this, mHandler, 2);
		// MenuView gets the second SinaWeiboAuth, which is also the one onActivityResult forwards
		// results to.
		mMenuSet = new MenuView(this, view, attentionAuth);
		initComponent(view);
		setListener();

	}

	/**
	 * 该线程负责从网络获取数据
	 */
	private class DataThread extends Thread {
		int cid;
		int epgId;
		ProgramDetailsService mDetailsService;

		public DataThread(int cid, int epgId) {
			this.cid = cid;
			this.epgId = epgId;
			mDetailsService = new ProgramDetailsServiceImpl(ChannelProgramDetailsActivity.this);
		}

		@Override
		public void run() {
			try {
				// Blocking network call on this worker thread; the result is also stored in the
				// field that getProgramDetails returns, which stays null until then.
				mProgramDetails = mDetailsService.getProgramDetailsById(epgId, cid, mLanmuId);
				Log.e("mProgramDetails", "" + mProgramDetails);
				mHandler.sendMessage(mHandler.obtainMessage(2016, mProgramDetails));

				// The share image is downloaded only when details, share links and image URL are
				// all present, and only after 2016 has been queued.
				if (!Utility.isEmpty(mProgramDetails) && !Utility.isEmpty(mProgramDetails.getProgramShareLinks())
						&& !Utility.isEmpty(mProgramDetails.getProgramShareLinks().getImgUrl())) {
					new HttpRequestImageUrl(SdcWithReadWrite.EnumImageType.Face).downloadBitmap(mProgramDetails.getProgramShareLinks().getImgUrl());
				}

			} catch (Exception e) {
				// HTTP请求信息失败发送异常消息
				Log.e(TAG, "tabhost is excetion");
				// Any exception from the fetch or the image download lands here and posts 2015 to
				// the handler.
				mHandler.sendEmptyMessage(2015);
			}
			super.run();
		}

	};

	/**
	 * Lets embedded tab activities switch the selected tab by broadcasting
	 * "com.pelvilix.live.switchtabhost" with a "currentTab" index, which defaults to 0.
	 */
	class SwitchTabHostBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新界面
			int currentTab = intent.getIntExtra("currentTab", 0);
			updateTab(currentTab);
		}

		private void updateTab(int currentTab) {
			mTabHost.setCurrentTab(currentTab);
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initComponent.
		unregisterReceiver(switchTabHostBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(this);
		// A logged-in user keeps whatever tab is current; otherwise the tab recorded in curTab is
		// selected again.
		if (!mContextData.isLogin()) {
			mTabHost.setCurrentTab(curTab);
		}
		mMenuSet.initUserInfo();
		// Refreshes the remote-control button each time the screen returns, since the connection
		// may have changed while it was hidden.
		initImageViewControl();
	}

	private void initImageViewControl() {
		ServeForRemoteControl.initImageViewControl(this, programDetailsControl, mBluetoothControlHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(this);
	}

	private void getchannelidAndEPGID(Intent intent) {

		initChannelId(intent);

		initEPGId(intent);

	}

	private void initProgramName(Intent intent) {
		if (!Utility.isEmpty(intent)) {

			mContextData.addBusinessData("channelProgramName", intent.getStringExtra("channelProgramName"));
		} else {
			mContextData.addBusinessData("channelProgramName", "");
		}
	}

	public void initEPGId(Intent intent) {

		// Reads getIntent() rather than the parameter; each missing extra gives 0, and each value
		// is also stored in ContextData under the same key.
		programId = getIntent().getIntExtra("channelProgramId", 0);
		mContextData.addBusinessData("channelProgramId", programId);
		mEPGId = getIntent().getIntExtra("channelProgramEPGId", 0);
		mContextData.addBusinessData("channelProgramEPGId", mEPGId);
		mLanmuId = getIntent().getIntExtra("programLanmuId", 0);
		mContextData.addBusinessData("programLanmuId", mLanmuId);
		Log.d("wave", "mEPGId:" + mEPGId + " lanmuId:" + mLanmuId);

	}

	public void initChannelId(Intent intent) {
		// A missing or non-positive channelId leaves mChannelId at its current value (0 on a fresh
		// activity), and that value is still stored.
		if (intent.getIntExtra("channelId", 0) > 0) {

			mChannelId = getIntent().getIntExtra("channelId", 0);
		}
		mContextData.addBusinessData("channelId", mChannelId);
	}

	private void initProgramPlayTime(Intent intent) {
		// Play time is stored only when the extra is non-empty; otherwise mPlayTime and the
		// ContextData entry are left untouched.
		if (!Utility.isEmpty(intent.getStringExtra("channelProgramTime"))) {

			mPlayTime = intent.getStringExtra("channelProgramTime");
			mContextData.addBusinessData("channelProgramTime", mPlayTime);
		}
	}

	private void initVariable(Intent intent) {

		initChannelIcon(intent);
		initChannelName(intent);
		initProgramName(intent);
		initProgramPlayTime(intent);
		// With APP_VERSION 30 the channel number is not looked up, so mChannelRCNum stays empty
		// and sendRemoteControlNumber sends 0.
		if (30 != Contants.APP_VERSION) {
			initChannelNum(intent);
		}

	}

	public void initChannelName(Intent intent) {
		// The channelName extra is used only together with a positive column id; otherwise the
		// name falls back to the channelProgramName extra, then to a name already in ContextData,
		// then to an empty string, and this fallback is not written back.
		if (!Utility.isEmpty(intent.getStringExtra("channelName")) && mLanmuId > 0) {
			mChannelName = intent.getStringExtra("channelName");
			mContextData.addBusinessData("channelName", mChannelName);
		} else {
			if (Utility.isEmpty(mChannelName)) {
				mChannelName = intent.getStringExtra("channelProgramName");
			}
			if (Utility.isEmpty(mChannelName)) {
				mChannelName = !Utility.isEmpty(mContextData.getBusinessData("channelName")) ? (String) mContextData.getBusinessData("channelName") : "";
			}
		}
	}

	private void initChannelNum(Intent intent) {

		mChannelRCNum = mChannelInfoBusiness.getChannelNumberByChannelId(mChannelId);
		Log.i(TAG, "number:" + mChannelRCNum);

	}

	private void initChannelIcon(Intent intent) {
		if (!Utility.isEmpty(intent.getStringExtra("channelIcon"))) {

			mChannelIcon = intent.getStringExtra("channelIcon");
			Log.e(mChannelIcon, "" + mChannelIcon);
		}
		// Stored even when the extra is missing, replacing any earlier channelIcon entry.
		mContextData.addBusinessData("channelIcon", intent.getStringExtra("channelIcon"));

	}

	private void initComponent(View view) {
		mLayout = (AnimationLayout) findViewById(R.id.animation_layout);
		mLayout.setListener(this);
		mLayout.closeSidebar();

		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getResources().getString(R.string.loading));
		// The loading dialog stays up until the handler receives 2015 or 2016.
		mDialog.show();
		programDetailsControl = (Button) findViewById(R.id.programdetails_control);
		if (Contants.APP_VERSION == 30 || Contants.APP_VERSION == 20) {
			programDetailsControl.setVisibility(View.GONE);
		}

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mCommonTabSpec = new CommonTabSpec(this, mTabHost, getLocalActivityManager(), true);
		switchTabHostBroadcastReceiver = new SwitchTabHostBroadcastReceiver();
		registerReceiver(switchTabHostBroadcastReceiver, new IntentFilter("com.pelvilix.live.switchtabhost"));
		mNavigationBar = new NavigationBar(this, null);
		// Outside version 30 the navigation bar shows the channel name, number and icon and the
		// home menu view is hidden; version 30 instead sets the column name when 2016 arrives.
		if (Contants.APP_VERSION != 30) {

			mNavigationBar.setTextHomeCenter(mChannelName);
			mNavigationBar.setControlId(mChannelRCNum);
			mNavigationBar.setImageChannelIcon(mChannelIcon);
			view.setVisibility(View.GONE);
		}

		if (Contants.COLUMN_TEMPLATE.contains(Contants.APP_UID)) {
			programDetailsControl.setVisibility(View.GONE);
		}

		// 隐藏分享按钮和标题栏右侧图片
		if ("ueictrl,coolpad".contains(getResources().getString(R.string.app_channel))) {
			share.setVisibility(View.GONE);
			ImageView homeRight = (ImageView) findViewById(R.id.home_right);
			homeRight.setVisibility(View.GONE);

		}

		// Selected before any tab exists, because tabs are only added once the handler receives
		// the load result.
		defaultTab = getIntent().getIntExtra("tab", 0);
		mTabHost.setCurrentTab(defaultTab);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.i("tabId", "tabId:" + tabId);

				UiUtility.updateTabStyle(getApplicationContext(), mTabHost);
				curTab = mTabHost.getCurrentTab();
				// Substring test against the joined literal, so the share button is shown on the
				// program_weibo and program_detail tabs and hidden on all others.
				if ("program_weibo,program_detail".contains(mTabHost.getCurrentTabTag())) {
					mHandler.sendEmptyMessage(1);
				} else {

					mHandler.sendEmptyMessage(0);
				}
			}

		});

	}

	private void setListener() {

		programDetailsControl.setOnClickListener(this);
		share.setOnClickListener(this);
		programDetailsControl.setOnLongClickListener(this);
	}

	/**
	 * For "1_2_program_weibo", substring(4) gives "program_weibo"; the first entry of
	 * program_detail_tabs containing that text supplies the class suffix. Entries not starting
	 * with "1" are skipped, and a tag with no matching entry creates no tab.
	 */
	protected void createtabSpec(String[] showTabs) {
		for (String tag : showTabs) {
			Log.i(TAG, "tab " + tag);
			if (tag.startsWith("1")) {
				String real_tag = tag.substring(4);// 1_2_tag标识显示与否
				for (String classStr : program_detail_tabs) {
					if (classStr.contains(real_tag)) {
						createTabByTAG(real_tag, classStr.split(",")[1]);
						break;
					}
				}
			}
		}

	}

	/**
	 * Description : 新增标题栏右侧图片
	 * 
	 * @param imgResource
	 *            图片资源的引用
	 * @param mNavigationOnClickListener
	 *            NavigationOnClickListener 点击时间监听器
	 */
	@Override
	public void setNavigationRightImage(int imgResource, final NavigationOnClickListener mNavigationOnClickListener) {
		ImageView mImageHomeRight = (ImageView) findViewById(R.id.home_right);
		mImageHomeRight.setImageResource(imgResource);
		mImageHomeRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationOnClickListener.onClick(v);
			}
		});
	}

	public int getChannelId() {
		return mChannelId;
	}

	public int getEPGId() {
		return mEPGId;
	}

	/**
	 * Request 8 carries a barcode scan result under "result"; every result, including the
	 * Bluetooth enable request 3, is then passed to attentionAuth.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 8:
			if (!Utility.isEmpty(data)) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");

				new BarcodeTools(this, scanResult).skip();

			}
			break;

		default:
			break;
		}

		if (null != attentionAuth) {
			attentionAuth.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onBackPressed() {
		// While GuessingFragment.BACK_FIRST_URL is non-empty, the back press goes to the embedded
		// tab activity instead of closing this screen.
		if (!Utility.isEmpty(GuessingFragment.BACK_FIRST_URL)) {
			getLocalActivityManager().getCurrentActivity().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mMenuSet.onStart();
		// Registered on each start so the shared BluetoothControlService reports connection
		// changes to this screen's handler.
		BluetoothControlService.getInstance().setmHandler(mBluetoothControlHandler);
	}

	private void sendRemoteControlNumber() {
		int control = 0;
		Log.i("wave", "mChannelRCNum：" + mChannelRCNum);
		// An empty number leaves control at 0.
		if (!Utility.isEmpty(mChannelRCNum)) {
			control = Utility.CInt(mChannelRCNum, 0);
		}
		RemoteControlUtil.isSendNumber(this, control);

	}

	@Override
	public ProgramDetails getProgramDetails() {

		return mProgramDetails;
	}

	@Override
	public void onSidebarOpened() {

	}

	@Override
	public void onSidebarClosed() {

	}

	/**
	 * Closes the sidebar and resets the flag so the next menuPage call opens it again.
	 */
	@Override
	public boolean onContentTouchedWhenOpening() {
		mLayout.closeSidebar();
		sideIsOpening = false;
		return false;
	}

	public void menuPage() {
		if (!sideIsOpening) {

			mLayout.openSidebar();
		} else {
			mLayout.closeSidebar();
		}
		sideIsOpening = !sideIsOpening;
	}

	/**
	 * Shows the share button by posting message 1 to the handler.
	 */
	public void callBack(Object shareObject) {
		Log.i("wave", "callBack");
		mHandler.sendEmptyMessage(1);
	}

	private void createTabByTAG(String tag, String tagClass) {
		Log.i(TAG, "tag:" + tag + " tagClass:" + tagClass);
		Class<R.string> rString = R.string.class;
		Class<R.drawable> rDrawable = R.drawable.class;
		String className = getPackageName() + tagClass;
		Log.i(TAG, "className:" + className);
		try {
			Log.e(TAG, "className:" + className);
			// Resolved by reflection: the label comes from the R.string field named after the tag
			// and the icon from R.drawable "selector_" plus the tag. A missing field or class
			// throws and is only logged, so that tab is simply not added.
			Field strField = rString.getField(tag);
			Field drawableField = rDrawable.getField("selector_" + tag);
			Class subClass = Class.forName(className);
			Intent intent = new Intent(ChannelProgramDetailsActivity.this, subClass);
			String tagStr = getString(strField.getInt(null));
			if (hotfragment) {
				if ("program_detail".equals(tag)) {
					tagStr = "栏目详情";
				}
			}
			mCommonTabSpec.createTabHostProgramDetails(tagStr, drawableField.getInt(null), intent, tag);
		} catch (Exception e) {
			Log.e(TAG, " createTabByTAG: tag: Exception " + e.getMessage());
		}

	}

	/**
	 * Marks only the first entry containing hidetag. String.replace changes every "1_" in it, so
	 * "1_1_program_list" becomes "0_0_program_list", which still yields the same tag after
	 * substring(4).
	 */
	private void updateShowTag(String[] show_tag, String hidetag) {
		for (int i = 0; i < show_tag.length; i++) {
			if (show_tag[i].contains(hidetag)) {// 将该标签标记为隐藏
				Log.e(TAG, "String[]:" + show_tag[i]);
				show_tag[i] = show_tag[i].replace("1_", "0_");
				break;
			}
		}
	}

	/**
	 * 手机遥控器 方法1
	 */
	@Override
	public void sendCmd(String key) {

		// Without a connected device no command is sent; on a connection, "center" sends the
		// channel number, "left" and "right" lower and raise the volume, and any other key is
		// ignored.
		if (ServeForRemoteControl.isConnedDevice(this)) {
			if ("center".equals(key)) {

				sendRemoteControlNumber();
			} else if ("left".equals(key)) {

				mSendCommand.sendNormalCommand(STBRemoteControlDataKey.VOLUME_SUB.getKey());
			} else if ("right".equals(key)) {

				mSendCommand.sendNormalCommand(STBRemoteControlDataKey.VOLUME_ADD.getKey());
			}

		} else {
			Utility.showConnMessage(this, null);

		}

	}

	/**
	 * 手机遥控器 监听控制监听
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.programdetails_control:
			// Only in Bluetooth mode: a connected device is disconnected, a disabled adapter
			// triggers an enable request with code 3, and an enabled adapter connects unless a
			// connect is already in progress.
			if (ServeForRemoteControl.isBlueTooth(getApplicationContext())) {
				if (ServeForRemoteControl.isConnedDevice(getApplicationContext())) {
					Utility.stopBluetooth(this, programDetailsControl, 0);
				} else if (null != mBluetoothAdapter) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, 3);
					} else {
						if (!processIng) {
							Utility.connectDevice(this, stbDeviceId, mBluetoothAdapter);
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so the same touch does not also trigger onClick.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_details_refresh:
			String currentTabTag = mTabHost.getCurrentTabTag();
			// Tags other than the three listed send no refresh broadcast.
			if (currentTabTag.equals("program_weibo")) {
				// 刷新广播
				sendBroadcast(new Intent("pelvilix.update.weibo"));
			} else if (currentTabTag.equals("program_detail")) {
				sendBroadcast(new Intent("pelvilix.update.details"));
			} else if (currentTabTag.equals("program_interact")) {
				sendBroadcast(new Intent("pelvilix.update.interact"));
			}
			break;
		case R.id.channel_toplayout:

			sendRemoteControlNumber();

			break;
		case R.id.program_details_epg:
			Intent listIntent = new Intent(this, ChannelProgramListActivity.class);
			listIntent.putExtra("channelId", mChannelId);
			listIntent.putExtra("channelName", mChannelName);
			startActivity(listIntent);
			// The list screen replaces this one rather than stacking on it.
			this.finish();
			break;
		case R.id.programdetails_control:
			// 进入遥控页面
			if (Utility.isFastDoubleClick()) {
			} else {

				// Bluetooth mode additionally passes channel id, EPG id and icon to
				// ControlActivity; both modes open remote page 3.
				if (!ServeForRemoteControl.isBlueTooth(getApplicationContext())) {

					Intent intent = new Intent(ChannelProgramDetailsActivity.this, ControlActivity.class);
					intent.putExtra("remoteControlListPage", 3);
					intent.putExtra("isFromHome", 2);
					startActivity(intent);

				} else {

					Intent intent = new Intent(ChannelProgramDetailsActivity.this, ControlActivity.class);
					intent.putExtra("remoteControlListPage", 3);
					intent.putExtra("isFromHome", 2);
					intent.putExtra("channelId", mChannelId);
					intent.putExtra("channelProgramEPGId", mEPGId);
					intent.putExtra("channelIcon", mChannelIcon);
					startActivity(intent);
				}

			}

			break;
		case R.id.share:
			Utility.onEvent(this, "live_detail_share");
			String shareTabTag = mTabHost.getCurrentTabTag();
			Intent shareIntent = new Intent();
			// Uses the same action as the refresh broadcast for that tab, with the share extra
			// added to tell the two apart.
			if (shareTabTag.equals("program_weibo")) {
				shareIntent.setAction("pelvilix.update.weibo");
			} else if (shareTabTag.equals("program_detail")) {
				shareIntent.setAction("pelvilix.update.details");
			} else if (shareTabTag.equals("program_interact")) {
				shareIntent.setAction("pelvilix.update.interact");
			}
			shareIntent.putExtra(CHANNEL_PROGRAM_SHARE, true);
			sendBroadcast(shareIntent);

			break;
		default:
			break;
		}
	}

}

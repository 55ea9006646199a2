/*
 * Hosts the remote-control screen: a ViewPager with one page per saved remote control, a row of
 * indicator dots, and reconnection of each device by its connection type. onCreate loads the list
 * through BusinessRemoteControl, builds the pager adapter, then selects the page whose rcId
 * matches the device id stored by DataUtils. A "com.pelvilix.remoteControls" broadcast repeats
 * that rebuild. A handler callback turns Bluetooth data and IR-learning results into prompt, test
 * and error dialogs from BluetoothControlDialog. Leaving by back or by forwardHomeOrDetailActivity
 * first has the current page's fragment save its device id.
 */
package com.pelvilix.live.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.controlframent.ControlFragment;
import com.pelvilix.live.controlframent.ControlFragmentPagerAdapter;
import com.pelvilix.live.devices.BlueTooth;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.quickset.UEIQuicksetAppManager;
import com.pelvilix.live.quickset.UEIQuicksetAppServer;
import com.pelvilix.live.services.bluetooth.BluetoothControlDialog;
import com.pelvilix.live.services.bluetooth.ControlHandler;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.BluetoothControlHandler;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.uei.control.ILearnIRStatusCallback;

import java.util.List;

/**
 * 遥控器主界面
 */
public class ControlActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private BusinessRemoteControl mBusinessRemoteControl;
	/**
	 * List loaded by getRemoteControls; page i, dot i and entry i share one index, and the list
	 * stays null until initisNormal first runs.
	 */
	private List<RemoteControl> mRemoteControlDevices;
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
	private ControlUtil mControlUtil;
	private BluetoothControlDialog mBluetoothControlDialog;
	private String deviceIdOfForInFisrt = "";//进入app的时候获取设备id
	private String deviceIdOfForOut = "";//要退出app的时候拿到设备ID保持到本地数据库

	/**
	 * Read from the launching intent in initWeight, defaulting to -1; forwardHomeOrDetailActivity
	 * uses -1, 1 and 2 to choose where to go.
	 */
	private int isFromHome = -1;
	private LinearLayout pageIndirector;
	/**
	 * One dot per device; initPageIndirector returns before reassigning it when there are one or
	 * fewer devices, so it keeps its earlier value then.
	 */
	private ImageView[] tips;
	/**
	 * Created with the activity so that the registerReceiver in initWeight and the
	 * unregisterReceiver in onDestroy use the same instance.
	 */
	private RemoteControlsBroadcastReceiver mRemoteControlsBroadcastReceiver = new RemoteControlsBroadcastReceiver();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Passed to every device reset; its server is set at the end of onCreate.
	 */
	private BluetoothControlHandler mhandler = new BluetoothControlHandler(this);
	// 判断空调设备是否改变
	public boolean airDeviceChange = false;
	/**
	 * Order matters: initWeight creates the pager and BusinessRemoteControl that initisNormal
	 * needs, and initisNormal loads the device list that setCurrentItemControl walks.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_activity);
		UEIQuicksetAppServer.getInstance(getApplicationContext());
		PelvilixActivityManager.getScreenManager().pushActivity(this);
		Utility.updtateVersion(this);

		// 拿到蓝牙的Adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		initWeight();
		deviceIdOfForInFisrt=DataUtils.getdeviceId(this);
		initisNormal();
		setCurrentItemControl();
		// The dialog helper is created lazily from mControlUtil unless setmBluetoothControlDialog
		// supplied one first.
		mhandler.setHandlerServer(new ControlHandler.HandlerServer() {

			@SuppressWarnings("unused")
			@Override
			public void showContent(int showWhat, Object object) {
				if (mBluetoothControlDialog == null) {
					Log.e(TAG, "new BluetoothControlDialog");
					mBluetoothControlDialog = new BluetoothControlDialog(mControlUtil);
				}
				switch (showWhat) {
				case 2://蓝牙业务处理
					changeBlueToothByte(object);
					break;
				// A learned code and code 1002 both reopen the test dialog, dismissing any open
				// one first so that only one is visible.
				case ControlHandler.ANGDA_GETED_MESSAGE:
				case 1002:
					if (!Utility.isEmpty(mBluetoothControlDialog.getTestDialog())) {
						mBluetoothControlDialog.getTestDialog().dismiss();
					}
					mBluetoothControlDialog.createTestDialog();
					break;
				case 1://服务没打开成功，需关闭蓝牙设备重连
					switch (showWhat) {
					case 5:
						UiUtility.showCustToast(ControlActivity.this, getResources().getString(R.string.bluetooth_disconnect));
						break;
					}
					break;
				case 5:// 按键没有数据
					// The payload is cast to String, and the toast shows only when it is non-null.
					String name = (String) object;
					if (name != null) {
						UiUtility.showToast(getApplicationContext(), "该按键没有数据,请点击“设置”进行编辑");
					}
					break;
				case ControlHandler.ANGDA_TIME_OUT://连接失败 或 其他失败
					mBluetoothControlDialog.createErrorDialog();
					break;
				}
			}
		});
	}
	public BluetoothAdapter getmBluetoothAdapter() {
		// Fetches the default adapter again when the cached value is empty.
		if(Utility.isEmpty(mBluetoothAdapter)){
			mBluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
		}
		return mBluetoothAdapter;
	
	}
	// 处理蓝牙收到的数据，零字节过多视为未传输按键模式
	public  void changeBlueToothByte(Object object) {
		// Reads exactly the first 110 bytes, so the buffer must hold at least 110.
		int n = 0;
		byte[] readBuf = (byte[]) object;
		for (int i = 0; i < 110; i++) {
			if (readBuf[i] == 0) {
				n++;
			}
		}
		// 80 or more zero bytes out of 110 counts as not transmitting.
		if (n >= 80) {// 是否是未传输模式
			// The error dialog replaces the prompt only when a prompt dialog exists; otherwise
			// nothing is shown. For example, 85 zeros end here, while 30 zeros go on to
			// BlueTooth.processingData.
			if (!Utility.isEmpty(mBluetoothControlDialog.getPromptDialog())) {
				mBluetoothControlDialog.getPromptDialog().dismiss();
				mBluetoothControlDialog.createErrorDialog();
			}
			return;
		}
		BlueTooth.processingData(readBuf);// 获取蓝牙数据
		// The prompt is closed in either case; a non-null Contants.dataByte then leads to the test
		// dialog, and null leads to the error dialog.
		if (!Utility.isEmpty(mBluetoothControlDialog.getPromptDialog())) {
			mBluetoothControlDialog.getPromptDialog().dismiss();
		}
		if (Contants.dataByte != null) {
			if (!Utility.isEmpty(mBluetoothControlDialog.getTestDialog())) {
				mBluetoothControlDialog.getTestDialog().dismiss();
			}
			mBluetoothControlDialog.createTestDialog();
		}else{
			mBluetoothControlDialog.createErrorDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("ControlActivity", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ControlActivity", "onResume");
		Utility.onResume(this);
		// The learn-IR callback is registered only while resumed and only when Utility.isUEIDevice
		// accepts the device and the Quickset setup exists. onPause removes it.
		if (Utility.isUEIDevice(this)&& UEIQuicksetAppManager.getSetup() != null) {// 是UEI设备
			try {
				UEIQuicksetAppManager.getSetup().registerLearnIRStatusCallback(_learnIRStatusCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "saveAirData:");
		if (Utility.isUEIDevice(this)&& UEIQuicksetAppManager.getSetup() != null) {// 是UEI设备
			try {
				UEIQuicksetAppManager.getSetup().unregisterLearnIRStatusCallback(_learnIRStatusCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		Utility.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in initWeight.
		unregisterReceiver(mRemoteControlsBroadcastReceiver);
		super.onDestroy();
	}

	private void initWeight() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mBusinessRemoteControl = new BusinessRemoteControl(this);
		registerReceiver(mRemoteControlsBroadcastReceiver, new IntentFilter("com.pelvilix.remoteControls"));
		isFromHome = getIntent().getIntExtra("isFromHome", -1);
		// The listener only logs gestures and returns false, so the ViewPager still handles every
		// touch.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			int startX = 0;
			int endX = 0;
			int startY = 0;
			int endY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					startY = (int) event.getY();
					Log.e("ControlActivity", "ACTION_DOWN startX:" + startX +" startY"+startY);
					break;
				case MotionEvent.ACTION_UP:
					endX = (int) event.getX();
					endY = (int) event.getY();
					Log.e("ControlActivity", "ACTION_UP endX:" + endX +" endY"+endY);

					// Absolute distance.
					int lX = endX - startX >= 0 ? endX - startX
							: -(endX - startX);

					int lY = endY - startY >= 0 ? endY - startY
							: -(endY - startY);

					// The larger distance decides the direction, and ties count as up-down; e.g.
					// moving from (10,10) to (60,30) gives lX 50 and lY 20, which is left-right.
					if (lX > lY) {
						Log.e("ControlActivity", "左右：" + "lX:" + lX + " lY"+ lY);
					} else {
						Log.e("ControlActivity", "上下：" + "lX:" + lX + " lY"+ lY);
					}
					break;
				}
				return false;
			}
		});
	}
	/**
	 *初始化控制界面
	 */
	private void setCurrentItemControl() {
		// Reconnects devices in list order, skipping the saved one, until it is found; that page
		// is then selected, its device reconnected last, and the loop stops. With [A, B, C] and B
		// saved: A is reconnected, page 1 is selected, B is reconnected, and C is never visited.
		// With no match, every device is reconnected and the page is left unchanged.
		deviceIdOfForOut = DataUtils.getdeviceId(this); 
		for(int i=0;i<mRemoteControlDevices.size();i++)
		{
			if(!deviceIdOfForOut.equals(mRemoteControlDevices.get(i).getRcId()))//先进行非当前设备的所有设备连接
			{
				reConnDevice(mRemoteControlDevices.get(i));
				continue;	
			}
			Log.i(TAG," mViewPager.getCurrentItem() :"+mViewPager.getCurrentItem()+" i:"+i);
			if(mViewPager.getCurrentItem()!=i)
			{
				mViewPager.setCurrentItem(i);//当前设置初始的控制器
			}
			reConnDevice(mRemoteControlDevices.get(i));//后进行当前设备的源设备连接
			break;
		}
		 
	}
	
	private void reConnDevice(RemoteControl rc)
	{
		
		String devicesType = rc.getConnType();
		// Devices with an empty connection type are skipped.
		if (!Utility.isEmpty(devicesType)) {
			DeviceCtrl.getInstance(getApplicationContext(), mhandler).resetDevice(
					getApplicationContext(), mhandler, devicesType);
		}
	}

	/**
	 * 绑定Adapter.
	 */
	private  void initisNormal() {
		// Removes the previous adapter's fragments, one per device in the previous list, before a
		// new adapter is built; on the first call the list is null, so nothing is removed. State
		// loss is allowed because the refresh broadcast can arrive at any point until onDestroy.
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		if (!Utility.isEmpty(mRemoteControlDevices)) {
			for (int i = 0; i < mRemoteControlDevices.size(); i++) {
				List<Fragment> mFragments=mControlFragmentPagerAdapter.getFragments();
				if(!Utility.isEmpty(mFragments)){
					Fragment mFragment = mFragments.get(i);
					mTransaction.remove(mFragment);
				}
			}
			mTransaction.commitAllowingStateLoss();
		}
		if (!Utility.isEmpty(mControlFragmentPagerAdapter)) {
			mControlFragmentPagerAdapter = null;
		}
		// The list is reloaded before the new adapter and the dots are built, so that all three
		// share one indexing.
		getRemoteControls();

		mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(this,getSupportFragmentManager(), mRemoteControlDevices);
		initPageIndirector();
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.i(TAG, "onPageSelected arg0:" + position);
				airDeviceChange = false;
				saveDeviceId(position);
				setImageBackground(position);
			}
		});
	}

	/**
	 * 当前位置圆点显示图片设置
	 */
	private void initPageIndirector() {
		pageIndirector = (LinearLayout) findViewById(R.id.pageIndirector);
		pageIndirector.removeAllViews();
		if (Utility.isEmpty(mRemoteControlDevices)
				|| mRemoteControlDevices.size() <= 1) {
			return;
		}

		tips = new ImageView[mRemoteControlDevices.size()];
		for (int i = 0; i < mRemoteControlDevices.size(); i++) {
			ImageView imageView = new ImageView(this);

			// Each dot is 5 dp square with 5 dp side margins; dot 0 starts focused, matching page
			// 0.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					UiUtility.dip2px(this, 5),
					UiUtility.dip2px(this, 5));
			layoutParams.setMargins(UiUtility.dip2px(
					this, 5), 0, UiUtility.dip2px(
					this, 5), 0);
			imageView.setLayoutParams(layoutParams);

			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_rcindicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_rcindicator_unfocused);
			}
			pageIndirector.addView(imageView);
		}
	}

	/**
	 * 获取所有Type为遥控器的控制器列表
	 */
	public void getRemoteControls() {
		// initisNormal builds its new adapter right after this call.
		mRemoteControlDevices=mBusinessRemoteControl.getRemoteControlList(null);
	}

	public List<RemoteControl> getListRemoteControls() {
		return mRemoteControlDevices;
	}


	class RemoteControlsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to true, so a broadcast without it also rebuilds the pages; only
			// an explicit false is ignored.
			boolean isAction = intent.getBooleanExtra("isAction", true);
			if (isAction) {
				Log.e("ControlActivity", "isAction:" + isAction);
				initisNormal();
				setCurrentItemControl();
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit prompt.
	 */
	private long exitTime = 0;
	private String TAG = ControlActivity.class.getSimpleName();

	@Override
	public void onBackPressed() {
		 saveDeviceId(mViewPager.getCurrentItem());// 离开之前保存设备ID
		// With APP_VERSION 40, the app exits only on a second press within 2000 ms. Because
		// exitTime starts at 0, the first press always prompts.
		if (40 == Contants.APP_VERSION) {
			// Example: a prompt at t, then a press at t+1500 exits, while a press at t+2500
			// prompts again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) // 两秒内再次点击才退出
			{
				UiUtility.showToast(this,R.string.prompt_click_again);
				exitTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
				UiUtility.exitApplication(getApplicationContext());
			}
		} else {
			forwardHomeOrDetailActivity(null);
		}

	}

	/**
	 * 离开控制界面之前调用子Fragment保存设备ID
	 * @param position 当前页位置
	 */
	public void saveDeviceId(int position) {
		// Finds the page's fragment by the "android:switcher:<pager id>:<position>" tag; if no
		// fragment has that tag, nothing is saved.
		ControlFragment mControlFragment = (ControlFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
		if (mControlFragment != null) {
			mControlFragment.saveDeviceId();
		}
		
	}

	public Handler getHandler() {
		return mhandler;
	}



	public void setmBluetoothControlDialog(BluetoothControlDialog bluetoothControlDialog) {
		mBluetoothControlDialog = bluetoothControlDialog;
	}

	/**
	 * Only takes effect if set before showContent first creates the BluetoothControlDialog.
	 */
	public void setControlUtil(ControlUtil controlUtil) {
		this.mControlUtil = controlUtil;
	}
	/**
	 * learnIRReady only logs. learnIRCompleted posts ANGDA_GETED_MESSAGE for error code 0 and
	 * ANGDA_TIME_OUT otherwise; the showContent switch maps these codes to the test and error
	 * dialogs.
	 */
	private	ILearnIRStatusCallback _learnIRStatusCallback = new ILearnIRStatusCallback.Stub() {
		@Override
		public void learnIRReady(int errorCode) throws RemoteException {
			Log.d(TAG, "Learning IR is ready...");
			if (errorCode == 0) {
				Log.d(TAG, "Learning IR has successed!!!");
			} else {
				Log.d(TAG, "Learning IR has failed!!!");
			}
		}

		@Override
		public void learnIRCompleted(int errorCode) throws RemoteException {
			Log.d(TAG, "Learning IR status callback received...");
			Log.i(TAG, "Learning IR status ");
			if (errorCode == 0) {
				mhandler.sendEmptyMessage(ControlHandler.ANGDA_GETED_MESSAGE);
			} else {
				mhandler.sendEmptyMessage(ControlHandler.ANGDA_TIME_OUT);
			}
		}
	};
	// 转换界面
	public void forwardHomeOrDetailActivity(String goto_Str) {
		saveDeviceId(mViewPager.getCurrentItem());// 离开之前保存设备ID
		Intent intent = new Intent(this, HomeActivity.class);
		// -1 brings HomeActivity to the front, 1 does the same with SKIP_HOME set, and 2 brings
		// ChannelProgramDetailsActivity to the front. Any other value starts nothing, and the
		// activity finishes in every case.
		switch (isFromHome) {
		case -1:
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 1:
			intent.putExtra("SKIP_HOME", "ControlActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 2:
			Intent detailsIntent = new Intent(this, ChannelProgramDetailsActivity.class);
			detailsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(detailsIntent);

			break;
		}
		finish();
	}
	
	// 长按断开蓝牙连接
	public void longClickStopConnect(ImageView longimageView) {
		// Acts only for a Bluetooth connection type with a connected device.
		if (ServeForRemoteControl.isBlueTooth(getApplicationContext())) {// 是蓝牙设备确定走蓝牙
			if (ServeForRemoteControl.isConnedDevice(getApplicationContext())) {// 是否连接
				Utility.stopBluetooth(this, longimageView, R.drawable.indicatordark);// Connection的图片
			}
		}
	}
	private void setImageBackground(int selectItems) {
		// Indexes past the dot array are ignored; otherwise the selected dot is focused and all
		// others are unfocused.
		if(selectItems < tips.length){
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.page_rcindicator_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.page_rcindicator_unfocused);
				}
			}
		}	
	}
	
	
}

/*
 * Lets the user pick a Bluetooth remote-control accessory, connect to it, and move on to the next
 * setup screen. At start, bonded devices whose names pass a fixed name filter fill the list. The
 * search button runs discovery, and a broadcast receiver appends matching unbonded devices, then
 * posts message 0 to the handler to refresh the list. Tapping a row calls connDevice, which asks
 * BluetoothControlService to connect and animates that row's indicator; the handler's messages 4
 * and 5 then set the indicator and clear the in-progress flag. The next button saves the chosen
 * device's address and resets DeviceCtrl before leaving.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.ctrl.adapter.PairedDevicesAdapter;
import com.pelvilix.live.ctrl.entities.CtrlDevice;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothConnectActivity extends Activity implements
		View.OnClickListener, PairedDevicesAdapter.IConnDevice {
	private Button nextStep;
	private Button moreChoice;
	private Button buyBtn;
	private Button searchBtn;
	private ListView pairedListView;
	private PairedDevicesAdapter mPairedDevicesAdapter;
	/**
	 * Shared by the adapter, setData and the receiver, so rows added during discovery show up
	 * after the adapter is notified; initView replaces this instance before setData fills it.
	 */
	private List<CtrlDevice> mPairedDeviceslist = new ArrayList<CtrlDevice>();
	private TextView tvConnectType;
	private ImageView imgview;
	private TextView tvPrompt;
	private AnimationDrawable mAnimationDrawable;
	private TextView showHead;
	/**
	 * Cleared when a search starts and set when message 0 reports an added device; if it is still
	 * false when discovery finishes, the "none found" toast is shown.
	 */
	private boolean isNewSearch = false;
	private BluetoothAdapter mBluetoothAdapter;
	private ProgressDialogUtils mDialog;
	/**
	 * The row last tapped in connDevice; message 4 passes it to the adapter as the connected
	 * device.
	 */
	private CtrlDevice operatorDevice = null;
	private ImageView iv;
	protected String TAG = BluetoothConnectActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setData, because it creates the list and fetches the Bluetooth
		// adapter that setData reads. The handler is given to the service last, once the views and
		// the adapter exist.
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		setContentView(R.layout.act_bluetooth_connect);
		initView();
		setData();
		setListener();
		BluetoothControlService.getInstance().setmHandler(mHandler);
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.top_center);
		tvTitle.setText("红外连接设置");
		imgview = (ImageView) findViewById(R.id.imgview);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvConnectType = (TextView) findViewById(R.id.tv_connect_type);
		nextStep = (Button) findViewById(R.id.next_step);
		moreChoice = (Button) findViewById(R.id.more_choice);
		buyBtn = (Button) findViewById(R.id.buy);
		showHead = (TextView) findViewById(R.id.head);
		searchBtn = (Button) findViewById(R.id.search);
		mPairedDeviceslist = new ArrayList<CtrlDevice>();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		pairedListView = (ListView) findViewById(R.id.paired_devices);

		// Registered here and unregistered in onDestroy, so discovery results reach this screen
		// only while it exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(mReceiver);
		// The service outlives this screen: it must not report to it once it is gone.
		if (BluetoothControlService.getInstance().getmHandler() == mHandler) {
			BluetoothControlService.getInstance().setmHandler(null);
		}
		super.onDestroy();
	}

	private void setData() {

		String connectType = DataUtils.getKeyStrValue(this,
				DataUtils.DEVICE_CONNECT_TYPE);
		imgview.setImageResource(R.drawable.bg_bluetooth_connect);
		String type = "";
		// The templates hold a literal "%S" that is swapped with String.replace rather than
		// formatted.
		String textType = "系统已匹配“%S”手机红外遥控方案";
		String textPrompt = "“%S”是由星河电子出品的蓝牙2.0转红外遥控的配件,请确保设备已通电,"
				+ "绿色指示灯会闪烁,并放置于被遥控设备前";
		String textHead = "请选择已匹配的配件，或者搜索新的“%S”";
		String textSearch = "搜索%S";
		// For example, "bttwo" selects the bg_blue2 image and its label for all four texts. Any
		// other value leaves the label empty and keeps the default image.
		if (connectType.equals("btfour")) {
			type = "遥控贴";
			imgview.setImageResource(R.drawable.bg_bluetooth_connect);
		}
		if (connectType.equals("bttwo")) {
			type = "遥控大师";
			imgview.setImageResource(R.drawable.bg_blue2);
		}
		tvConnectType.setText(textType.replace("%S", type));
		tvPrompt.setText(textPrompt.replace("%S", type));
		showHead.setText(textHead.replace("%S", type));
		searchBtn.setText(textSearch.replace("%S", type));
		mDialog = new ProgressDialogUtils(this);
		mDialog.setMessage("搜索" + type + "......");
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				if (Utility.isEmpty(device.getName())) {
					continue;
				}
				// The check is substring containment in the comma-joined list after trimming and
				// lowercasing. A name of " BLK " becomes "blk" and is kept, and so is any name
				// that is part of that string, such as "kan".
				if (!"blk,kukan,yaokan".contains(device.getName().trim()
						.toLowerCase())) {
					continue;
				}
				CtrlDevice ctrlDevice = new CtrlDevice();
				ctrlDevice.setAddr(device.getName() + "  " + device.getAddress());
				// Status 1 marks the bonded device whose address equals
				// BluetoothControlService.deviceName; every other bonded device gets 0.
				if (device.getAddress().equals(
						BluetoothControlService.deviceName)) {
					ctrlDevice.setStatus(1);
				} else {
					ctrlDevice.setStatus(0);
				}
				ctrlDevice.setObj(device);
				mPairedDeviceslist.add(ctrlDevice);
			}
		}
		mPairedDevicesAdapter = new PairedDevicesAdapter(
				this, mPairedDeviceslist);
		mPairedDevicesAdapter.setIConnDevice(this);
		pairedListView.setAdapter(mPairedDevicesAdapter);
	}

	private void doDiscovery() {
		// If Bluetooth is off, only the enable request (code 2) is sent, and the user must tap
		// search again to start discovery.
		if (Utility.isEmpty(mBluetoothAdapter)) {
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		} else {
			mDialog.sendMessage(1);
			isNewSearch = false;
			// Any running discovery is cancelled first, so each tap starts a fresh scan.
			if (mBluetoothAdapter.isDiscovering()) {
				mBluetoothAdapter.cancelDiscovery();
			}
			mBluetoothAdapter.startDiscovery();
		}
	}

	private void setListener() {
		nextStep.setOnClickListener(this);
		moreChoice.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	public void clickLeft(View view) {
		onBackPressed();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.next_step:
			// The adapter decides which row counts as connected. Without one, a toast is shown and
			// the screen stays.
			CtrlDevice ctrlDevice = mPairedDevicesAdapter.getConnCtrlDevice();
			if (!Utility.isEmpty(ctrlDevice)) {
				BluetoothDevice bluetoothDevice = ctrlDevice
						.getObj();
				DataUtils.setKeyValue(getApplicationContext(),
						DataUtils.CONN_DEVICEADDR, bluetoothDevice.getAddress());
				DeviceCtrl
						.getInstance(getApplicationContext(), mHandler)
						.resetDevice(getApplicationContext(), mHandler);
				// COME_FROM equal to 2 leads to MatchDeviceActivity; any other value leads to
				// SelectDeviceTypeActivity. CLEAR_TOP removes screens above the target if it is
				// already in the stack.
				if (DataUtils.getKeyIntValue(this, DataUtils.COME_FROM) == 2) {
					intent.setClass(this, MatchDeviceActivity.class);
				} else {
					intent.setClass(this, SelectDeviceTypeActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				UiUtility.showToast(getApplicationContext(), "请选择连接设备后在点击下一步");
			}
			break;
		case R.id.more_choice:
			intent.setClass(this, SelectDriverActivity.class);
			intent.putExtra("comefrom", "IrConnectActivity");
			startActivity(intent);
			break;
		case R.id.buy:
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://item.taobao.com/item.htm?id=18339955108");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.search:
			doDiscovery();
			break;
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because setData already listed them; the same name
				// filter then applies to the rest.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (Utility.isEmpty(device.getName())) {
						return;
					}
					if (!"blk,kukan,yaokan".contains(device.getName().trim()
							.toLowerCase())) {
						return;
					}
					String deviceInfo = device.getName() + "   "
							+ device.getAddress();
					CtrlDevice ctrlDevice = new CtrlDevice();
					ctrlDevice.setAddr(deviceInfo);
					ctrlDevice.setObj(device);
					// Status -1 marks rows found by discovery, as opposed to 0 and 1 for bonded
					// ones.
					ctrlDevice.setStatus(-1);
					// List.contains relies on CtrlDevice's equality. A device it treats as already
					// present is neither added again nor refreshed.
					if (!mPairedDeviceslist.contains(ctrlDevice)) {
						mPairedDeviceslist.add(ctrlDevice);
						mHandler.sendEmptyMessage(0);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Closes the progress dialog opened with 1 in doDiscovery.
				mDialog.sendMessage(-1);
				if (!isNewSearch) {
					UiUtility.showToast(context, getResources().getString(R.string.none_found));
				}
			}
		}
	};

	/**
	 * This handler is also passed to BluetoothControlService and DeviceCtrl, which can post to it.
	 * Everything it does runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String showValue = "";
			switch (msg.what) {
			case 0:
				isNewSearch = true;
				// setData normally creates the adapter already; this branch only builds one when
				// none exists.
				if (mPairedDevicesAdapter == null) {
					mPairedDevicesAdapter = new PairedDevicesAdapter(
							getApplicationContext(), mPairedDeviceslist);
					mPairedDevicesAdapter.setIConnDevice(BluetoothConnectActivity.this);
					pairedListView.setAdapter(mPairedDevicesAdapter);
				}
				mPairedDevicesAdapter.notifyDataSetChanged();
				break;
			// bluetooth device connected
			case 4:
				// The connected device's name comes from the "device_name" entry in the message's
				// bundle; a failure message carries its text under "toast".
				String showContent = (String) msg.getData().get("device_name");
				showValue = "连接到" + showContent;
				mPairedDevicesAdapter.updateData(operatorDevice);
				updateConnStatus(true, showValue);
				break;
			// bluetooth connection failed or lost
			case 5:
				mPairedDevicesAdapter.updateData(null);
				showValue = (String) msg.getData().get("toast");
				updateConnStatus(false, showValue);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Set when a connection starts and cleared in updateConnStatus, which messages 4 and 5 call.
	 * While it is true, taps on rows do nothing.
	 */
	private boolean processIng = false;

	public boolean openBlueService() {
		// Returns false and asks the user to enable Bluetooth (request code 2, handled in
		// onActivityResult) when it is off. The caller then stops, and the tap must be repeated
		// after enabling.
		boolean isStart = true;
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
			isStart = false;
		}
		return isStart;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				UiUtility.showToast(this, R.string.open_blue_success);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void connDevice(CtrlDevice ctrlDevice, View view) {
		// A tap while a connection is under way is ignored, so a later connected message (case 4)
		// marks the device being connected.
		if (mBluetoothAdapter == null) {
			return;
		}
		if (processIng) {
			return;
		}
		// Recorded before the Bluetooth check, so a tap that only triggers the enable request
		// still replaces the previous choice.
		operatorDevice = ctrlDevice;
		if (!openBlueService()) {
			return;
		}

		BluetoothDevice bluetoothDevice = ctrlDevice.getObj();
		processIng = true;
		BluetoothControlService.getInstance().connect(bluetoothDevice);
		// The tapped view is kept so updateConnStatus can swap its frame animation for a static
		// indicator once a result arrives.
		iv = (ImageView) view;
		iv.setImageResource(R.anim.control_indicatorframe);
		mAnimationDrawable = (AnimationDrawable) iv.getDrawable();
		mAnimationDrawable.start();

	}

	protected void updateConnStatus(boolean connStatus, String showValue) {
		// Runs for both success and failure. If no row view has been stored yet, only the toast is
		// shown.
		processIng = false;
		if (!Utility.isEmpty(iv)) {
			if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			if (connStatus) {
				iv.setImageResource(R.drawable.green_indicator);
			} else {
				iv.setImageResource(R.drawable.indicatordark);
			}
		}
		UiUtility.showToast(this, showValue);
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
}

/*
 * Chooses how the app connects to a controlled device: on create it either works out a connection
 * type itself and jumps straight to the matching connection screen, or shows a grid of types for
 * the user to pick. Both paths read the ctrl_driver string array, whose rows are parsed as key,
 * type, status and code type, with status 1 meaning usable. priorityUse and isInfrared flip rows
 * to usable in the ctrlDriver copy before init turns rows 1 onward into Driver items. The chosen
 * row's code type and type name are saved through DataUtils, and an UPDATE_AUDIO broadcast can
 * later re-enable or disable the audio row and move the selection.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.devices.Audio;
import com.pelvilix.live.devices.AudioHandler;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.devices.Devices;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private String model;
	private TextView topCenter;
	private GridView listdriver;
	private Button nextStepBtn;
	private TextView descConnect;
	/**
	 * Each row is split on commas; fields 0, 2 and 3 go through Integer.parseInt, so every row
	 * that gets parsed must hold numbers there.
	 */
	private String[] ctrlDriver;
	private DriverAdpater driverAdpater;

	private List<Driver> listDriver = new ArrayList<Driver>();
	private Driver selectedDriver;
	public static String UPDATE_AUDIO = "com.pelvilix.live.activity。SelectDriverActivity。update_audio";
	private String TAG = SelectDriverActivity.class.getSimpleName();
	/**
	 * Index into listDriver of the highlighted row, one less than its ctrlDriver row because init
	 * skips row 0.
	 */
	private int defautValue = 0;
	/**
	 * When true, onCreate skips the grid and forwards straight to a connection screen.
	 */
	private boolean isMatchConn = false;
	private DeviceCtrl mDeviceCtrl;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		// Registered before the early-finish branch, so onDestroy's unregister has a matching
		// register even when the activity finishes at once.
		registerReceiver(updateAudio, new IntentFilter(UPDATE_AUDIO));
		mHandler = new Handler();

		intent = this.getIntent();
		ctrlDriver = getResources().getStringArray(R.array.ctrl_driver);
		defautValue = ctrlDriver.length - 3;

		mDeviceCtrl = DeviceCtrl.getInstance(this, mHandler);

		// An explicit connModel extra wins; any value but "other" is taken as a known type and
		// matched directly.
		String connModel = intent.getStringExtra("connModel");
		if (!Utility.isEmpty(connModel)) {
			model = connModel;
			if (!"other".equals(model)) {
				isMatchConn = true;
			}
		} else {

			// Without the extra, start from the controller's model, let priorityUse detect audio,
			// infrared or bluetooth, then let a saved connect type override the model; a saved
			// "other" turns matching off. Rows that priorityUse enabled stay enabled even when the
			// saved type wins.
			model = mDeviceCtrl.getDeviceModel(this);
			String connType = DataUtils.getKeyStrValue(
					getApplicationContext(),
					DataUtils.DEVICE_CONNECT_TYPE);
			isMatchConn = priorityUse();
			if (!Utility.isEmpty(connType)) {
				model = connType;
				if ("other".equals(model)) {
					isMatchConn = false;
				}
			}
		}

		Log.i(TAG, " model:" + connModel + " isMatchConn:" + isMatchConn);
		
		///如果不是外部跳转再匹配连接
		if (!"IrConnectActivity".equals(intent.getStringExtra("comefrom"))
				&& isMatchConn) {
			
			// Saves the first row whose type equals model; if none matches, nothing is saved but
			// the forward below still happens.
			for (int i = 0; i < ctrlDriver.length; i++) {
				String[] driver = ctrlDriver[i].split(",");
				if (driver[1].equals(model)) { 
					DataUtils.setKeyValue(getApplicationContext(),
							DataUtils.DEVICE_CODE, driver[3]); 
					DataUtils.setKeyValue(getApplicationContext(),
							DataUtils.DEVICE_CONNECT_TYPE, driver[1]); 
					break;
				}
			}
			
			// forwardConnActivity only starts the next screen, so finish() is what closes this
			// one.
			forwardConnActivity(model);
			finish();
		} else {
			setContentView(R.layout.act_selectdriver);
			topCenter = (TextView) findViewById(R.id.top_center);
			
			listdriver = (GridView) findViewById(R.id.listdriver);
			topCenter.setText(R.string.select_driver);
			descConnect = (TextView) findViewById(R.id.desc_connect);
			nextStepBtn = (Button) findViewById(R.id.step_next);
			nextStepBtn.setOnClickListener(this);
			init();
		}
	}
	
	/**
	 * Checks types in a fixed order and returns true if any is usable. Audio goes first and sets
	 * model to "audio"; infrared is then checked against that model; bluetooth sets model to
	 * "bttwo" only if nothing earlier succeeded. For example, with audio usable and bluetooth
	 * connected, both rows are enabled but model stays "audio". Audio and bluetooth rows are found
	 * by position: third- and second-to-last.
	 */
	private boolean priorityUse() {

		boolean checkCanUse = false;

		Devices audio = new Audio(new AudioHandler(mHandler));

		if (audio.bCanUse()) {
			Log.e(TAG, " it is audio");
			//优先使用声音连接
			int audioIndex = ctrlDriver.length - 3;
			// Marks the row usable by rewriting its status field from 0 to 1 inside the row
			// string.
			ctrlDriver[audioIndex] = ctrlDriver[audioIndex].replace(",0,", ",1,");
			if(!checkCanUse)model = "audio";
			checkCanUse =  true;
		}
		
		//优先使用红外连接
		if(isInfrared()){
			checkCanUse =  true;
		}

		// 蓝牙已连接
		if (BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED) {
			Log.e(TAG, " it is blueTooth");
			int blueIndex = ctrlDriver.length - 2;
			ctrlDriver[blueIndex] = ctrlDriver[blueIndex].replace(",0,", ",1,");
			if(!checkCanUse)model = "bttwo";
			checkCanUse =  true;
		}

		return checkCanUse;
	}

	
	/**
	 * 检查是否能连接红外
	 */
	private boolean isInfrared(){
		
		boolean flag = false;
		
		// "uei" counts as usable without touching any row. Otherwise the first row with status 0
		// and type equal to model is enabled, saved as device code and connect type, and
		// highlighted (i - 1 maps the array row to its listDriver index). A row already at status
		// 1 never matches, so a type enabled earlier yields false.
		if (!"uei".equals(model)) {
			
			for (int i = 0; i < ctrlDriver.length; i++) {
				String[] strDriver = ctrlDriver[i].split(",");

				if (Integer.parseInt(strDriver[2]) == 0 && strDriver[1].equals(model)) {
					ctrlDriver[i] = ctrlDriver[i].replace(",0,", ",1,");
					DataUtils.setKeyValue(SelectDriverActivity.this,
							DataUtils.DEVICE_CODE, strDriver[3]);
					DataUtils.setKeyValue(SelectDriverActivity.this,
							DataUtils.DEVICE_CONNECT_TYPE, strDriver[1]);
					flag = true;
					defautValue = i - 1;
					break;
				}
			}
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	private void init() {
		// init listData
		for (int i = 1; i < ctrlDriver.length; i++) {
			Driver driver = new Driver();
			String[] strDriver = ctrlDriver[i].split(",");
			driver.setKey(Integer.parseInt(strDriver[0]));
			driver.setValue(strDriver[1]);
			if (strDriver[1].equals(model)) {
				defautValue = i - 1;
			}
			driver.setStatus(Integer.parseInt(strDriver[2]));
			driver.setCodeType(Integer.parseInt(strDriver[3]));
			listDriver.add(driver);
		}

		// get select item info
		try {
			// The description is the R.string field named "desc_true_" plus the type, found by
			// reflection. A missing field or out-of-range index is caught and logged, which can
			// leave selectedDriver null and the description unchanged.
			selectedDriver = listDriver.get(defautValue);
			descConnect.setText(R.string.class.getField(
					"desc_true_" + selectedDriver.getValue()).getInt(null));
		} catch (Exception e1) {
			Log.e(TAG, "error:" + e1.getMessage());
		}

		driverAdpater = new DriverAdpater(this, listDriver);
		listdriver.setAdapter(driverAdpater);
		listdriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemSelected(parent, position);
			}
		});
	}

	/**
	 * One grid row; its value is also the R.string field name for its label, and status is
	 * compared with STATUS_ENABLE.
	 */
	class Driver {
		public int STATUS_ENABLE = 1;
		public int STATUS_DISABLE = 0;
		private int key;
		private String value;
		private int status;
		private int codeType;

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getCodeType() {
			return codeType;
		}

		public void setCodeType(int codeType) {
			this.codeType = codeType;
		}
	}

	/**
	 * The highlight follows defautValue, not the last tap, so notifyDataSetChanged redraws it at
	 * defautValue.
	 */
	class DriverAdpater extends ArrayAdapter<Driver> {
		private LayoutInflater mInflater;
		private int width;

		public DriverAdpater(Context context, List<Driver> drviers) {
			super(context, R.layout.driver_item, drviers);
			mInflater = LayoutInflater.from(context);
			// Cells are square, a quarter of (screen width - 3).
			width = UiUtility.getWidth(SelectDriverActivity.this) - 3;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Driver driver = getItem(position);
			HodlerView mHodlerView;
			if (convertView == null) {
				mHodlerView = new HodlerView();
				convertView = mInflater.inflate(R.layout.driver_item, null);
				initWidget(convertView, mHodlerView);
				convertView.setTag(mHodlerView);

			} else {
				mHodlerView = (HodlerView) convertView.getTag();
			}
			if (position == defautValue) {
				mHodlerView.name
						.setBackgroundResource(R.drawable.bg_gridview_selected);
			} else {
				mHodlerView.name.setBackgroundResource(R.color.transparent);
			}

			try {
				// A missing string field is logged and leaves the label as it was; disabled rows
				// get half-white text.
				mHodlerView.name.setText(getResources().getString(
						R.string.class.getField(driver.getValue()).getInt(null)));

				if (driver.getStatus() == driver.STATUS_ENABLE) {
					mHodlerView.name
							.setTextColor(getResources().getColor(R.color.white));
				} else {
					mHodlerView.name.setTextColor(getResources().getColor(
							R.color.color_half_white));
				}
			} catch (Exception e) {
				Log.i(TAG, "error:" + e.getMessage());
			}

			return convertView;
		}

		private void initWidget(View convertView, HodlerView mHodlerView) {
			mHodlerView.name = (TextView) convertView
					.findViewById(R.id.driver_name);
			mHodlerView.name.setLayoutParams(new AbsListView.LayoutParams(width / 4, width / 4));
		}

		class HodlerView {
			TextView name;
		}

	}

	public void clickLeft(View view) {
		onBackPressed();
	}

	// 选择item
	private void onItemSelected(AdapterView<?> parent, int position) {

		// Updates selectedDriver and the description (desc_true_ for usable rows, desc_false_
		// otherwise), then repaints the visible cells. defautValue is left alone, so a later
		// adapter refresh moves the highlight back to it.
		listdriver.setSelection(position);
		try {
			selectedDriver = listDriver.get(position);
			String prefix = "desc_false_";
			if (selectedDriver.getStatus() == selectedDriver.STATUS_ENABLE) {
				prefix = "desc_true_";
			}

			descConnect.setText(R.string.class.getField(
					prefix + selectedDriver.getValue()).getInt(null));
		} catch (Exception e) {
			Log.i(TAG, "error:" + e.getMessage());
		}

		for (int i = 0; i < listdriver.getChildCount(); i++) {
			if (i == position) {
				parent.getChildAt(position).setBackgroundResource(
						R.drawable.bg_gridview_selected);

			} else {
				if (parent.getChildAt(i) != null) {
					parent.getChildAt(i).setBackgroundResource(
							R.color.transparent);
				}
			}
		}

	}

	private void forwardConnActivity(String connType) {
		Intent mIntent = new Intent();
		// "other" goes to device-type selection, "bttwo" or "btfour" to bluetooth, and any other
		// value to the infrared screen; a null type throws here.
		if (connType.equals("other")) {
			mIntent.setClass(this, SelectDeviceTypeActivity.class);
		} else if (connType.equals("bttwo") || connType.equals("btfour")) {
			mIntent.setClass(this, BluetoothConnectActivity.class);
		} else {
			mIntent.setClass(this, IrConnectActivity.class);
		}
		startActivity(mIntent);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.step_next:
			if (Utility.isEmpty(selectedDriver)) {
				Toast.makeText(SelectDriverActivity.this, "请选择一种方式",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only usable rows are saved and forwarded; the code type is stored as its decimal
				// string.
				if (selectedDriver.getStatus() == selectedDriver.STATUS_ENABLE) {

					DataUtils.setKeyValue(SelectDriverActivity.this,
							DataUtils.DEVICE_CODE,
							selectedDriver.getCodeType() + "");

					DataUtils.setKeyValue(SelectDriverActivity.this,
							DataUtils.DEVICE_CONNECT_TYPE,
							selectedDriver.getValue());

					forwardConnActivity(selectedDriver.getValue());
				} else {
					Toast.makeText(SelectDriverActivity.this, "不支持此方式，请选择其他方式",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}
	
	protected void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(updateAudio);
		super.onDestroy();
	};

	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(SelectDriverActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(SelectDriverActivity.this);
	}
	
	/**
	 * A flag above 0 selects the audio row, and 0 selects the bluetooth row.
	 */
	private BroadcastReceiver updateAudio = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Example: 6 ctrl_driver rows give listDriver 5 items, so size - 3 = 2 is the audio
			// row (array row 3) and size - 2 = 3 is bluetooth. The flag itself becomes the audio
			// row's status, so only exactly 1 shows it usable; a flag of 2 selects it yet leaves
			// it dimmed and refused on Next.
			int flag = intent.getIntExtra("flag", 0);

			if (flag > 0) {
				defautValue = listDriver.size() - 3;
			} else {
				defautValue = listDriver.size() - 2;
			}
			listDriver.get(listDriver.size() - 3).setStatus(flag);
			driverAdpater.notifyDataSetChanged();
			// Passing listdriver as the parent refreshes selectedDriver and the description just
			// as a tap would.
			onItemSelected(listdriver, defautValue);
		}
	};
}

/*
 * Lets the user pick a brand, step through that brand's candidate remote-control code groups
 * sending test codes, and save the group that works. Stored preferences fix the device type and,
 * when editing, the existing remote, before a DataThread loads brands off the UI thread and posts
 * results to mHandler, which then loads the brand's groups and shows the first test key through
 * setRemoteControl. The UEI back end (UEIDeviceData) is steered by SetupMapResult states in
 * showFunctionButton, while the Yaokan back end (YaokanDeviceData) walks fCodes keys and groups in
 * click and changeGroupIndex. A confirmed match opens ReNameDialog, whose callBack starts a save
 * thread; its DOWNLOAD_DETAILS_RC message closes the control screens and opens ControlActivity.
 * deviceData.groupIndex and deviceData.brc are state shared by most methods here.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.controls.FnamePopWindow;
import com.pelvilix.live.controls.service.AbstractDeviceData;
import com.pelvilix.live.controls.service.UEIDeviceData;
import com.pelvilix.live.controls.service.YaokanDeviceData;
import com.pelvilix.live.ctrl.adapter.CtrTestAdapter;
import com.pelvilix.live.ctrl.entities.FunctionCode;
import com.pelvilix.live.ctrl.view.ReNameDialog;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.Results;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.uei.control.SetupMapResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 匹配设备码库界面
 */
public class MatchDeviceActivity extends Activity implements CtrTestAdapter.Callback,
		View.OnClickListener, ReNameDialog.CallBackDialog {
	private String TAG = MatchDeviceActivity.class.getName();
	private LinearLayout testMain;
	/**
	 * Remote being edited, looked up in getData only when a stored device id exists; otherwise it
	 * stays null and the screen creates a new one.
	 */
	private RemoteControl mLocalRemoteControl;
	/**
	 * Replaced in getData from preferences or the edited remote; getTypeName may replace it again
	 * with the third field of the type row when deviceType is "5".
	 */
	private int typeId = 2;// 默认电视
	/**
	 * Second field of the matching R.array.type row; setViewData uses it to find the string
	 * resource named type and the drawable named "d_" plus type.
	 */
	private String type = "tv";
	private String serverDeciceId;
	/**
	 * Stored DEVICE_ID; empty means no existing remote, so the type comes from DEVICE_TYPE
	 * instead.
	 */
	private String lastDeviceId;
	private AbstractDeviceData deviceData;
	private BusinessRemoteControl mBusinessRemoteControl;
	private CtrTestAdapter mCtrTestAdapter;
	private TextView tvDeviceName, tvFname;
	private ProgressDialogUtils mDialog;
	private FnamePopWindow mFnamePopWindow;
	/**
	 * Function codes of the current group. In both non-OSM paths a code's id equals its slot,
	 * which click and getNextCodeIndex rely on when stepping to the next slot.
	 */
	private FunctionCode[] fCodes;
	/**
	 * Codes currently shown by the adapter; it starts with one entry and grows as the user
	 * confirms keys.
	 */
	private List<FunctionCode> listMap;
	private TextView deviceBrand;
	private Button exitBtn;
	/**
	 * Refreshed on every pre-draw and used to size the brand popup, as is height.
	 */
	private int width;
	private int height;
	private DataThread mDataThread;
	/**
	 * These constants serve both as DataThread download types and as mHandler message codes.
	 */
	private final int DOWNLOAD_ALL_FNAME = 1;// 下载所有品牌
	private final int DOWNLOAD_RC_OF_FNAME = 3;// 下载品牌对应的遥控器
	private final int FNAME_EMPTY = 4;
	private final int RC_OF_FNAME_EMPTY = 6;// fname下载成功后，为空
	private final int NETNOTWORK = 7;// 无网络
	private final int DOWNLOAD_DETAILS_RC = 12;
	private final int RC_NOT_ON_SERVER = 13;// 服务器上没有该遥控器
	/**
	 * Set by RC_NOT_ON_SERVER so the DOWNLOAD_DETAILS_RC that follows keeps the user on this
	 * screen instead of leaving.
	 */
	private boolean rcNotSaved = false;
	private TextView top_center;
	/**
	 * Chosen brand, passed to getDeviceResults to load that brand's groups.
	 */
	private Results brandResult = null;
	private int opreateType = 1;// 1:表示创建新数据，2：表示编辑旧遥控器数据。
	private Button forward, next;
	private String fnameAndType;
	private RelativeLayout layout;
	/**
	 * Lets getRemoteControlListPosition search for the edited remote only on the first group load;
	 * later brand changes start at group 0.
	 */
	private boolean isfirst = true;
	/**
	 * Name of the edited remote; when non-empty it replaces the back end's name in the rename
	 * dialog.
	 */
	private String mRemoteControlName = "";
	/**
	 * Value "5" selects the UEI back end and hides the previous/next buttons.
	 */
	private String deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auto_device);
		// Registering here lets popAllCtrActivity close this screen on exit or after saving.
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		// getData must run first because it sets typeId and type, which setViewData needs together
		// with the views found by initView.
		getData();
		initView();
		setViewData();
		setListener();
	}

	/**
	 * 根据typeId获取设备类型名称
	 */
	private void getTypeName() {
		// Rows are comma-separated and matched by prefix, so the first row starting with the
		// typeId digits wins; a row "2,tv,9" would set type to "tv" and, for UEI, typeId to 9.
		List<String> arrayDeviceType = Arrays.asList(getResources()
				.getStringArray(R.array.type));
		for (int i = 0; i < arrayDeviceType.size(); i++) {
			if (arrayDeviceType.get(i).startsWith(String.valueOf(typeId))) {
				String[] typeFields = arrayDeviceType.get(i).split(",");
				type = typeFields[1];
				if("5".equals(deviceType)){
					typeId = Integer.parseInt(typeFields[2]);
				}
				break;
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		tvFname = (TextView) findViewById(R.id.tv_fname);
		testMain = (LinearLayout) findViewById(R.id.test_mainlayout);
		deviceBrand = (TextView) findViewById(R.id.device_brand);
		top_center = (TextView) findViewById(R.id.top_center);
		exitBtn = (Button) findViewById(R.id.exit_btn);
		forward = (Button) findViewById(R.id.forward_btn);
		next = (Button) findViewById(R.id.next_btn);
		layout = (RelativeLayout) findViewById(R.id.layout);
		mDialog = new ProgressDialogUtils(this);
		mDialog.setMessage(getResources().getString(R.string.data_loading));
		ViewTreeObserver deviceBrandVto = deviceBrand.getViewTreeObserver();
		// Returning true lets each draw go ahead; the listener only records the measured width for
		// the popup.
		deviceBrandVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				width = deviceBrand.getMeasuredWidth();
				return true;
			}
		});
		ViewTreeObserver layoutVto = layout.getViewTreeObserver();
		layoutVto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The popup is kept 100 pixels shorter than the layout.
				height = layout.getMeasuredHeight() - 100;
				return true;
			}
		});

	}

	/**
	 * 获取数据库中的数据
	 */
	private void getData() {
		lastDeviceId = DataUtils.getKeyStrValue(this,
				DataUtils.DEVICE_ID);
		opreateType = DataUtils.getKeyIntValue(this,
				DataUtils.COME_FROM);
		deviceType = DataUtils.getKeyStrValue(this, DataUtils.DEVICE_CODE);// 使用uei时，需设置
		// Without a stored id, DEVICE_TYPE must hold a decimal number or parseInt throws.
		if (Utility.isEmpty(lastDeviceId)) {
			typeId = Integer.parseInt(DataUtils.getKeyStrValue(this,
					DataUtils.DEVICE_TYPE));
		} else {
			mBusinessRemoteControl = new BusinessRemoteControl(this);
			mLocalRemoteControl = mBusinessRemoteControl
					.getRemoteControl(lastDeviceId);
			// When the stored remote is found, its type and name override the defaults used later
			// for the type name and the rename dialog.
			if (!Utility.isEmpty(mLocalRemoteControl)) {
				typeId = Integer.parseInt(mLocalRemoteControl.getRcSBType());
				mRemoteControlName = mLocalRemoteControl.getRcName();
			}
		}
		getTypeName();
	}

	/**
	 * 获得本地遥控器品牌在品牌列表中的位置
	 */
	private int getFnamesListPosition(Brandname brandname) {
		// Returns 0 when there is no edited remote or no brand name contains its getRcNameCH
		// value; the first containing brand wins.
		int position = 0;
		if (!Utility.isEmpty(mLocalRemoteControl)) {
			String localName = mLocalRemoteControl.getRcNameCH();
			if (!Utility.isEmpty(brandname)
					&& !Utility.isEmpty(brandname.getResults())) {
				int size = brandname.getResults().size();
				for (int i = 0; i < size; i++) {
					if (brandname.getResults().get(i).getName().contains(localName)) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	/**
	 * 给控件数值赋值
	 */
	private void setViewData() {
		String connType = DataUtils.getKeyStrValue(this,
				DataUtils.DEVICE_CONNECT_TYPE);
		// Picks the back end that the rest of the screen calls through the AbstractDeviceData
		// fields and methods.
		if("5".equals(deviceType)){
			deviceData = new UEIDeviceData(this);
			forward.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}else{
			deviceData = new YaokanDeviceData(this);
			next.setVisibility(View.VISIBLE);
			forward.setVisibility(View.VISIBLE);
		}
		// Resets the device with the stored connection type and hands it mHandler.
		DeviceCtrl.getInstance(getApplicationContext(), mHandler).resetDevice(
				getApplicationContext(), mHandler, connType);
		if (opreateType == 1) {// 新建
			top_center.setText(R.string.create_new_remote_control_device);
		} else {
			top_center.setText(R.string.edit_remote_control_device);
		}

		// sendMessage(1) here and sendMessage(-1) in mHandler bracket each load.
		mDialog.sendMessage(1);
		mDataThread = new DataThread(DOWNLOAD_ALL_FNAME);
		mDataThread.start();
		// Reflection finds the label and icon by the type name; a missing resource throws and is
		// only logged, leaving the default label in place.
		try {
			Class<R.string> rString = R.string.class;
			Class<R.drawable> rDrawable = R.drawable.class;
			Field drawableField = rDrawable.getField("d_" + type);
			Field strField = rString.getField(type);
			tvDeviceName.setText(getResources().getString(strField.getInt(null)));
			tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0,
					drawableField.getInt(null), 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "error:" + e.getMessage());
		}
	}

	private void setListener() {
		exitBtn.setOnClickListener(this);
		deviceBrand.setOnClickListener(this);
		forward.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	/**
	 * 下载数据
	 * 
	 * @param downloadtype
	 */
	private void dowmload(int downloadtype) {
		// Runs on a DataThread and reports only by posting to mHandler, so views are updated on
		// the handler's thread.
		switch (downloadtype) {
		case DOWNLOAD_ALL_FNAME:// 下载品牌
			try {
				// Success posts the brand list as msg.obj; an empty result or any exception posts
				// FNAME_EMPTY instead.
				Brandname brandname = deviceData.getDeviceBrands(typeId);
				if (Utility.isEmpty(brandname)
						|| Utility.isEmpty(brandname.getResults())) {
					mHandler.sendEmptyMessage(FNAME_EMPTY);
					return;
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_ALL_FNAME;
					msg.obj = brandname;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.e(TAG, "error:" + e.getMessage());
				mHandler.sendEmptyMessage(FNAME_EMPTY);
			}
			break;
		case DOWNLOAD_RC_OF_FNAME:// 下载品牌对应的遥控器
			try {
				// The success message carries no payload; the handler reads the groups back from
				// deviceData.brc.
				BrandnameRemoteControl brandnameRemoteControl = deviceData
						.getDeviceResults(typeId, brandResult);
				if (Utility.isEmpty(brandnameRemoteControl)
						|| Utility.isEmpty(brandnameRemoteControl.getResults())) {
					mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
					return;
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_RC_OF_FNAME;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.e(TAG, "error:" + e.getMessage());
				mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
			}
			break;
		case DOWNLOAD_DETAILS_RC:// 下载遥控器
			try {
				// Both branches save with the current group index, the shown brand text and the
				// stored device id.
				if (opreateType == 1) {// 新创建时，
					deviceData.insertOrUpdateDevice("" + typeId, deviceData
							.groupIndex, deviceBrand.getText().toString(),
							lastDeviceId, serverDeciceId, mHandler);
				} else {// 更新数据
					deviceData.insertOrUpdateDevice("" + typeId, deviceData
							.groupIndex, deviceBrand.getText().toString(),
							lastDeviceId, serverDeciceId, mHandler);
				}
				// Sent once insertOrUpdateDevice returns; an exception posts FNAME_EMPTY, so the
				// user sees the brand failure toast.
				mHandler.sendEmptyMessage(DOWNLOAD_DETAILS_RC);
			} catch (Exception e) {
				Log.e(TAG, "error:" + e.getMessage());
				mHandler.sendEmptyMessage(FNAME_EMPTY);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示遥控器的测试按键
	 * 
	 * @param remoteControl
	 */
	public void setRemoteControl(RemoteControl remoteControl) {
		// A null remote leaves the test area unchanged.
		if (!Utility.isEmpty(remoteControl)) {
			testMain.removeAllViewsInLayout();
			ListView listView = new ListView(this);
			listView.setDivider(null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 10;
			listView.setLayoutParams(params);
			listMap = new ArrayList<FunctionCode>();
			HashMap<String, String> hashMap = null;
			if (!Utility.isEmpty(remoteControl.getRcDatas())) {
				hashMap = remoteControl.getRcDatas();
				Set<String> keys = hashMap.keySet();
				// fCodes is filled in one of three ways depending on the back end and on
				// isOSMMode.
				fCodes = new FunctionCode[hashMap.size()];
				if(!deviceData.isOSMMode(typeId)){//不是uei切换方式
					// For UEI the map values are slot numbers, so each code lands at the slot its
					// value names.
					if (deviceData instanceof UEIDeviceData) {
						for (String key : keys) {
							int index = Integer.valueOf(hashMap.get(key));
							FunctionCode code = new FunctionCode(index, key);
							fCodes[index] = code;
						}
					} else {
						// Type 7 gets a single Power code with id 0.
						if(typeId==7){//电源，只给一个功能码
							fCodes = new FunctionCode[1];
							FunctionCode code = new FunctionCode(0,"Power");
							fCodes[0] = code;
						}else{
							// Yaokan codes take the HashMap's iteration order, and each code's id
							// is its position.
							Iterator<String> iKeys = keys.iterator();
							for (int i = 0; i < keys.size(); i++) {
								FunctionCode code = new FunctionCode(i, iKeys.next());
								fCodes[i] = code;
							}
						}
					}
				}else{
					// In OSM mode the id comes from the map value while the slot follows iteration
					// order.
					Iterator<String> keysIterator = keys.iterator();
					for (int i = 0; i < keys.size(); i++) {
						String key = keysIterator.next();
						int index = Integer.valueOf(hashMap.get(key));
						FunctionCode code = new FunctionCode(index, key);
						fCodes[i] = code;
					}
				}
				// Only the first code is shown at first; click adds the rest one by one.
				if (!Utility.isEmpty(fCodes))
					listMap.add(fCodes[0]);
				mCtrTestAdapter = new CtrTestAdapter(this, listMap,
						this.deviceData);
				mCtrTestAdapter.setCallback(this);
				mCtrTestAdapter.setType("" + typeId);
				listView.setAdapter(mCtrTestAdapter);
				testMain.addView(listView);
				testMain.invalidate();
			}
			if (Utility.isEmpty(remoteControl)) {
				testMain.removeAllViewsInLayout();
			}
		}
		// Resets the attempt counter shown by the UEI move methods.
		this.index = 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvilix.live.ctrl.adapter.CtrTestAdapter.Callback#testOnClick(java.lang.String)
	 */
	@Override
	public void testOnClick(String key) {
		// Both back ends test against the group at groupIndex; UEI takes the key as an integer,
		// Yaokan as the label string.
		if(deviceData instanceof UEIDeviceData){
			deviceData.sendTestIRData(typeId, deviceData.brc.getResults().get(deviceData.groupIndex), Integer.parseInt(key));
		}else{
			deviceData.sendTestIRData(typeId, deviceData.brc.getResults().get(deviceData.groupIndex), key);
		}
	}

	/*
	 * (non-Javadoc) 是否点击是或否
	 * 
	 * @see com.pelvilix.live.ctrl.adapter.CtrTestAdapter.Callback#click(boolean)
	 */
	@Override
	public void click(boolean yes) {
		// In OSM mode the UEI back end returns the next SetupMapResult for the answer and
		// showFunctionButton acts on it; an unknown state is only logged.
		if(deviceData.isOSMMode(typeId)){
			if(deviceData instanceof UEIDeviceData){
				SetupMapResult mapState = deviceData.getDataByYes(yes, null);
					try {
						showFunctionButton(mapState, yes);
					} catch (Exception e) {
						Log.e(TAG, "error:"+e.getMessage());
					}
			}
		}else{
			if (yes) {
				// The code after the last one shown is next (a code's id is its index in fCodes).
				int nextIndex = listMap.get(listMap.size() - 1).getId() + 1;
				if (nextIndex < fCodes.length) {
					FunctionCode funCode = fCodes[nextIndex];
					if (funCode.getLabel().endsWith("_r")) {// _r:被保存过
						// Codes ending in _r were saved before and are skipped; with none left the
						// rename dialog opens instead.
						int index = getNextCodeIndex(funCode);
						// Example: labels [Power, Vol_r, Mute] with Power shown give nextIndex 1;
						// Vol_r is skipped and getNextCodeIndex returns 2, so Mute is shown. It
						// returns -1 when nothing is left, and that opens the rename dialog.
						if (index > 0) {
							listMap.add(fCodes[index]);// 添加下一个不含_r的数据
						} else {// 没有找到对应的，则打开重命名界面
							openReNameDialog();
						}
					} else {
						listMap.add(funCode);
					}
					mCtrTestAdapter.notifyDataSetChanged();
				} else {// 全部添加完后
					openReNameDialog();
					return;
				}

			} else {// 否
				// Rejecting the last group fails without wrapping: with 3 groups, groupId 2 meets
				// 2 >= 2 and ends matching, while groupId 1 moves on to group 2.
				int groupId = deviceData.groupIndex;
				List<RemoteControl> listRemoteControls = deviceData.brc.getResults();
				if (Utility.isEmpty(listRemoteControls)
						|| groupId >= listRemoteControls.size() - 1) {
					setupMapFailed();
					return;
				} else {
					changeGroupIndex(true);
				}
			}
		}
	}

	/**
	 * 当前可用ID
	 * 
	 * @param code
	 */
	public int getNextCodeIndex(FunctionCode code) {
		// Scans forward from the code's own slot and returns the id of the first code whose label
		// has no "_r" anywhere in it, or -1.
		int currIndex = code.getId();
		int max = fCodes.length;
		int index = -1;
		if (currIndex < max) {
			for (int i = currIndex; i < max; i++) {
				FunctionCode currCode = fCodes[i];
				if (!currCode.getLabel().contains("_r")) {
					index = currCode.getId();
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Attempt counter shown before the brand in tvFname during UEI matching.
	 */
	private int index = 0;

	/**
	 * 跳转到下一组测试
	 */
	private void moveToNextGroupTest(SetupMapResult mapState){
		if (deviceData instanceof UEIDeviceData) {
			// Replaces the shown keys with the single new test key and counts one more attempt.
			SetupMapResult result = deviceData.moveToNextTest();// 再次搜索，并准备好
			Log.e("wave", "moveToNextGroupTest: label:" + result.FunctionLabel);
			listMap.clear();
			FunctionCode code = new FunctionCode(result.FunctionId,
					result.FunctionLabel);
			listMap.add(code);// 默认添加第一个
			mCtrTestAdapter.notifyDataSetChanged();
			// The label is the attempt count, ten spaces, then the brand.
			String showname = (++index) + "          " + deviceBrand.getText().toString();
			tvFname.setText(showname);
		}
	}
	
	/**
	 * 跳到下一个测试
	 */
	private void moveToNextKeyTest(SetupMapResult mapState,boolean yes){
		if (deviceData instanceof UEIDeviceData) {
			SetupMapResult result = deviceData.moveToNextTest();// 找到确定的keyid
			Log.e("wave", "moveToNextKeyTest: label:" + result.FunctionLabel);
			FunctionCode code = new FunctionCode(result.FunctionId,
					result.FunctionLabel);
			// A yes adds the next key under the confirmed ones; a no replaces the last shown key
			// and counts a new attempt.
			if(yes){
				listMap.add(code);// 添加当前的功能
			}else{
				listMap.set(listMap.size()-1, code);
				String nameBrand = deviceBrand.getText().toString();
				String showname= (++index) + "          " + nameBrand;
				if(!Utility.isEmpty(mHandler)){
					mHandler.sendMessage(mHandler.obtainMessage(14, showname));
				}
			}
			mCtrTestAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 匹配失败
	 */
	private void setupMapFailed(){
		// Clearing the list removes every test key, so the user can only pick another brand or
		// group.
		listMap.clear();
		mCtrTestAdapter.notifyDataSetChanged();
		Toast.makeText(this, "没有找到对应的设备", Toast.LENGTH_LONG).show();
	}

	/**
	 * 添加当前数据
	 */
	private void addCurrentCodeset() {
		// The stored DEVICE_ID is cleared right away; the save still uses lastDeviceId, read in
		// getData.
		mDialog.sendMessage(1);
		mDataThread = new DataThread(DOWNLOAD_DETAILS_RC);
		mDataThread.start();
		DataUtils.setKeyValue(this, DataUtils.DEVICE_ID, null);// 清空数据
	}

	/**
	 * 根据匹配状态显示按钮
	 */
	public void showFunctionButton(SetupMapResult mapState,boolean yes) throws Exception {
		Log.i("wave", "State S:" + mapState + " label:" +
				mapState.FunctionLabel + " status:" + mapState.Status);
		// Statuses 0 and 1 start a new group, 2 moves to the next key, 3 and 4 fail, and 5 to 7
		// are a match; any other status throws, and click catches it.
		switch (mapState.Status) {
			case 0:
			case 1:
				moveToNextGroupTest(mapState);
				break;
			case 2:
				moveToNextKeyTest(mapState,yes);
				break;
			case 3:
			case 4:
				setupMapFailed();
				break;
			case 5:
			case 6:
			case 7:
				openReNameDialog();
				break;
			default:
				throw new Exception("Unexpected setup map state: " + mapState);
		}
	}

	/**
	 * 后退
	 * 
	 * @param view
	 */
	public void clickLeft(View view) {
		onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		String nameBrand = deviceBrand.getText().toString();
		switch (v.getId()) {
		case R.id.next_btn:// 下一个
			changeGroupIndex(true);
			break;
		case R.id.device_brand:
			// An empty brand label means the brand list has not loaded.
			if (Utility.isEmpty(nameBrand)) {
				UiUtility.showToast(this, R.string.app_data_empty);
				return;
			}
			// The popup exists only after dealwithBrandname has received a brand list.
			if (!Utility.isEmpty(mFnamePopWindow)) {
				mFnamePopWindow.setWidth(width);
				mFnamePopWindow.setHeight(height);
				mFnamePopWindow.show(v);
			}
			getFnameclickData();
			break;
		case R.id.forward_btn:// 上一个 
			changeGroupIndex(false);
			break;
		case R.id.exit_btn:
			// Exit clears the stored id and closes every registered control screen.
			DataUtils.setKeyValue(this, DataUtils.DEVICE_ID, null);
			PelvilixActivityManager.getScreenManager().popAllCtrActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 获得品牌对应的标识
	 */
	private void getFnameclickData() {
		mFnamePopWindow.getFnamesLv().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Builds brandResult from the tapped row, with its list position as id,
						// then loads that brand's groups.
						TextView tvName = (TextView) view
								.findViewById(R.id.tv_name);
						TextView tvShowName = (TextView) view
								.findViewById(R.id.tv_showname);
						String showName = tvShowName.getText().toString();
						deviceBrand.setText(showName);
						brandResult = new Results();
						brandResult.setId(position);
						brandResult.setName(tvName.getText().toString());
						brandResult.setShowName(showName);
						if (!Utility.isEmpty(mFnamePopWindow))
							mFnamePopWindow.dismiss();
						mDialog.setMessage(getResources().getString(
								R.string.data_loading));
						mDialog.sendMessage(1);
						mDataThread = new DataThread(DOWNLOAD_RC_OF_FNAME);
						mDataThread.start();
					}
				});
	}

	/**
	 * 改变参数
	 * 
	 * @param isAdd
	 *            true:增加，flase:减少
	 */
	private void changeGroupIndex(boolean isAdd) {
		// Wraps both ways: with 3 groups, next from 2 gives 0 and previous from 0 gives 2.
		int groupId = deviceData.groupIndex;
		List<RemoteControl> listRemoteControls = deviceData.brc.getResults();
		// The group index wraps both ways.
		if (isAdd) {
			groupId++;
			if (groupId == listRemoteControls.size()) {
				groupId = 0;
			}
		} else {
			if (--groupId == -1) {
				groupId = listRemoteControls.size() - 1;
			}
		}
		// setRemoteControl gets null when the index is out of range; the clamps below keep
		// groupIndex inside the list before deviceData is told.
		boolean indexExist = false;
		if (groupId >= 0 && groupId < listRemoteControls.size()) {
			indexExist = true;
		}
		setRemoteControl(indexExist ? listRemoteControls.get(groupId) : null);
		if (groupId < 0) {
			groupId = 0;
		}
		if (groupId > listRemoteControls.size() - 1 && groupId > 0) {
			groupId = listRemoteControls.size() - 1;
		}
		deviceData.groupIndex = groupId;
		// Then deviceData switches to the new group through changeCodeIndex, and setText refreshes
		// the position label.
		deviceData.radixMinus = false;
		deviceData.changeCodeIndex(deviceData.groupIndex);
		setText();
	}

	class DataThread extends Thread {
		private int downloadtype;

		public DataThread(int downloadtype) {
			this.downloadtype = downloadtype;
		}

		@Override
		public void run() {
			super.run();
			// Only the Yaokan back end is checked for a network; with none, NETNOTWORK is posted
			// and nothing downloads.
			if (deviceData instanceof YaokanDeviceData) {
				if (!Utility.isNetworkAvailable(MatchDeviceActivity.this)) {
					mHandler.sendEmptyMessage(NETNOTWORK);
					return;
				}
			}
			dowmload(downloadtype);
		}
	}

	/*
	 * @see
	 * com.pelvilix.live.ctrl.view.ReNameDialog.CallBackDialog#callBack(java.lang.
	 * String)
	 */
	@Override
	public void callBack(String name) {
		// Stores the chosen name in preferences, then starts the save.
		DataUtils.setKeyValue(getApplicationContext(),
				DataUtils.DEVICE_NAME, name);
		addCurrentCodeset();
	}

	/**
	 * 打开重命名对话框
	 */
	private void openReNameDialog() {
		// Shows the back end's current device name, or the edited remote's name when one was
		// loaded.
		String deviceName = deviceData.getCurrDeviceName();
		if (!Utility.isEmpty(mRemoteControlName))
			deviceName = mRemoteControlName;
		ReNameDialog nameDialog = new ReNameDialog(this, deviceName);
		nameDialog.setBackDialog(this);
		nameDialog.show();
	}

	/**
	 * 设置上一个和下一个中间文本显示
	 */
	private void setText() {
		String name = "";
		RemoteControl currFromServerRC = null;
		if (!Utility.isEmpty(deviceData.brc.getResults())) {
			currFromServerRC = deviceData.brc.getResults().get(
					deviceData.groupIndex);
		}
		if (!Utility.isEmpty(currFromServerRC)
				&& !Utility.isEmpty(currFromServerRC.getRcName()))
			name = currFromServerRC.getRcName().replace("\n", " ");
		// Example: groupIndex 1 of 3 groups named "A\nB" shows "2/3  A B".
		int size = deviceData.brc.getResults().size();
		// Shows position/count and name, or 0/0 for an empty list.
		fnameAndType = ((size > 0) ? deviceData.groupIndex + 1 : 0)
				+ "/" + size + "  " + name;
		tvFname.setText(fnameAndType);
	}

	/**
	 * 处理handler数据
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {// 数据下载
			case DOWNLOAD_ALL_FNAME:// 品牌下载成功
				Brandname brandname = (Brandname) msg.obj;
				dealwithBrandname(brandname);
				break;
			case DOWNLOAD_RC_OF_FNAME:
				mDialog.sendMessage(-1);
				// When editing, the first load jumps to the group named like the edited remote.
				if (opreateType == 2) {
					deviceData.groupIndex = getRemoteControlListPosition();
				}
				setText();
				setRemoteControl(deviceData.brc.getResults().get(
						deviceData.groupIndex));
				break;
			case FNAME_EMPTY:// 品牌下载
				mDialog.sendMessage(-1);
				deviceBrand.setText("");
				Toast.makeText(MatchDeviceActivity.this, "品牌下载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case RC_OF_FNAME_EMPTY:// 品牌下载对应遥控器失败
				mDialog.sendMessage(-1);
				Toast.makeText(MatchDeviceActivity.this, "数据下载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case NETNOTWORK:
				mDialog.sendMessage(-1);
				UiUtility.showToast(MatchDeviceActivity.this, R.string.newwork_is_ok);
				break;
			case RC_NOT_ON_SERVER:// the save thread still sends DOWNLOAD_DETAILS_RC after this
				rcNotSaved = true;
				Toast.makeText(MatchDeviceActivity.this, "服务器上没有该遥控器，未能保存",
						Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_DETAILS_RC:// 遥控器
				mDialog.sendMessage(-1);
				if (rcNotSaved) {
					rcNotSaved = false;
					break;
				}
				// Closes the control screens and opens ControlActivity, clearing activities above
				// it.
				PelvilixActivityManager.getScreenManager().popAllCtrActivity();
				Intent intent = new Intent(MatchDeviceActivity.this,
						ControlActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
	};

	private void dealwithBrandname(Brandname brandname) {
		if (!Utility.isEmpty(brandname)
				&& !Utility.isEmpty(brandname.getResults())) {
			List<Results> fnames = new ArrayList<Results>();
			fnames = brandname.getResults();
			if (Utility.isEmpty(mFnamePopWindow)) {
				mFnamePopWindow = new FnamePopWindow(this, fnames);
			} else {
				mFnamePopWindow.setFnames(fnames);
			}
			// Creating picks the first brand; editing picks the brand matched by
			// getFnamesListPosition.
			if (opreateType == 1) {
				brandResult = fnames.get(0);
				deviceBrand.setText(fnames.get(0).getShowName());
			} else {// 编辑
				brandResult = fnames.get(getFnamesListPosition(brandname));
				deviceBrand.setText(fnames
						.get(getFnamesListPosition(brandname)).getShowName());
			}
			// The progress dialog shown by setViewData stays up until the DOWNLOAD_RC_OF_FNAME
			// message hides it.
			mDataThread = new DataThread(DOWNLOAD_RC_OF_FNAME);
			mDataThread.start();
		} else {
			UiUtility.showToast(this, R.string.app_data_empty);
			deviceBrand.setText("");
			// Clears the previous brand's groups so later reads of deviceData.brc see an empty
			// list.
			deviceData.brc.getResults().clear();
			mDialog.sendMessage(-1);
		}
	}

	/**
	 * 获得fname对应的数据
	 * 
	 * @return
	 */
	private int getRemoteControlListPosition() {
		// Matches by exact name and falls back to 0; after the first call it always returns 0.
		int position = 0;
		if (isfirst && !Utility.isEmpty(deviceData.brc.getResults())) {
			int size = deviceData.brc.getResults().size();
			for (int i = 0; i < size; i++) {
				if (mRemoteControlName.equals(deviceData.brc.getResults()
						.get(i).getRcName())) {
					position = i;
					break;
				}
			}
		}
		isfirst = false;
		return position;
	}

	@Override
	public void onBackPressed() {
		// Clears the stored id so the next visit does not load this remote.
		DataUtils.setKeyValue(this,
				DataUtils.DEVICE_ID, null);
		super.onBackPressed();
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

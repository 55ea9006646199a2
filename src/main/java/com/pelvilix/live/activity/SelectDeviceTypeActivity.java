/*
 * Lists the device types from the R.array.type string array in a grid and routes the user on each
 * tap. Every tap stores the tapped type id under DEVICE_TYPE, and the Boolean tag on the name view
 * decides whether the type is supported or only a toast is shown. If the stored connection type is
 * "other" and COME_FROM is 1, a RemoteControl record is created here and ControlActivity opens.
 * Otherwise type "1" with no stored provider goes to ProvidereditActivity, and every other case
 * goes to MatchDeviceActivity. The exit button pops the control-activity stack this screen is
 * pushed onto.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.adapter.SelectDeviceTypeAdapter;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.Arrays;
import java.util.List;

public class SelectDeviceTypeActivity extends Activity {
	private Button exitBtn;
	private SelectDeviceTypeAdapter mDeviceTypeAdapter;//选择设备适配器
	private GridView gvDeviceType;//选择设备布局
	private List<String> arrayDeviceType;//数据源
	private BusinessRemoteControl remoteControl;//遥控器数据库操作

	private String TAG = SelectDeviceTypeActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_device_type);
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);

		// Built once in onCreate and used only by insertRemoteContrl.
		remoteControl = new BusinessRemoteControl(getApplicationContext());

		initView();
		setListener();
	}
	private void initView() {
		// Arrays.asList gives a fixed-size list backed by the resource array; it is the adapter's
		// data source.
		arrayDeviceType = Arrays.asList(getResources().getStringArray(R.array.type));

		((TextView) findViewById(R.id.top_center)).setText("选择遥控设备类型");
		exitBtn = (Button)findViewById(R.id.exit_btn);
		gvDeviceType = (GridView) findViewById(R.id.gv_device_type);

		mDeviceTypeAdapter = new SelectDeviceTypeAdapter(this, arrayDeviceType);
		gvDeviceType.setAdapter(mDeviceTypeAdapter);
	}
	private void setListener() {
		exitBtn.setOnClickListener(new ButtonOnClickListener());
		gvDeviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id and name are read from the tapped cell's views rather than from
				// arrayDeviceType.
				final TextView tvDeviceTypeId = (TextView) view.findViewById(R.id.tv_device_type_id);
				final TextView tvDeviceTypeName = (TextView) view.findViewById(R.id.tv_device_type_name);

				String device_type = tvDeviceTypeId.getText().toString();
				String typeName = tvDeviceTypeName.getText().toString();
				// Written before the support check, so an unsupported tap also overwrites
				// DEVICE_TYPE.
				DataUtils.setKeyValue(SelectDeviceTypeActivity.this, DataUtils.DEVICE_TYPE, device_type);

				boolean isUse = (Boolean) tvDeviceTypeName.getTag();
				if (isUse) {
					Intent mIntent = new Intent();

					String connType = DataUtils.getKeyStrValue(getApplicationContext(), DataUtils.DEVICE_CONNECT_TYPE);
					int addType = DataUtils.getKeyIntValue(SelectDeviceTypeActivity.this, DataUtils.COME_FROM);
					// Example: connType "other" with COME_FROM 1 inserts the record and skips
					// matching, while "other" with COME_FROM 0 falls through to the provider and
					// match branch.
					if("other".equals(connType) && addType == 1) {
						insertRemoteContrl(device_type, typeName, connType);
						mIntent.setClass(SelectDeviceTypeActivity.this, ControlActivity.class);
						// With CLEAR_TOP, if ControlActivity is already in the task, the
						// activities above it are closed instead of a second copy being stacked.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						finish();
					} else {
						String providerName =  DataUtils.getProvider(getApplicationContext());
						// String.valueOf(1) is "1", so only that type id is checked for a stored
						// provider.
						if(device_type.equals(String.valueOf(1)) && Utility.isEmpty(providerName)) {
							mIntent.setClass(SelectDeviceTypeActivity.this, ProvidereditActivity.class);
							startActivity(mIntent);
						} else {
							mIntent.setClass(SelectDeviceTypeActivity.this, MatchDeviceActivity.class);
							startActivity(mIntent);
						}
					}
				} else {
					Toast.makeText(SelectDeviceTypeActivity.this, "暂不支持此种设备", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void insertRemoteContrl(String device_type, String typeName, String connType) {
		String connAddr = DataUtils.getKeyStrValue(getApplicationContext(), DataUtils.CONN_DEVICEADDR);
		try {
			RemoteControl control = new RemoteControl();
			control.setServerId("");
			control.setRcName("默认"+typeName);
			control.setRcNameCH("默认"+typeName);
			control.setSource("Y");
			control.setRcSBType(device_type);
			control.setConnType(connType);
			control.setDeviceAddr(connAddr);
			// The record's id is read only after this call and is then stored through
			// DataUtils.stroedeviceId.
			remoteControl.insertRemoteControl(control, "", true);
			DataUtils.stroedeviceId(control.getRcId(), getApplicationContext());
			Log.i(TAG, "insert RemoteControl is successed");
		} catch(Exception e) {
			Log.i(TAG, "insert RemoteControl is failed");
		}
	}

	/**
	 * 状态栏返回按钮
	 * 
	 * @param view
	 */
	public void clickLeft(View view) {
		// Public with a View parameter so a layout can bind it by its onClick name.
		onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Utility.onResume(SelectDeviceTypeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(SelectDeviceTypeActivity.this);
	}
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only exit_btn is handled; any other view id reaches default and does nothing.
			switch (v.getId()) {
			case R.id.exit_btn:
				PelvilixActivityManager.getScreenManager().popAllCtrActivity();
				break;

			default:
				break;
			}
		}
	}

}

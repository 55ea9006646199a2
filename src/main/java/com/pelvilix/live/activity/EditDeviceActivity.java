/*
 * Shows the remote-control device whose id DataUtils holds and lets the user create, edit or
 * delete a device. onCreate pushes the activity onto PelvilixActivityManager's control stack,
 * sizes the advanced-setting area, loads the current device and the full remote list, then wires
 * the buttons and scroll listener. Create and edit both open SelectDriverActivity after writing
 * COME_FROM (1 or 2) and DEVICE_ID to DataUtils. Delete asks for confirmation, removes the device,
 * picks a replacement STB device if needed, broadcasts the change and finishes. Scrolling fades
 * the more_setting label.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.controls.CustScrollView;
import com.pelvilix.live.ctrl.view.AdvancedSetting;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.quickset.UEIQuicksetAppManager;
import com.pelvilix.live.quickset.UEIQuicksetAppServer;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * 设备编辑界面
 * 
 * 
 */
public class EditDeviceActivity extends Activity implements View.OnClickListener,CustScrollView.OnScrollListener{
	private String TAG = EditDeviceActivity.class.getName();	
	int lastScrollY = 0;
	private Button createDevice,updateDevice,deleteDevice;
	private String deviceId, name;
	private TextView deviceName,more_setting;
	private List<RemoteControl> remoteControls;
	private BusinessRemoteControl mBusinessRemoteControl;
	/**
	 * Loaded in getData; the edit branch of onClick reads its connection type.
	 */
	private RemoteControl currRemoteCtrl;
	private CustScrollView scrollview;
	private AdvancedSetting adSetting;
	private LinearLayout childLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_control_device);
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		// initComponent must run before getData, which writes into deviceName.
		initComponent();
		getData();
		setListener();
	}

	private void getData() {
		deviceId = DataUtils.getdeviceId(this);
		mBusinessRemoteControl = new BusinessRemoteControl(this);
		// The full list is loaded here, and again just before a delete; its size then tells
		// whether the last remote was removed.
		remoteControls = mBusinessRemoteControl.getRemoteControlList(null);
		currRemoteCtrl = mBusinessRemoteControl.getRemoteControl(deviceId);
		if (!Utility.isEmpty(currRemoteCtrl)) {
			// Concatenating with an empty string turns a null name into the text "null" instead of
			// throwing.
			name = "" + currRemoteCtrl.getRcName();
			deviceName.setText(name);
		}else{
			Log.e(TAG, "当前设备为空");
		}
		Log.e(TAG, "deviceId:" + deviceId);
	}

	

	private void initComponent() {
		this.deviceName = (TextView) findViewById(R.id.device_name);
		this.updateDevice = (Button) findViewById(R.id.update_device);
		this.createDevice = (Button) findViewById(R.id.create_device);
		this.deleteDevice = (Button) findViewById(R.id.delete_device);
		((TextView) findViewById(R.id.top_center)).setText(R.string.new_or_edit_device);
		scrollview = (CustScrollView) findViewById(R.id.scrollview);
		more_setting=(TextView) findViewById(R.id.more_setting);
		childLayout = (LinearLayout) findViewById(R.id.ctr_layout);
		int height = getResources().getDisplayMetrics().heightPixels;
		int width = getResources().getDisplayMetrics().widthPixels;
		// The header is px2dip(130) on screens wider than 640 px, otherwise px2dip(87). The child
		// layout fills the screen height minus that header.
		int topHeight = width > 640 ? Utility.px2dip(this, 130) : Utility
				.px2dip(this, 87);
		// For example, on a 720x1280 screen topHeight is px2dip(130), so the layout is 720 wide
		// and 1280 minus that value tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height - topHeight);
		childLayout.setLayoutParams(lp);
		adSetting = new AdvancedSetting(EditDeviceActivity.this, childLayout);
		
	}

	private void setListener() {
		updateDevice.setOnClickListener(this);
		createDevice.setOnClickListener(this);
		deleteDevice.setOnClickListener(this);
		scrollview.setOnScrollListener(this);
	}

	public void clickLeft(View view) {
		onBackPressed();
	}

	/**
	 * 删除遥控器
	 * 
	 * @param deviceId
	 */
	public void deleteRemoteControl(final String deviceId) {
		// Looked up before the delete so its source, server id and sub-type are still available
		// afterwards.
		RemoteControl deleted = mBusinessRemoteControl.getRemoteControl(deviceId);
		// Only SOURCE_UEI remotes are also removed through UEIQuicksetAppManager's setup, using
		// the server id parsed as an int; any failure, a non-numeric id included, is only logged
		// and the local delete still goes ahead.
		if(RemoteControl.SOURCE_UEI.equals(deleted.getSource())){
			try {				
				UEIQuicksetAppManager
				.getSetup()
				.removeDevice(
						UEIQuicksetAppManager.getSession(),
						UEIQuicksetAppServer.getInstance(this)
								.getAuthKey(),		
						Integer.parseInt(deleted.getServerId()));
			} catch (Exception e) {
				Log.e(TAG, "删除失败:" + e.getMessage());
			}
		}
		remoteControls = mBusinessRemoteControl.getRemoteControlList(null);
		if (mBusinessRemoteControl.deleteRemoteControlByRcID(deviceId)) {
			String stbUsedDeviceId = DataUtils.getKeyStrValue(getApplicationContext(),
					DataUtils.STB_USED_DEVICEID);
			// If the deleted device was the STB device in use, the first remaining remote of the
			// same sub-type replaces it, or an empty id is stored when none is left.
			if (deviceId.equals(stbUsedDeviceId)) {
				List<RemoteControl> listRC = mBusinessRemoteControl
						.getListRemoteControlByType(deleted.getRcSBType());
				stbUsedDeviceId = "";
				if(!Utility.isEmpty(listRC)){
					stbUsedDeviceId = listRC.get(0).getRcId();
				}
				UiUtility.setUsedSTBDeviceID(getApplicationContext(),
						stbUsedDeviceId);
			}
			// A size of 1 taken before the delete means no remote is left, so LeadActivity is
			// started with FLAG_ACTIVITY_CLEAR_TOP; this activity still broadcasts and finishes
			// below.
			if (remoteControls.size() == 1) {
				Intent intent = new Intent(EditDeviceActivity.this,
						LeadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			 // Sent after every successful delete, whether or not the last remote was removed.
			 Intent mIntent = new Intent("com.pelvilix.remoteControls");
			 mIntent.putExtra("isAction", true);
			 sendBroadcast(mIntent);
			finish();
		} else {
			UiUtility.showToast(this, R.string.app_delete_failed);
		}
	}

	/**
	 * @Description 是否删除遥控器
	 */
	private void isDeleteRemoteControl(final String deviceId) {
		// Deletion runs only from the positive button; the negative button just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(R.string.delete_remote_control)
				.setPositiveButton(R.string.app_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteRemoteControl(deviceId);
							}
						})
				.setNegativeButton(R.string.app_no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		// Create clears DEVICE_ID and sets COME_FROM to 1, while edit stores the current id with
		// COME_FROM 2, so SelectDriverActivity receives both values through DataUtils rather than
		// through the intent.
		case R.id.create_device:
			DataUtils.setKeyValue(this,
					DataUtils.COME_FROM, 1);
			DataUtils.setKeyValue(this,
					DataUtils.DEVICE_ID, null);
			mIntent.setClass(this, SelectDriverActivity.class);
			startActivity(mIntent);
			break;
		case R.id.update_device:
			DataUtils.setKeyValue(this,
					DataUtils.DEVICE_ID, deviceId);
			DataUtils.setKeyValue(this,
					DataUtils.COME_FROM, 2);
			mIntent.setClass(this, SelectDriverActivity.class);
			// Edit also passes the current connection type as connModel, which needs
			// currRemoteCtrl to have been loaded in getData.
			mIntent.putExtra("connModel", currRemoteCtrl.getConnType());
			startActivity(mIntent);
			break;
		case R.id.delete_device:// delete
			isDeleteRemoteControl(deviceId);
			break;
		default:
			break;
		}

	}

	/**
	 * For example, scrollY 100 gives alpha 265 - 50 = 215, and 529 gives 265 - 264 = 1, since
	 * scrollY/2 is integer division.
	 */
	@Override
	public void onScroll(int scrollDownY, int scrollY) {
		// Fully opaque up to 20, transparent from 530, and 265 - scrollY/2 in between, so both
		// ends join smoothly.
		if(scrollY <= 20)
			setTextViewAlpha(more_setting,255);
		else if(scrollY >= 530)
			setTextViewAlpha(more_setting,0);
		else
			setTextViewAlpha(more_setting,265-scrollY/2);
	}

	/**
	 * 设置TextView透明度
	 * @param text
	 * @param alpha
	 */
	private void setTextViewAlpha(TextView text,int alpha){
		// Text, hint and link colours all get the same alpha; withAlpha replaces the alpha rather
		// than scaling it, so repeated scroll events do not compound.
		text.setTextColor(text.getTextColors().withAlpha(alpha));
		text.setHintTextColor(text.getHintTextColors().withAlpha(alpha));
		text.setLinkTextColor(text.getLinkTextColors().withAlpha(alpha));
		// 更改绘画 Drawable 的透明度
		Drawable[] tabDrawable = text.getCompoundDrawables();
		// getCompoundDrawables returns the left, top, right and bottom slots; empty slots are null
		// and are skipped.
		for (int i = 0; i < tabDrawable.length; i++) {
			Drawable d = tabDrawable[i];
			if(d!=null)
			d.setAlpha(alpha);
		}
	}
}

/*
 * Shows which infrared remote-control method the app has matched for the phone and lets the user
 * confirm it or pick another. setData reads the stored connect type once and picks the picture and
 * two prompt texts from it, and onClick uses that same connectType field. Confirming writes the
 * driver code, connect type and a cleared device address to DataUtils, then moves on in the setup
 * flow. Which screen comes next depends on the COME_FROM value stored earlier, for example by
 * LeadActivity.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

public class IrConnectActivity extends Activity implements View.OnClickListener{

	private ImageView imgview;
	private TextView  tvPrompt, tvConnectType;
	private Button    nextStep, moreChoice;
	private Button	  buyZhijian;
	/**
	 * Filled in setData from DataUtils.DEVICE_CONNECT_TYPE. onClick matches it against the driver
	 * list and stores it again.
	 */
	private String    connectType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		setContentView(R.layout.act_ir_connect);
		
		initView();
        setData();
		setListener();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.top_center)).setText("红外连接设置");
		imgview = (ImageView)findViewById(R.id.imgview);
		tvPrompt = (TextView)findViewById(R.id.tv_prompt);
		tvConnectType = (TextView)findViewById(R.id.tv_connect_type);
		
		nextStep = (Button) findViewById(R.id.next_step);
		moreChoice = (Button)findViewById(R.id.more_choice);
		buyZhijian = (Button)findViewById(R.id.buy);
	}
	
	/**
	 * Starts with the phone's built-in infrared texts as defaults. Only "usb", "ykanzj" and
	 * "audio" replace the texts.
	 */
	private void setData(){
		int bgImage = R.drawable.bg_audio_connect;
        String ConnTypeText = "系统已匹配您的手机红外遥控方案";
        String promptText = "手机直接拥有红外遥控功能，可直接使用";
        connectType = DataUtils.getKeyStrValue(IrConnectActivity.this, DataUtils.DEVICE_CONNECT_TYPE);
		
        if (connectType.equals("usb")){
        	bgImage = R.drawable.bg_audio_connect;
            ConnTypeText = "系统已匹配遥看“USB”红外遥控方案";
            promptText = "“智键”插入手机USB孔实现红外遥控发射";
    	}
        
        if (connectType.equals("ykanzj") || connectType.equals("audio")){
        	bgImage = R.drawable.bg_audio_connect;
            ConnTypeText = "系统已匹配遥看“智键”红外遥控方案";
            promptText = "“智键”插入手机音频孔实现红外遥控发射";
        } 
        
        // contains tests a substring of the whole comma list, not each entry, so "htc" matches and
        // so does any part of a name. Because this check runs last, a phone type's picture
        // overrides the earlier choices.
        String irPhoneType = "uei,samsung,htc,mifour,oppo,hsix";
        if (irPhoneType.contains(connectType)){
        	bgImage = R.drawable.bg_phone_model;
        }
        // The buy button stays in the layout but is hidden. Its listener is still attached in
        // setListener.
        buyZhijian.setVisibility(View.INVISIBLE);
		imgview.setImageResource(bgImage);
		tvPrompt.setText(promptText);
		tvConnectType.setText(ConnTypeText);
	}
	
	private void setListener(){
		nextStep.setOnClickListener(this);
		moreChoice.setOnClickListener(this);
		buyZhijian.setOnClickListener(this);
	}
	
	/**
	 * onclick method
	 * @param v Activity上的一个view
	 */
	public void clickLeft(final View v) {
		this.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.next_step:
			String[] ctrlDrivers = getResources().getStringArray(
					R.array.ctrl_driver);
			// Each entry is a comma-separated record. Wrapping the type in commas matches a whole
			// inner field, so "usb" does not match "usb2". Field 3 of the first matching record
			// becomes the device code. If no record matches, nothing is written and navigation
			// still goes on.
			for (String ctrlDriver : ctrlDrivers) {
				if (ctrlDriver.contains("," + connectType + ",")) {
					DataUtils.setKeyValue(getApplicationContext(), DataUtils.DEVICE_CODE, ctrlDriver.split(",")[3]);
					DataUtils.setKeyValue(getApplicationContext(), DataUtils.DEVICE_CONNECT_TYPE, connectType);
					DataUtils.setKeyValue(getApplicationContext(), DataUtils.CONN_DEVICEADDR, "");
					break;
				}
			}
			
			// A value of 2 goes straight to device matching. Any other value, such as the 1 that
			// LeadActivity sets, goes to choosing a device type first.
			if (DataUtils.getKeyIntValue(IrConnectActivity.this,
					DataUtils.COME_FROM) == 2) {
				intent.setClass(IrConnectActivity.this, MatchDeviceActivity.class);
			}else{
		        intent.setClass(IrConnectActivity.this, SelectDeviceTypeActivity.class);
			}
			// Clears the activities above the target if it is already in the task, so the setup
			// screens do not pile up.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			break;
			
		case R.id.more_choice:
	        intent.setClass(this, SelectDriverActivity.class);
	        // Tells SelectDriverActivity which screen opened it.
	        intent.putExtra("comefrom", "IrConnectActivity");
	        startActivity(intent);
			break;
			
		case R.id.buy:
      		intent.setAction("android.intent.action.VIEW");    
      		Uri content_url = Uri.parse("http://item.taobao.com/item.htm?id=18339955108");   
      		intent.setData(content_url);  
      		startActivity(intent);
			break;
		}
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

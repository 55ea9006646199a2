/*
 * Lists the stored custom channels and keeps the list up to date from broadcasts. onCreate loads
 * every custom channel through ChannelInfoBusiness and registers updateBroadcastReceiver for
 * UPDATE_CUSTOMCHANNEL. Each broadcast turns its extras into a ChannelInfo, which is either added
 * to the adapter or handed to its setChannelInfo. The list view gets an adapter only when channels
 * exist, so the receiver creates the list and adapter itself while none exist yet. The receiver is
 * registered from onCreate and unregistered in onDestroy.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.AllCustomChannelAdapter;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 自定义频道
 */
public class CustomChannelActivity extends Activity {
	private ListView channelCustomLv;
	private List<ChannelInfo> mChannelInfos;
	private AllCustomChannelAdapter mAllCustomChannelAdapter;
	private ChannelInfoBusiness mChannelInfoBusiness;
	/**
	 * Public so a sender can build an Intent with this action; the receiver reads its extras
	 * isadd, customChannelName, channelId and channelType.
	 */
	public static final String UPDATE_CUSTOMCHANNEL = "com.pelvilix.live.activity.updatecustomchannel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_custom_channel);
		initwidget();
	}

	private void initwidget() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_CUSTOMCHANNEL);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(updateBroadcastReceiver, intentFilter);
		/* 获取控件 */
		channelCustomLv = (ListView) findViewById(R.id.channel_custom__lv);
		/* 取出所有的自定义频道 */
		mChannelInfoBusiness = new ChannelInfoBusiness(this);
		mChannelInfos = mChannelInfoBusiness.findAllCustomChannel();
		// When nothing is stored, no adapter is set and mAllCustomChannelAdapter stays null;
		// onReceive depends on its own empty check to create one then.
		if (!Utility.isEmpty(mChannelInfos)) {
			mAllCustomChannelAdapter = new AllCustomChannelAdapter(this,
					mChannelInfos);
			channelCustomLv.setAdapter(mAllCustomChannelAdapter);
		}
	}

	/**
	 * 新建自定义频道跳转
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		// Passes isadd=true, the same key the receiver reads to choose between adding and editing.
		Intent mIntent = new Intent(this, CreateCustomChannelActivity.class);
		mIntent.putExtra("isadd", true);
		startActivity(mIntent);
	}
	public BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
		/**
		 * isadd为true代表添加频道，为false代表修改频道
		 * customChannelName 频道名
		 * channelId 频道Id
		 * channelType 频道类型
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras fall back to an add with id 0 and type 0; the type is stored through
			// setHot.
			boolean isadd = intent.getBooleanExtra("isadd", true);
			String customChannelName = intent.getStringExtra("customChannelName");
			int channelId = intent.getIntExtra("channelId", 0);
			int channelType = intent.getIntExtra("channelType",0);
			ChannelInfo mChannelInfo = new ChannelInfo();
			mChannelInfo.setId(channelId);
			mChannelInfo.setName(customChannelName);
			mChannelInfo.setHot(channelType);
			/* 如果列表为空的话，就新建一个集合 */
			if (Utility.isEmpty(mChannelInfos)) {
				mChannelInfos = new ArrayList<ChannelInfo>();
				mChannelInfos.add(mChannelInfo);
				mAllCustomChannelAdapter = new AllCustomChannelAdapter(
						CustomChannelActivity.this, mChannelInfos);
				channelCustomLv.setAdapter(mAllCustomChannelAdapter);
			} else {
				if(isadd){
					mAllCustomChannelAdapter.add(mChannelInfo);
					mAllCustomChannelAdapter.notifyDataSetChanged();
				}else{
					// An edit hands the rebuilt entry to setChannelInfo instead of add;
					// notifyDataSetChanged redraws the list in both branches.
					mAllCustomChannelAdapter.setChannelInfo(mChannelInfo);
					mAllCustomChannelAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call made in initwidget.
		unregisterReceiver(updateBroadcastReceiver);
		super.onDestroy();
	}
	
}

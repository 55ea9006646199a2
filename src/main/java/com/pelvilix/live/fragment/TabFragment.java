/*
 * Base fragment for the home tab screens: it inflates fragment_tab, wires the navigation bar, the
 * remote-control button and the tab pager, and leaves clickListener(View, boolean) and the
 * page-change callbacks for subclasses to override. onAttach must run first because it sets
 * mActivity, which onCreate needs to register the image-update receiver and onCreateView needs to
 * install the Bluetooth callbacks. initWidget finds the views before binderEvent and
 * onActivityCreated attach listeners to them. The BluetoothControlManageImpl callbacks and the
 * broadcast receiver both redraw mImageViewControl, and the callbacks keep processIng current for
 * the long-press handler.
 */
package com.pelvilix.live.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.activity.ActivityInterface;
import com.pelvilix.live.activity.CaptureActivity;
import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.activity.LeadActivity;
import com.pelvilix.live.adapter.TabFragmentStatePagerViewAdapter;
import com.pelvilix.live.controls.sidebar.AnimationLayout;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.BluetoothControlConnectManageImp;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.SwitchButton;
import com.pelvilix.live.weiget.TabPageIndicator;

import java.util.List;

public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {
	protected TextView mTextViewNavigationCenter;
	protected ImageView mImageViewNavigationLeft,mImageViewNavigationRight,home_left_back;
	protected SwitchButton mSwitchNavigationCenter;
	protected Button mImageViewControl, shareButton;
	private AnimationDrawable mAnimationDrawable;
	protected RelativeLayout mRelativeLayout;
	protected TabPageIndicator mTabPageIndicator;
	protected ViewPager mViewPager;
	protected LinearLayout mViewpage_linear;
	/**
	 * Static, so every instance and subclass shares one manager, replaced on each attach;
	 * TabHotProgramaFragment calls it from a worker thread.
	 */
	protected static ChannelInfoBusinessManage mChannelInfoBusinessManage;
	protected Activity mActivity;
	protected Resources mResources;
	
	public static final String PLAY_BROADCAST_UPDATE_IMAGE = "com.pelvilix.live.fragment.Tab.Updateimage";
	/**
	 * Set to true by processConnect and back to false by the other connection callbacks; a long
	 * press does not start a second connect while it is true.
	 */
	protected boolean processIng = false;
	private static final String TAG = "TabFragment";
	private TabFragmentBroadcastReceiver tabFragmentBroadcastReceiver;
	protected int START_TIMER = 10, END_TIMER = 60000;
	private BusinessRemoteControl brc;
	private String stbDeviceID;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mResources = getResources();
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(mActivity);
		brc = new BusinessRemoteControl(mActivity);
		// Read once per attach, so the long press and connDevice use the device id stored at that
		// moment.
		stbDeviceID = DataUtils.getKeyStrValue(activity, DataUtils.STB_USED_DEVICEID);
		Log.e(TAG, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity in onCreate and removed in onDestroy, so it keeps updating
		// the icon while the fragment's view is destroyed and recreated.
		tabFragmentBroadcastReceiver = new TabFragmentBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PLAY_BROADCAST_UPDATE_IMAGE);
		mActivity.registerReceiver(tabFragmentBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(tabFragmentBroadcastReceiver != null) {
			mActivity.unregisterReceiver(tabFragmentBroadcastReceiver);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_tab, container, false);
		// Each view creation installs a new callback object in HomeActivity's handler, so
		// connection-state changes reach the current view's control button.
		if(mActivity instanceof HomeActivity){
			((HomeActivity) mActivity).mBluetoothControlHandler.setBluetoothControlConnectManage(new BluetoothControlManageImpl());
		}
		initWidget(view);
		binderEvent();
		return view;
	}

	protected void initWidget(View view) {
		home_left_back = (ImageView) view.findViewById(R.id.home_left_back);
		mImageViewNavigationLeft = (ImageView) view.findViewById(R.id.home_left_img);
		mImageViewNavigationRight = (ImageView) view.findViewById(R.id.home_right_img);
		mImageViewControl = (Button) view.findViewById(R.id.home_control);
		mSwitchNavigationCenter = (SwitchButton) view.findViewById(R.id.home_title_switchBtn);
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.home_relative);
		mTextViewNavigationCenter = (TextView) view.findViewById(R.id.collect_title);
		mViewpage_linear = (LinearLayout) view.findViewById(R.id.viewpage_linear);
		mTabPageIndicator = (TabPageIndicator)view.findViewById(R.id.page_indicator);
		mViewPager = (ViewPager)view.findViewById(R.id.pager);
		shareButton = (Button) view.findViewById(R.id.share);
		
		initImageViewControl() ;
		// The back button shows only when MENULIMIT is positive and equals NCTVLIMIT; otherwise it
		// keeps its layout visibility.
		if(Contants.MENULIMIT > 0 && Contants.MENULIMIT == Contants.NCTVLIMIT){
			home_left_back.setVisibility(View.VISIBLE);
		}
		// For apps whose app_uid is in COLUMN_TEMPLATE, the back button becomes a settings icon
		// and the left image and control button are hidden; the click branch for these apps is in
		// mOnClickListener.
		if(Contants.COLUMN_TEMPLATE.contains(mActivity.getResources().getString(R.string.app_uid))) {
			home_left_back.setVisibility(View.VISIBLE);
			home_left_back.setBackgroundResource(R.drawable.left_setting_white);
			mImageViewNavigationLeft.setVisibility(View.GONE);
			mImageViewControl.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initImageViewControl() ;
		// onResume runs after onActivityCreated, so the FULLSCREEN touch mode set there is
		// replaced by NONE while the tab is shown.
		if(mActivity instanceof HomeActivity){
			((HomeActivity)mActivity).getSlidingMenu().setTouchModeAbove(AnimationLayout.TOUCHMODE_NONE);
		}
	}
	
	private void initImageViewControl() {//设置蓝牙遥控图标
		if(mActivity instanceof HomeActivity){
			ServeForRemoteControl.initImageViewControl(mActivity, mImageViewControl,((HomeActivity) mActivity).mBluetoothControlHandler) ;
		}
		
		// contains on a comma-joined string is a substring test, so a channel equal to either
		// entry, or to any shorter piece of this text, hides the scan button.
		if("ueictrl,coolpad".contains(getResources().getString(R.string.app_channel))){
			mImageViewNavigationRight.setVisibility(View.GONE);
		}
	}

	protected void binderEvent() {
		home_left_back.setOnClickListener(mOnClickListener) ;    
		mImageViewNavigationLeft.setOnClickListener(mOnClickListener);
		mImageViewNavigationRight.setOnClickListener(mOnClickListener);
		mSwitchNavigationCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clickListener(buttonView, isChecked) ;
			}
		});
		mImageViewControl.setOnClickListener(mOnClickListener);
		mImageViewControl.setOnLongClickListener(longClickListener);
	}

	/**
	 * The switch handles only the two left-side buttons; every click, including those, is then
	 * passed to clickListener(v), where the right image and the control button are handled.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.home_left_back:
				// Column-template apps either hand the click to the activity's onLeftClick or
				// finish the activity, depending on app_uid; all other apps switch through
				// UiUtility.switchNCTV.
				if(Contants.COLUMN_TEMPLATE.contains(mActivity.getResources().getString(R.string.app_uid))) {
					if("sztv".equals(mActivity.getResources().getString(R.string.app_uid))){
						((ActivityInterface) mActivity).onLeftClick();
					} else {
						mActivity.finish();
					}
				} else {
					UiUtility.switchNCTV(mActivity);
				}
				break;
			case R.id.home_left_img:
				if(mActivity instanceof ActivityInterface) {
					((ActivityInterface) mActivity).onLeftClick();
				}
				break;
			}
			clickListener(v) ;
		}
	};
	
	/**
	 * Long press on the control button: if remote control is available and a device is connected,
	 * it stops Bluetooth; if not connected and the adapter is on, it connects to the stored device
	 * unless an attempt is in progress; if the adapter is off, it asks the system to enable it
	 * with request code 3.
	 */
	private View.OnLongClickListener longClickListener =new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()){
			case R.id.home_control:
				if(ServeForRemoteControl.isBlueTooth(mActivity)){
					if(ServeForRemoteControl.isConnedDevice(mActivity)){
						Utility.stopBluetooth(mActivity, (Button)v, R.drawable.control_connect_process);
					}else{
						if(mActivity instanceof HomeActivity){
							HomeActivity homeActivity = ((HomeActivity)mActivity);
							if(homeActivity.getmBluetoothAdapter() != null){
								
								if(homeActivity.getmBluetoothAdapter().isEnabled()){
									if(!processIng)
										Utility.connectDevice(mActivity, stbDeviceID, homeActivity.getmBluetoothAdapter());
								}else{
									// 请求打开蓝牙
									Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									TabFragment.this.startActivityForResult(enableIntent, 3);
								}
								
							}
						}
						
					}
					
				}
				break;
			}
			// Returning true consumes the long press, so the short-click handler does not also
			// fire.
			return true;
		}
	};
	
	/**
	 * Empty hook for the title switch; subclasses override it to react to the checked state.
	 */
	protected void clickListener(View v, boolean isChecked) {
		
	}
	
	protected void clickListener(View v) {
		switch(v.getId()) {
		case R.id.home_right_img:
			Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started through the activity, so the scan result with request code 8 goes to the
			// activity rather than to this fragment.
			mActivity.startActivityForResult(openCameraIntent, 8);
			break;
			
		case R.id.home_control://立即使用遥控器
			// isFastDoubleClick debounces repeated taps; a tap that passes resets the home flag to
			// 0 and opens LeadActivity with isFromHome set to 1.
			if(!Utility.isFastDoubleClick()){
				((ActivityInterface) mActivity).hideProgressDialog();
				DataUtils.editToHome(0, mActivity);
				Intent intent = new Intent();
				intent.setClass(mActivity,LeadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromHome", 1);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mActivity instanceof HomeActivity){
			((HomeActivity)mActivity).getSlidingMenu().setTouchModeAbove(AnimationLayout.TOUCHMODE_FULLSCREEN);
		}
		// The listener is set on the indicator, so this fragment's page callbacks come through
		// TabPageIndicator.
		mTabPageIndicator.setOnPageChangeListener(this);
		
	}

	/**
	 * Removes every fragment the current pager adapter holds in one transaction, so an adapter can
	 * be replaced without leaving old pages attached; the cast requires a
	 * TabFragmentStatePagerViewAdapter, and the commit runs even when there is nothing to remove.
	 */
	protected void viewPageCommon(){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransactions = fragmentManager.beginTransaction();
		if(mViewPager != null){
			mViewPager.removeAllViews();
			TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter =(TabFragmentStatePagerViewAdapter) mViewPager.getAdapter();
			if(mHomeFragmentPagerAdapter !=null){
				 List<Fragment> mFragments = mHomeFragmentPagerAdapter.getFragments();
				for (Fragment fragment : mFragments) {
					fragmentTransactions.remove(fragment);
				}
			}
		}
		fragmentTransactions.commit();
	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Returns true only when the host implements ActivityInterface and its current tab tag equals
	 * tag; tag must not be null because equals is called on it.
	 */
	protected boolean isExecEPG(String tag) {
		Log.i(TAG, "isExecEPG is exec") ;
		if (mActivity instanceof ActivityInterface) {
			String tabTag = ((ActivityInterface)mActivity).getTabHost().getCurrentTabTag() ;
			Log.i(TAG, "isExecEPG is exec tabTag:"+tabTag+" fragment_tag :"+tag) ;
			if(tag.equals(tabTag)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike the long press, this does not check processIng, and before connecting it calls
	 * requestConnDevice with the activity's handler.
	 */
	public void connDevice(){
		
		if(ServeForRemoteControl.isBlueTooth(mActivity)){
			
			if(mActivity instanceof HomeActivity){
				HomeActivity homeActivity = ((HomeActivity)mActivity);
				
				if(homeActivity.getmBluetoothAdapter() != null){
					
					if(homeActivity.getmBluetoothAdapter().isEnabled()){
						
						
						ServeForRemoteControl.requestConnDevice(mActivity, homeActivity.mBluetoothControlHandler);
						Utility.connectDevice(mActivity, stbDeviceID, homeActivity.getmBluetoothAdapter());
					}else{
						// 请求打开蓝牙
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						TabFragment.this.startActivityForResult(enableIntent, 3);
					}
					
				}
			}
		}
	}
	
	private class TabFragmentBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "action:"+action) ;
			if (PLAY_BROADCAST_UPDATE_IMAGE.equals(action)) {
				Log.i(TAG, "play : PLAY_BROADCAST_UPDATE_IMAGE ") ;
				// A missing extra reads as 0 and shows the error icon; any positive flag shows the
				// success icon.
				int flag = intent.getIntExtra("flag", 0);
				if(flag > 0)
					mImageViewControl.setBackgroundResource(R.drawable.control_connect_succes);
				else
					mImageViewControl.setBackgroundResource(R.drawable.control_connect_error);
			}
			
		}
		
	}
	

	private class BluetoothControlManageImpl extends BluetoothControlConnectManageImp{
		@Override
		public void alreadyConnect() {
			initImageViewControl() ;
			processIng = false;
		}
		@Override
		public void processConnect() {
			super.processConnect();
			processIng = true;
			// The cast to AnimationDrawable requires indicatorframe to inflate as a frame
			// animation; the field is kept so waitOrSeekConnect can stop it.
			mImageViewControl.setBackgroundResource(R.anim.indicatorframe);
			mAnimationDrawable = (AnimationDrawable) mImageViewControl.getBackground();
			mAnimationDrawable.start();
		}
		@Override
		public void waitOrSeekConnect() {
			super.waitOrSeekConnect();
			processIng = false;
			// The error icon is set only when an animation was started; otherwise the button keeps
			// its current background.
			if(mAnimationDrawable != null) {
				mAnimationDrawable.stop();
				mImageViewControl.setBackgroundResource(R.drawable.control_connect_error);
			}
		}
		@Override
		public void disconnect() {
			processIng = false;
			UiUtility.showCustToast(mActivity, getResources().getString(R.string.bluetooth_disconnect));
			// Setting a new background replaces any running connect animation.
			mImageViewControl.setBackgroundResource(R.drawable.control_connect_error);
		}
	}

}

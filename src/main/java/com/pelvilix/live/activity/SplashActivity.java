/*
 * Runs the launch screen and then starts the main activity named in preferences, or home_page, by
 * building a component name from the package and that name. If R.string.menu_limit equals
 * Contants.NCTVLIMIT, it goes straight to HomeActivity instead. Otherwise it sizes the splash
 * image, may download a new startup image in the background, and shows a version guide when the
 * app version is higher than the saved one. It then moves on through a delayed mRunnable, a
 * START_GUIDE message, or, for APP_VERSION 30, once the column info arrives. The worker threads
 * and the guide talk to the UI thread only through mHandler's message codes. Navigation under
 * version 30 depends on mLanmuInfo and the homeGuide flag, which mHandler and mRunnable share.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixApplication;
import com.pelvilix.live.controls.viewPage.GuideViewPager;
import com.pelvilix.live.entities.Image;
import com.pelvilix.live.entities.LanmuInfo;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Class description : 等待页
 */
public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before moving on; raised to 3200 when a startup image is downloaded.
	 */
	private int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
	private PelvilixApplication mPelvilixApplication = null;
	private ImageView splashImageView;
	private boolean homeGuide = false;

	public static final int GUIDE_VERSION = 4;
	public static final int START_GUIDE = 5;
	public static final int SET_BACK = 6;
	public static final int FORWARD_MAINPAGE = 7;
	public static final int SHOW_PROGRESS = 8;
	
	private final int DOWNLOAD_LANMU_INFO = 1;
	private final int DATA_EMPTY = 2;
	private final int NETNOTWORK = 3;
	public String TAG = SplashActivity.class.getSimpleName();
	
	// 新浪微博
	private SsoHandler ssoHandler;
	private SinaWeiboAuth attentionAuth;

	private UserService userService;
	private ProgressDialogUtils dialogUtils;
	/**
	 * Guards GUIDE_VERSION so that navigation or authorization starts at most once, even if the
	 * message arrives more than once.
	 */
	private boolean isGuideEntered = false;   // 页面转向只进行一次
	
	private CheckBox attentionApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if(("" + Contants.NCTVLIMIT).equals(getResources().getString(R.string.menu_limit))){
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}else{
			attentionAuth = new SinaWeiboAuth(this, mHandler, 1);
			dialogUtils = new ProgressDialogUtils(this);
			userService = new UserServiceImpl(getApplicationContext());
			setContentView(R.layout.splash);		
			splashImageView = (ImageView) findViewById(R.id.splash);
			attentionApp = (CheckBox) findViewById(R.id.attention_app);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams params = splashImageView.getLayoutParams();
			params.width = dm.widthPixels;
			// The height follows the width at 640/480 for "gztv" and 488/480 otherwise.
			params.height = dm.widthPixels * (getResources().getString(R.string.app_uid).equals("gztv") ? 640 : 488) / 480;
			splashImageView.setLayoutParams(params);
	
			mPelvilixApplication = (PelvilixApplication)getApplication();
			
			// Only app ids listed in COLUMN_TEMPLATE fetch a remote startup image, and they get a
			// longer delay to allow for it.
			boolean needImage = Contants.COLUMN_TEMPLATE.contains(getResources().getString(R.string.app_uid));
			if(needImage){
				SPLASH_DISPLAY_LENGHT = 3200;
				new DownLoadImageThread().start();
			}
			
			int old_version = DataUtils.getGuideUser(this);
			int version = UiUtility.getVersion(this);
			if (version > old_version) {
				homeGuide = true;
			}
			
			// Version 30 loads column info and navigates when it arrives, so no delayed mRunnable
			// is posted for it below; version 40 only prepares local tables.
			if(Contants.APP_VERSION == 30){
				new LanmuInfoThread().start();
			} else if (Contants.APP_VERSION == 40) {
				initRemoteControlData();
			}
			if(homeGuide){
				// START_GUIDE runs after the delay and shows the guide, and navigation then waits
				// for GUIDE_VERSION.
				mHandler.sendEmptyMessageDelayed(START_GUIDE, SPLASH_DISPLAY_LENGHT);
			}else if(Contants.APP_VERSION != 30){
				mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGHT);
			}
		}
	}
	
	private void initRemoteControlData(){
		// Tables are created only while the application is flagged as a first run; the flag is
		// then refreshed from DataUtils.isFirst.
		if (mPelvilixApplication.isFisrtApplication) {
			// 初始化表格
			Utility.createDBTable(SplashActivity.this);
			Log.e("splash", "splash");
			mPelvilixApplication.isFisrtApplication = DataUtils
					.isFirst(SplashActivity.this);
		}
	}

	public void setBackGround() {
		// 读取背景图片的逻辑
		String filePath = getBitmapPath();
		try {
			File file = new File(filePath);
			// A missing or empty file falls back to the bundled splash drawable; any read error
			// leaves a transparent background.
			if (!Utility.isEmpty(file) && file.exists()
					&& file.length() > 0) {
				FileInputStream in = new FileInputStream(file);
				BitmapDrawable bitDraw = new BitmapDrawable(in);
				// The stream can be closed here because the drawable has already decoded the
				// bitmap in its constructor.
				in.close();
				splashImageView.setBackgroundDrawable(bitDraw);
			} else {
				splashImageView.setBackgroundResource(R.drawable.splash);
			}
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
			splashImageView.setBackgroundResource(R.color.transparent);
		}
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(200);
		splashImageView.startAnimation(fadeIn);
	}

	/**
	 * 判断SD卡存在
	 * 获取启动背景图片的文件目录
	 * 
	 * @return 启动背景图片的文件路径
	 */
	private String getBitmapPath() {
		String filePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// A mounted card uses a fixed folder; otherwise the app's private files directory is
			// used. Either directory is created if absent.
			filePath = "/sdcard/pelvilix/images/";
		} else {
			filePath = getFilesDir().getAbsolutePath();
		}
		File fileDir = new File(filePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		filePath = filePath + File.separator + "pelvilix_starting.png";
		return filePath;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		Utility.onResume(this);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		Utility.onPause(this);
		super.onPause();
	}
	
	private LanmuInfo mLanmuInfo;
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Intent mainIntent = new Intent();
			String act = "";
			// mLanmuInfo is set only by DOWNLOAD_LANMU_INFO. Under version 30, asked before it came
			// (the guide ended first), this waits: DOWNLOAD_LANMU_INFO posts it again.
			if (Contants.APP_VERSION == 30) {
				if (Utility.isEmpty(mLanmuInfo)) {
					homeGuide = false;
					return;
				}
				act = getString(R.string.home_page);
				mainIntent.putExtra("channelId", mLanmuInfo.getCid());
				mainIntent.putExtra("channelProgramEPGId", mLanmuInfo.getEpgId());
			} else {
				// 获取启动的activity
				act = DataUtils.getKeyStrValue(SplashActivity.this,
						DataUtils.START_ACTIVITY);
				if (Utility.isEmpty(act)) {
					act = getString(R.string.home_page);
				}
			}
			ComponentName cn = new ComponentName(SplashActivity.this.getPackageName(), SplashActivity.this.getPackageName() + "." + act);
			mainIntent.setComponent(cn);		
			SplashActivity.this.startActivity(mainIntent);
			SplashActivity.this.finish();
			
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DATA_EMPTY:
				UiUtility.showToast(SplashActivity.this, R.string.fail_to_get_lanmu_info);
				break;
			case NETNOTWORK:
				UiUtility.showToast(SplashActivity.this, R.string.newwork_is_ok);
				break;
			case DOWNLOAD_LANMU_INFO:
				mLanmuInfo = (LanmuInfo)msg.obj;
				// While the guide is showing, navigation waits for GUIDE_VERSION instead;
				// mRunnable clears homeGuide when the guide ended before this came.
				if(!homeGuide){
					// post runs mRunnable on this handler's thread.
					this.post(mRunnable);
				}
				break;
			case GUIDE_VERSION:
				if (!isGuideEntered) {
					isGuideEntered = true;
					DataUtils.guideUser(SplashActivity.this, UiUtility.getVersion(SplashActivity.this));
					// 勾选关注时先进行微博授权
					if (attentionApp.isChecked()) {
						// When the follow box is ticked, Weibo authorization starts and mRunnable
						// is not posted here.
						attentionAuth.sinaAuth();
						break;
					}
					this.post(mRunnable);
				}
				break;
			case START_GUIDE:
				// No break, so START_GUIDE also runs the SET_BACK case and sets the background
				// behind the guide.
				new GuideViewPager(SplashActivity.this, this);
			case SET_BACK:
				setBackGround();
				break;
			case SHOW_PROGRESS: // 显示进度条
				// 1 shows the progress dialog and -1 (under FORWARD_MAINPAGE) hides it, through
				// ProgressDialogUtils.
				dialogUtils.sendMessage(1);
				break;
			case FORWARD_MAINPAGE:	
				// 隐藏进度条
				dialogUtils.sendMessage(-1);	
				this.post(mRunnable);
				break;
				
			}
		}
	};

	class DownLoadImageThread extends Thread {

		public DownLoadImageThread() {

		}

		@Override
		public void run() {
			// 读取背景图片的逻辑
			String filePath = getBitmapPath();
			// With no network, or if an exception is thrown, SET_BACK is never sent from this
			// thread.
			if (Utility.isNetworkAvailable(SplashActivity.this)) {
				try {
					List<Image> listImages = userService.getStartingImages(
							"1",
							getResources().getString(
									R.string.app_terminal_type));
					if (!Utility.isEmpty(listImages)) {
						// Only the first image in the list is used.
						String imageUrl = listImages.get(0).getPicUrl();
						byte[] bitmapData = HttpUtil
								.getInputStreamloadImageFromUrl(imageUrl);
						FileOutputStream outStream = new FileOutputStream(
								filePath);
						try {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									bitmapData, 0, bitmapData.length);
							// PNG is lossless, so the quality value 100 has no effect on the saved
							// size.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						} finally {
							outStream.close();
						}
					}
					// 刷新控件的方法
					mHandler.sendEmptyMessage(SET_BACK);
				} catch (Exception e) {
					Log.i(TAG, "" + e.getMessage());
				}
			}

		}
	}
	
	class LanmuInfoThread extends Thread{
		@Override
		public void run() {
			super.run();
			if (Utility.isNetworkAvailable(SplashActivity.this)) {
				try {
					// This local variable shadows the field; the field is set only when the
					// handler receives DOWNLOAD_LANMU_INFO.
					LanmuInfo mLanmuInfo = new ProgramDetailsServiceImpl(SplashActivity.this).getLanmuInfo(Contants.LANMU_ID);
					if (!Utility.isEmpty(mLanmuInfo)) {
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_LANMU_INFO;
						msg.obj = mLanmuInfo;
						mHandler.sendMessage(msg);
					}else {
						// An empty result and a thrown exception both lead to the same DATA_EMPTY
						// toast.
						mHandler.sendEmptyMessage(DATA_EMPTY);		
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DATA_EMPTY);				
				}
			}else {
				mHandler.sendEmptyMessage(NETNOTWORK);				
			}
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // attentionAuth is null on the path that goes straight to HomeActivity. Otherwise the
        // result is passed to it so the Weibo sign-in flow can finish.
        if (attentionAuth != null) {
			attentionAuth.authorizeCallBack(requestCode, resultCode, data);
		}
    }
}

/*
 * Sets up application-wide state once per process. onCreate fills static request fields, opens up
 * a serial device on two device types, loads config, upgrades the database, records whether this
 * is a first run, registers the USB and headset receivers and starts a Home-key watcher. When
 * DataUtils.canUpdateinit allows it, two background threads fetch system data. The first hands its
 * SystemInit to mHandler on the main thread, which stores the server time offset and related
 * values; the second stores the about text itself.
 */
package com.pelvilix.live;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.SystemInit;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.RemoteControlService;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.receiver.HeadsetPlugReceiver;
import com.pelvilix.live.receiver.HomeWatcher;
import com.pelvilix.live.receiver.USBBroadcastReceiver;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class PelvilixApplication extends Application {
    private final static String TAG = "PelvilixApplication";

    public RemoteControlService remoteControlService;
    
    /**
     * Set once in onCreate from DataUtils.isFirst, and false until then.
     */
    public boolean isFisrtApplication = false;
    public long clientServerTimeDiff = 0l;
    public int timeDiffError = 60000;
    
    /**
     * A shared list with no locking; getmChannelInfos returns the list itself, so changes made by
     * callers show up here.
     */
    private List<ChannelInfo> mChannelInfos = new ArrayList<ChannelInfo>();
    public List<ChannelInfo> getmChannelInfos() {
        return mChannelInfos;
    }
    public void clearChannelInfos(){
        this.mChannelInfos.clear();
    }
    /**
     * Toggles membership rather than only adding: a channel already in the list (by equals) is
     * removed and any other is appended. Calling it twice with the same channel leaves the list as
     * it was, and input that Utility.isEmpty rejects is ignored.
     */
    public void addChannelInfo(ChannelInfo _channelInfo){
        if(Utility.isEmpty(_channelInfo)){
            return;
        }
        if(mChannelInfos.contains(_channelInfo)){
            mChannelInfos.remove(_channelInfo);
        }else{
            mChannelInfos.add(_channelInfo);
        }
    }
    
    /**
     * 监听Home键按下
     */
    public  HomeWatcher watcher;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Static request fields are filled before the startup threads further down are started.
        HttpUtil.imei = Utility.getIMEI(this);
        HttpUtil.version = Utility.getAppVersion(this);

        // 更改串口设备的权限
        if(Utility.isHSLDevice()){
            // Only one of the two serial device paths is changed, chosen by device type; other
            // devices skip this step.
            String serialPortDev = "/dev/ttyAMA0";
            Utility.changeDevAuthority(serialPortDev);
        } else if (Utility.isLGDevice()){
            String serialPortDev = "/dev/ttyHSL1";
            Utility.changeDevAuthority(serialPortDev);
        }

        Utility.saveFileByPackage(PelvilixApplication.this);

        // 加载配置文件信息
        Utility.LoadConfigPars(this);
        // 数据库升级
        dataBaseUpgrate();
        // 获取BaseUrl
        RequestUrl.initBaseUrl(getApplicationContext());
        
        // 判断程序是否是第一次启动
        Log.i(TAG, "PelvilixApplication");
        
        // DataUtils.fisrt is called only on the first-run branch, and isFisrtApplication keeps
        // this launch's answer for the rest of the process.
        if(DataUtils.isFirst(getApplicationContext())){
            isFisrtApplication = true;
            DataUtils.fisrt(getApplicationContext());
            Log.e(TAG, "first");
        } else {
            Log.e(TAG, "not first");
            isFisrtApplication = false;
        }
        
         // 启动线程，请求系统初始化信息和应用简介
        if(DataUtils.canUpdateinit(this)){
            // Both threads are field instances built with the application, so each can be started
            // only once; onCreate runs once per process, which keeps that true. They run in
            // parallel and neither waits for the other.
            mThread.start();
            mAbortThread.start();
        }
        
        // 系统大于等于12，注册广播接收者
        if(Utility.getAndroidOSVersion() >= 12){
            // Created only when the system reports version 12 or higher; otherwise
            // broadcastReceiver stays null and onTerminate skips unregistering it.
            broadcastReceiver = new USBBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.hardware.USB_PERMISSION");  
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            filter.addAction("intent_action_usb_inserted");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            registerReceiver(broadcastReceiver, filter);
        }

        registerHeadsetPlugReceiver();

        // The device controller is created only when the app_uid resource string is not found in
        // Contants.COLUMN_TEMPLATE.
        if(!Contants.COLUMN_TEMPLATE.contains(getResources().getString(R.string.app_uid))){
            DeviceCtrl.getInstance(this, null);
        }

        JPushInterface.init(this);
        // Stores only the language code of the current locale, such as "en", not the full locale.
        Contants.APP_LANGUAGE = getResources().getConfiguration().locale.getLanguage();

        watcher = new HomeWatcher(this);
        watcher.startWatch();
    }
    
    /**
     * 监听耳机插拔的方法
     */
    private void registerHeadsetPlugReceiver() {
        audioPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter =new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(audioPlugReceiver, filter);
    }
    
    
    
    private void dataBaseUpgrate(){
        SQLiteDateBaseConfig.getInstance(this).setVersion(Contants.APP_DATABASE_VERSION);
    }
    
    /**
     * These initializers run when the application object is built, before onCreate, so they never
     * overwrite the receivers that onCreate registers.
     */
    private USBBroadcastReceiver broadcastReceiver = null;
    private HeadsetPlugReceiver audioPlugReceiver = null;
    
    @Override
    public void onTerminate() {
        System.out.println("application stop !!!");
        BluetoothControlService.getInstance().stop();
        Log.e(TAG, "application stop");
        if(!Utility.isEmpty(broadcastReceiver)){
            unregisterReceiver(broadcastReceiver);  
        }
        if(!Utility.isEmpty(audioPlugReceiver))
            unregisterReceiver(audioPlugReceiver);
        
       watcher.stopWatch();
        super.onTerminate();
    }

    /**
     * Built while the application object is created on the main thread, so SystemInit results
     * posted from mThread are handled there. Only what 0 is acted on.
     */
    private Handler mHandler = new Handler(){
         @Override
        public void handleMessage(Message msg) {
             switch(msg.what){
             case 0:
                 SystemInit systemInit = (SystemInit) msg.obj;
                 //得到服务端的时间差
                 long serverTime = DateTools.getDayTimeByString(systemInit.getServiceTime());
                 // The offset is server time minus local time: if the service reports 10:00:05
                 // while the device reads 10:00:00, 5000 ms is passed on.
                 DateTools.initTimeDiff(serverTime - System.currentTimeMillis());
                 DataUtils.saveSviceTime(DateTools.getCurrentTime(), getApplicationContext());
                 //当前栏目id
                 DataUtils.saveSystemLanmuId(systemInit.getLanmuId(), getApplicationContext());
                 //获取ftpUser
                 DataUtils.setFTPUser(systemInit.getFtpUser(), getApplicationContext());
                 DataUtils.initUpdated(getApplicationContext());
                 break;
             }
        }
     };
     
     private Thread mThread = new Thread(){
         public void run(){
             ChannelInfoBusinessManage mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(getApplicationContext());
             try {
                 SystemInit mSystemInit = mChannelInfoBusinessManage.requestSystemInit();
                 if(mSystemInit != null){
                     Log.i(TAG, "SystemInit:" + mSystemInit);
                     // A null result or a ChannelProgramException leaves the stored values
                     // unchanged, and nothing is retried.
                     mHandler.sendMessage(mHandler.obtainMessage(0, mSystemInit));
                 }
             } catch (ChannelProgramException e) {
                 Log.e(TAG, e.getMessage());
             }
         }
     };
     
     private Thread mAbortThread = new Thread(){
         public void run(){
             ChannelInfoBusinessManage mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(getApplicationContext());
             try {
                 // Runs alongside mThread and writes the about text straight from this background
                 // thread, not through mHandler; an empty about text is not stored.
                 SystemInit mSystemInit = mChannelInfoBusinessManage.requestSystemAbort(Contants.APP_UID);
                 if(mSystemInit != null){
                     String abort = mSystemInit.getAppAbout();
                     if(!Utility.isEmpty(abort)){
                         DataUtils.setSystemAbort(abort,getApplicationContext());
                     }

                 }
             } catch (ChannelProgramException e) {
                 Log.e(TAG, e.getMessage());
             }
         }
     };
    
}

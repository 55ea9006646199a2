/*
 * Looks up brands and candidate remotes for a device type on the server, sends test IR codes from
 * a candidate, and stores the chosen remote and its key data locally. getDeviceBrands and
 * getDeviceResults fill brandName and brc and reset groupIndex to 0. insertOrUpdateDevice and
 * getCurrDeviceName then read brc at groupIndex, so a results lookup has to run before them. The
 * operator-default label is added as a pseudo brand for type 1 and sends the results lookup to an
 * area-and-provider query. initDevice separately makes sure a default type-1 remote for an area
 * and provider exists locally.
 */
package com.pelvilix.live.controls.service;

import android.content.Context;
import android.os.Handler;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.entities.Results;
import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;
import com.pelvilix.live.enums.BoxRemoteControlDataKey;
import com.pelvilix.live.enums.DVDRemoteControlDataKey;
import com.pelvilix.live.enums.FannerRemoteControlDataKey;
import com.pelvilix.live.enums.ProjectorRemoteControlDataKey;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.enums.TVRemoteControlDataKey;
import com.pelvilix.live.http.RemoteControlService;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.bluetooth.SendCommandOfAirCondition;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.PhoneUtil;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.uei.control.SetupMapResult;

import java.util.Arrays;
import java.util.List;

/**
 * Device data looked up on the server through RemoteControlService. Remotes saved here are marked
 * with source SOURCE_YAOKAN.
 */
public class YaokanDeviceData extends AbstractDeviceData{
	private RemoteControlService remoteControlService = null;
	private BusinessRemoteControl mBusinessRemoteControl = null;
	/**
	 * Label used both as the pseudo brand entry and as the marker that picks the area/provider
	 * default query and the stored Chinese name.
	 */
	private final String defaultdevice = "运营商默认设备";
	private SendCommandOfAirCondition mSendCommandOfAirCondition;
	/**
	 * Passed as the last argument to both server list queries made by getDeviceResults.
	 */
	private String filter = "2";
	
	private String TAG = YaokanDeviceData.class.getSimpleName();

	public YaokanDeviceData(Context ctx) {
		super(ctx);
		remoteControlService = new RemoteControlServiceImpl(ctx);
		mSendCommandOfAirCondition = new SendCommandOfAirCondition(ctx);
		mBusinessRemoteControl = new BusinessRemoteControl(ctx);
	}

	@Override
	public List<String> getDeviceTypes() {
		return Arrays.asList(ctx.getResources().getStringArray(
				R.array.device_type));
	}

	@Override
	public Brandname getDeviceBrands(int typeindex) {
		
		// The type index is sent to the server as a string; for type 1 the operator-default entry
		// is inserted at position 0, so it is listed first.
		Brandname brandname=remoteControlService.getBrandnameList(""+typeindex);
		if(typeindex==1){
			Results results =new Results();
			results.setName(defaultdevice);
			results.setShowName(defaultdevice);
			brandname.getResults().add(0,results);
		}
		this.brandName = brandname;
		groupIndex = 0;
		return brandname;
	}

	@Override
	public BrandnameRemoteControl getDeviceResults(int deviceType, Object brandName) {
		this.brc = new BrandnameRemoteControl();
		String areaId = ""+DataUtils.getCityID(ctx);
		String brand = ((Results)brandName).getName();
		// A brand equal to the default label came from getDeviceBrands' pseudo entry, so remotes
		// are looked up by the city ID and provider from DataUtils instead of by brand name.
		if(defaultdevice.equals(brand)){
			String provider = DataUtils.getProvider(ctx);
			List<RemoteControl> remoteControls =  remoteControlService.getListRemoteControlByAreaIdProviderTypeDefault
			(areaId, provider, ""+deviceType, defaultdevice, filter);
			// The list result is wrapped in the fresh brc here; the brand branch replaces brc with
			// the service's own object.
			brc.setTotal(remoteControls.size());
			brc.setResults(remoteControls);
		}else{
			brc =  remoteControlService.getListRemoteControlByAreaIdFnameType(areaId,brand, ""+deviceType,filter);
		}
		
		groupIndex = 0;
		return brc;
	}

	@Override
	public void sendTestIRData(int typeId, Object rc,int position) {
		String key = getKeyOfType(typeId);
		RemoteControl remoteControl = (RemoteControl) rc;
		// Type 7 (the air-conditioner remote in getName) has no test key in getKeyOfType. Non-HTC
		// hardware sends a generated test command instead; HTC hardware sends the stored "on"
		// code.
		if(typeId == 7){
			boolean isHTCIR = DeviceCtrl.getType() == DeviceCtrl.TYPE_HTC ? true : false;
			if(!isHTCIR){
				mSendCommandOfAirCondition.setAirConditionarray(remoteControl);
				mSendCommandOfAirCondition.sendTesCommand(25,0,0,0,1,0,0);
			}else{
				key = "on";
				String byteValue = remoteControl.getRcDatas().get(key);
				if(!Utility.isEmpty(byteValue))
					ServeForRemoteControl.write(ctx, byteValue);
			}
			return;
		}
		// Nothing is sent when the remote has no code stored under the type's test key.
		String byteValue = remoteControl.getRcDatas().get(key);
		if(!Utility.isEmpty(byteValue))
			ServeForRemoteControl.write(ctx, byteValue);
	}
	
	/**
	 * Maps a device type to the key used for a one-press test; types without a case return an
	 * empty key.
	 */
	private String getKeyOfType(int type) {
		String key = "";
		switch (type) {
		case 1:
			key = STBRemoteControlDataKey.RIGHT.getKey();// 机顶盒RIGHT
			break;
		case 2:
			key = TVRemoteControlDataKey.VOLUME_ADD.getKey();// 电视VOLUME_ADD
			break;
		case 3:
			key = DVDRemoteControlDataKey.SWICTH.getKey();// DVD SWITCH
			break;
		case 5:
			key = ProjectorRemoteControlDataKey.OPEN.getKey();// 投影仪 OPEN
			break;
		case 6:
			key = FannerRemoteControlDataKey.POWER.getKey();// 风扇 POWER
			break;
			
		case 10:
			key = BoxRemoteControlDataKey.RIGHT.getKey();
			break;
		}
		return key;
	}

	@Override
	public void sendTestIRData(int deviceType, Object rc, String key) {
		RemoteControl mRemoteControl = (RemoteControl) rc;
		if(deviceType == 7){
			boolean isHTCIR = DeviceCtrl.getType() == DeviceCtrl.TYPE_HTC ? true : false;
			if(!isHTCIR){
				mSendCommandOfAirCondition.setAirConditionarray(mRemoteControl);
				PhoneUtil.playVibrate(ctx);
				mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
			}else{
				String byteValue = mRemoteControl.getRcDatas().get("on");
				if(!Utility.isEmpty(byteValue)){
					ServeForRemoteControl.write(ctx, byteValue);
				}
			}
		}else{
			String sendKey = key;
			// Alternates between the plain key and its "_r" variant on each call, falling back to
			// the plain key when no "_r" code is stored. Example for key "power": the first call
			// sends "power", the second sends "power_r" if it exists, the third sends "power"
			// again.
			if(radixMinus){
				sendKey = key+"_r";
				String value = mRemoteControl.getRcDatas().get(sendKey);
				if(Utility.isEmpty(value)){
					sendKey = key;
				}
			}
			// The flag flips after every non-air-conditioner send, even when the "_r" code was
			// missing.
			radixMinus = !radixMinus;
			ServeForRemoteControl.sendCommand(ctx, mRemoteControl, sendKey);
		}
	}

	@Override
	public int getCurrentType() {
		return TYPE_YAOKAN;
	}

	@Override
	public void insertOrUpdateDevice(String typeId, int codesetIndex,
			String brandName, String localID, String serverId,Handler mHandler) {
		RemoteControl rc = null;
		//获得远程控制器
		String resultServerId = brc.getResults().get(groupIndex).getServerId();
		// An empty localID means a new remote is inserted; otherwise the existing local record is
		// loaded and overwritten.
		if(Utility.isEmpty(localID)){
			rc = new RemoteControl();
		}else{
			rc = mBusinessRemoteControl.getRemoteControl(localID);
		}
		
		RemoteControl remoteControl = remoteControlService.getListRemoteControlById(resultServerId);
			// If the server returns nothing, message 13 goes to the handler and nothing is written
			// locally.
			if(Utility.isEmpty(remoteControl)){
			   mHandler.sendEmptyMessage(13); 
			   return;
			}
			rc.setServerId(remoteControl.getServerId());
			//这里需要判断之前是否已经填入
			String name = DataUtils.getKeyStrValue(ctx, DataUtils.DEVICE_NAME);
			if(Utility.isEmpty(name)){
				name = remoteControl.getRcName();
			}
			rc.setRcName(name);
			if(defaultdevice.equals(brandName)){
				rc.setRcNameCH(defaultdevice);
			}else{
				rc.setRcNameCH(remoteControl.getRcNameCH());
			}
			rc.setRcSBType(typeId);
			rc.setSource(RemoteControl.SOURCE_YAOKAN);
			rc.setConnType(DataUtils.getKeyStrValue(ctx, DataUtils.DEVICE_CONNECT_TYPE));
			rc.setDeviceAddr(DataUtils.getKeyStrValue(ctx, DataUtils.CONN_DEVICEADDR));
			
			
			if (Utility.isEmpty(localID)) {
				// The insert returns the stored record, which is kept so that rc's local ID is
				// available below.
				rc = mBusinessRemoteControl.insertRemoteControl(rc, "", true);
			} else {
				mBusinessRemoteControl.updateRemoteControlByID(rc);
			}
			DataUtils.stroedeviceId(rc.getRcId(), ctx);
			// Type "1" remotes are also recorded as the set-top box in use.
			if(typeId.equals("1")){
				UiUtility.setUsedSTBDeviceID(ctx, rc.getRcId());
			}
			
			String localRemoteControlId = rc.getRcId();
			// Key data is downloaded only when the local record has an ID.
			if(!Utility.isEmpty(localRemoteControlId)){
				RemoteControlUtil.downLoadRemoteControlData(remoteControl,localRemoteControlId,ctx);
			}
	}

	/**
	 * Falls back to the set-top-box name for any type without a case.
	 */
	private String getName(int type) {
		String name = "机顶盒遥控器";
		switch (type) {
		case 1:
			name = "机顶盒遥控器";
			break;
		case 2:
			name = "电视遥控器";
			break;
		case 7:
			name = "空调遥控器";
			break;
		case 10:
			name = "盒子遥控器";
			break;
		case 6:
			name = "风扇遥控器";
			break;
		case 3:
			name = "DVD遥控器";
			break;
		case 5:
			name = "投影仪遥控器";
			break;
		}
		return name;
	}

	@Override
	public String getCurrDeviceName() {
		return brc.getResults().get(groupIndex).getRcName();
	}

	@Override
	public void testLearnedCMD() {
		// 遥康的数据不用学习
		
	}

	@Override
	public void testSaveData(String key,String deviceId) {
		// Stores the code last captured in Contants.dataByte under the given key for the given
		// device, updating an existing row or inserting one.
		String value = Contants.dataByte;
		// For the air-conditioner key the last byte is dropped and index 1 is forced to 1.
		if(AirConditionRemoteControlDataKey.AIRCON.getKey().equals(key)){
			byte[] learned = Utility.str2Byte(value);
			// Copies all but the last byte and forces index 1 to 1. Example: 5 learned bytes
			// [a,b,c,d,e] become [a,1,c,d]. An empty learned array makes the new length -1 and
			// throws.
			byte[] endvalue = new byte[learned.length-1];
			for(int i=0;i<endvalue.length;i++){
				if(i != 1){
					endvalue[i] = learned[i];
				}else{
					endvalue[i] = 1;
				}
			}
			value = Utility.byte2Str(endvalue);
		}
		BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(ctx);
		RemoteControlData storedData = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId,key);
		if(!Utility.isEmpty(storedData)){
			storedData.setRcdValue(value);
			if (mBusinessRemoteControlData.updateRemoteControlDataByID(storedData))
				Log.e("updateremoteControlData:","key"+key+"deviceId"+deviceId);
		}else{
			RemoteControlData newData = new RemoteControlData();
			newData.setRcdType(Utility.getDeviceType(ctx));
			newData.setRcdValue(value);
			newData.setRcdKey(key);
			newData.setRcDeviceId(deviceId);
			if(mBusinessRemoteControlData.insertRemoteControlData(newData))
				Log.e("insertremoteControlData:","key"+key+"deviceId"+deviceId);
		}
	}

	@Override
	public RemoteControl initDevice(String areaId, String provider) {
		List<RemoteControl> listRemoteControl;
		try {
			// Any exception from the server query yields null. Every path of this method returns
			// null, so callers get no remote back.
			listRemoteControl = remoteControlService.getListRemoteControlByAreaIdProviderTypeDefault(areaId,provider,"1","1","0");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		
		if(!Utility.isEmpty(listRemoteControl)){
			RemoteControl serverRC = listRemoteControl.get(0);
			// The description is set to areaId+provider when the default remote is created below,
			// so a match means it already exists and only its ID is stored.
			RemoteControl localRC = mBusinessRemoteControl.getRemoteByDesc(areaId+provider);
			if(!Utility.isEmpty(localRC)){
				DataUtils.stroedeviceId(localRC.getRcId(),ctx);
			}else{
				// Failing that, a remote with this fixed name is reused and turned into the
				// default; only when it is absent is a new default created.
				localRC = mBusinessRemoteControl.getRemoteByName("客厅电视机顶盒");
				if(Utility.isEmpty(localRC)){
					localRC = new RemoteControl();
					localRC.setServerId(serverRC.getServerId());
					// The provider name stands in when the server remote has no name.
					localRC.setRcName(Utility.isEmpty(serverRC.getRcName())?provider:serverRC.getRcName());
					localRC.setRcNameCH(defaultdevice);
					localRC.setRcSBType("1");
					localRC.setSource(RemoteControl.SOURCE_YAOKAN);
					localRC.setRcDescription(areaId+provider);
					localRC =  mBusinessRemoteControl.initDefaultRemoteControl(localRC,true);
				}else{
					localRC.setServerId(serverRC.getServerId());
					localRC.setRcName(Utility.isEmpty(serverRC.getRcName())?provider:serverRC.getRcName());
					localRC.setRcNameCH(defaultdevice);
					localRC.setRcSBType("1");
					localRC.setSource(RemoteControl.SOURCE_YAOKAN);
					localRC.setRcDescription(areaId+provider);
					mBusinessRemoteControl.updateRemoteControlByID(localRC);
					DataUtils.stroedeviceId(localRC.getRcId(),ctx);
				}
				// Runs whenever the default was created or updated here, fetching key data into
				// the local ID.
				RemoteControlUtil.downLoadRemoteControlData(serverRC,localRC.getRcId(),ctx);
			}
			return null;
		}
		return null;
	}

	/**
	 * This source has no yes/no setup map, so both test-flow methods return null.
	 */
	@Override
	public SetupMapResult getDataByYes(boolean yes, RemoteControl rc) {
		return null;
	}

	@Override
	public SetupMapResult moveToNextTest() {
		return null;
	}

	@Override
	public boolean isOSMMode(int typeindex) {
		return false;
	}
}

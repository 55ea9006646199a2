/*
 * Defines what a source of remote-control codes must provide to the setup flow: device types,
 * brands for a type, candidate remotes for a brand, test IR sending, saving the chosen remote and
 * its learned keys, and creating a default remote. Implementations keep the last brand and remote
 * lookups, plus the selected entry, in the shared fields below. Later calls such as saving or
 * naming then act on that earlier lookup.
 */
package com.pelvilix.live.controls.service;

import android.content.Context;
import android.os.Handler;

import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.RemoteControl;
import com.uei.control.SetupMapResult;

import java.util.List;

public abstract class AbstractDeviceData {
	/**
	 * 1 是万能遥控  0 是遥康
	 */
	public int TYPE_UEI = 1;
	public int TYPE_YAOKAN = 0;
	protected Brandname brandName;
	public BrandnameRemoteControl brc;
	/**
	 * Index into brc's result list for the entry being tested or saved; stays -1 until an
	 * implementation's lookup sets it.
	 */
	public int groupIndex = -1;
	public int keyIndex = -1;
	/**
	 * Flipped by an implementation on each key send, so that repeated sends can alternate between
	 * a key's two code variants.
	 */
	public boolean radixMinus = false;//完成的基数和双数
	protected Context ctx;
	public AbstractDeviceData(Context ctx) {
		this.ctx = ctx;
		
	}
	
	/**
	 * 获得设备类型 如：机顶盒 投影仪 电视等等
	 */
	public abstract List<String> getDeviceTypes();
	/**
	 * 通过设备类型得到品牌（这里返回的是品牌名称）
	 */
	public abstract Brandname getDeviceBrands(int typeindex);
	
	/**
	 * @param deviceType  描设备的类型 如：机顶盒  投影仪
	 * @param brandname  设备的品牌
	 */
	public abstract BrandnameRemoteControl getDeviceResults(int deviceType,Object brandname);
	
	
	
	/**
	 * 发送ir信号
	 */
	public abstract void sendTestIRData(int typeId,Object brc,int position);

	
	/**
	 * 改变当前的索引 如果没用到 不用重写
	 */
	public  void changeCodeIndex(int currIndex){};
	
	/**
	 * 获得当前数据类型 
	 */
	public abstract int getCurrentType();
	
	/**
	 * 插入或者更新远程控制器
	 */
	public abstract void insertOrUpdateDevice(String typeId, int codesetIndex, String brandName,
			String localID, String serverId,Handler handler);
	
	/**
	 * 获得当前的设备名称
	 */
	public abstract String getCurrDeviceName();
	
	public abstract void testLearnedCMD();
	public abstract void testSaveData(String cmdCategory,String deviceID);
	
	/**
	 * 当遥控不为空的时候，初始化遥控相关数据
	 */
	public abstract RemoteControl initDevice(String areaId,String provider);
	
	/**
	 * 当点击是或否的时候根据更新状态
	 */
	public abstract SetupMapResult getDataByYes(boolean yes, RemoteControl rc) ;
	
	/**
	 * 改变测试状态
	 */
	public abstract SetupMapResult moveToNextTest();
	/**
	 * 通过设备类型是否是OMS（一体机）
	 */
	public abstract boolean isOSMMode(int typeindex);
	
	public abstract void sendTestIRData(int deviceType,Object object,String key);

	
}

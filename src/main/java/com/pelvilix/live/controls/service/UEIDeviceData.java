/*
 * Connects the app's remote-control setup screens to a setup service reached through
 * UEIQuicksetAppServer and the setup and control objects of UEIQuicksetAppManager, and saves the
 * chosen device in the local database. Control runs in a fixed order: getDeviceTypes fills
 * deviceTypes, getDeviceBrands fills brandName and sets available, and getDeviceResults sets
 * brandIndex and builds either one guided key test or a list of candidate codesets.
 * sendTestIRData, getDataByYes, moveToNextTest and changeCodeIndex then drive the test.
 * insertOrUpdateDevice registers the device with the service and writes a RemoteControl row plus
 * one RemoteControlData row per function that matches the key map table. initDevice runs the same
 * chain in one step for a set-top-box provider listed in uei_arr.
 */
package com.pelvilix.live.controls.service;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.pelvilix.live.Contants;
import com.pelvilix.live.dal.SQLiteDALKeyMapValue;
import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.KeyMapValue;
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
import com.pelvilix.live.quickset.UEIQuicksetAppManager;
import com.pelvilix.live.quickset.UEIQuicksetAppServer;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.uei.control.AirConDevice;
import com.uei.control.AirConFunction;
import com.uei.control.Device;
import com.uei.control.IDevice;
import com.uei.control.IRFunction;
import com.uei.control.ResultCode;
import com.uei.control.SetupMapResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ctx, brc, brandName, groupIndex and TYPE_UEI are used here but declared in AbstractDeviceData,
 * so they are inherited.
 */
public class UEIDeviceData extends AbstractDeviceData {

    /**
     * Each entry has four ";"-separated fields. initDevice matches a provider only against the
     * second or third field, because it searches for ";provider;" and only those fields sit
     * between two semicolons. It parses the fourth field as a codeset index and looks up the first
     * field in the type-1 brand list. For example, entry "A;B;C1,C2;2" with provider "B" matches
     * and uses codeset index 2.
     */
    public static String[] uei_arr = {"BesTV;暂无(百事通);C2327,C4196,C4360,C4046;0"
            , "BGCTV;暂无(北京);;0"
            ,"China Telecom;深圳电信(IPTV);C4196,C4065,C4011,C3937,C2913,C2917,C3995,C4063,C4270,C4360;2"
            ,"Dongguan Radio and TV;东莞广电;S7234,S7107;0"
    		,"Gehua;歌华有线;C3278,C0476;0"
    		,"I-Cable;I-Cable;C1374;0"
    		,"Now TV;Now TV;C2014,C2013,C2009;0"
    		,"OCN;东方有线;C3865,C3952;0"
    		,"Topway;天威视讯;C1991,C2983,C2581;1"
    		};

    /**
     * Positions in this list are the type indexes passed to ueiQuickSet. It stays empty until
     * getDeviceTypes gets a non-empty array from the service.
     */
    private List<String> deviceTypes = new ArrayList<String>();

    private BusinessRemoteControl mBusinessRemoteControl = null;

    /**
     * Writes the key rows created when a device is added, in insertOrUpdateDevice and initDevice.
     */
    private BusinessRemoteControlData businessRemoteControlData = null;

    /**
     * Used only by testSaveData to read and insert rows for learned keys.
     */
    private BusinessRemoteControlData mBusinessRemoteControlData = null;

    /**
     * Maps key names to the numeric key ids that the service uses as function ids, in both
     * directions.
     */
    private SQLiteDALKeyMapValue sqliteDALKeyMapValue;

    /**
     * Set from the chosen Results id in getDeviceResults. It stays -1 before that, so
     * getCurrDeviceName can only be called after getDeviceResults.
     */
    private int brandIndex = -1;

    /**
     * Passed, with _maxTotalTests, as the last two arguments of createSetupMap when the guided
     * test starts.
     */
    private int _maxMatchTests = 4;

    private int _maxTotalTests = 12;

    private String TAG = "UEIDeviceData";

    /**
     * When true, the guided key-test path is used: createSetupMap and testFunctionByKeyIdStartIR.
     * When false, codesets are listed and tested by position. getDeviceBrands sets it,
     * getDeviceResults may override it, and it is passed on to addDevice and returned by
     * isOSMMode.
     */
    private boolean available = true;

    private UEIQuicksetAppServer ueiQuickSet;

    public UEIDeviceData(Context ctx) {
        super(ctx);
        // Takes the shared server instance from getInstance instead of building a new one.
        ueiQuickSet = UEIQuicksetAppServer.getInstance(ctx);
        sqliteDALKeyMapValue = new SQLiteDALKeyMapValue(ctx);
        mBusinessRemoteControl = new BusinessRemoteControl(ctx);
        businessRemoteControlData = new BusinessRemoteControlData(ctx);
        mBusinessRemoteControlData = new BusinessRemoteControlData(ctx);
    }

    /**
     * When the service returns no types, the list cached from an earlier call is returned, which
     * may still be empty. Otherwise each name is prefixed with its position. For example,
     * {"TV","STB"} becomes ["0;TV","1;STB"].
     */
    @Override
    public List<String> getDeviceTypes() {
        String[] types = ueiQuickSet.getDeviceTypes();
        List<String> typeList = null;
        if (Utility.isEmpty(types)){
            typeList = this.deviceTypes;
        } else {
            // Arrays.asList writes through to the array it wraps, so the loop below also rewrites
            // this.deviceTypes. Both lists end up holding "index;name" entries. The list is
            // fixed-size.
            this.deviceTypes = Arrays.asList(types);
            for (int i = 0; i < types.length; i++) {
                String name = types[i];
                types[i] = i + ";" + name;
            }
            if (Utility.isEmpty(types)){
                typeList = this.deviceTypes;
            }else {
                typeList = Arrays.asList(types);
            }
        }
        return typeList;
    }

    /**
     * Loads the types first if none are cached, because both the index check and getBrands need
     * deviceTypes. Each brand becomes a Results whose id is its position, and getDeviceResults
     * later reads that id back as brandIndex. An empty brand list gives a Brandname with no
     * results and no total set. The result is also kept in brandName for getCurrDeviceName.
     */
    @Override
    public Brandname getDeviceBrands(int typeIndex) {
        if (Utility.isEmpty(this.deviceTypes)){
            getDeviceTypes();
        }
        // Only the last type index turns the guided test off. With five types, index 4 sets
        // available to false and indexes 0 to 3 set it to true.
        if (typeIndex == this.deviceTypes.size() - 1){
            available = false;
        } else {
            available = true;
        }
        List<String> brandNames = ueiQuickSet.getBrands(this.deviceTypes, typeIndex);
        Brandname brands = new Brandname();
        if (!Utility.isEmpty(brandNames)){
            List<Results> results = new ArrayList<Results>();
            brands.setTotal(brandNames.size());
            for (int i = 0; i < brandNames.size(); i++) {
                Results result = new Results();
                result.setId(i);
                result.setName(brandNames.get(i));
                result.setShowName(brandNames.get(i));
                results.add(result);
            }
            brands.setResults(results);
        }
        this.brandName = brands;
        return brands;
    }

    /**
     * brandItem must be a Results built by getDeviceBrands. Any exception, including a failed
     * cast, is logged and the partly filled brc is returned, possibly with no results set.
     */
    @Override
    public BrandnameRemoteControl getDeviceResults(int deviceType, Object brandItem) {
        brc = new BrandnameRemoteControl();
        try {
            Results result = (Results) brandItem;
            brandIndex = result.getId();
            Log.i("wave", "getDeviceResults: brandIndex:" + brandIndex + " available " + available);

            List<RemoteControl> listControls = new ArrayList<RemoteControl>();
            //if isItwoDevice  get Whether the OSM mode
            if (ueiQuickSet.isItwoDevice())
                available = ueiQuickSet.isSetupMapAvailable(brandIndex);
            Log.i("wave", " ueiQuickSet is available" + available);

            // Guided path: a single RemoteControl is built whose data map holds one entry, from
            // the label of the first key to test to its function id, and the total is 1.
            if (available){
                RemoteControl rc =  new RemoteControl();
                Map<String,String> hashMap = new HashMap<String,String>();
                SetupMapResult keyToTest = null;
                // Starts the guided test session on the service for this brand. The returned
                // SetupMapResult names the first key the user should try.
                keyToTest = UEIQuicksetAppManager.getSetup().createSetupMap(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), brandIndex,
                        _maxMatchTests, _maxTotalTests);
                brc.setTotal(1);
                Log.i("wave", " init label:" + keyToTest.FunctionLabel + " test Id:" + keyToTest.FunctionId);
                hashMap.put(keyToTest.FunctionLabel, keyToTest.FunctionId + "");
                rc.setRcDatas(hashMap);
                rc.setRcName(result.getName());
                listControls.add(rc);
            } else {
                Log.i("wave", " ueiQuickSet is not available");
                // The returned count is the number of codesets for this type and brand. Each
                // codeset becomes one RemoteControl, and the positions in this loop are the
                // codeset indexes used by testCodeset.
                int codeSize = ueiQuickSet.getCodesetResult(deviceTypes, deviceType, brandIndex);
                brc.setTotal(codeSize);
                for (int codeIndex = 0; codeIndex < codeSize; codeIndex++) {
                    RemoteControl rc =  new RemoteControl();
                    Map<String,String> hashMap = new HashMap<String,String>();
                    String[] functions = null;
                    // Selects codeset codeIndex on the service and returns its function names. A
                    // null array here would throw and be caught by the outer handler.
                    functions =  UEIQuicksetAppManager.getSetup().testCodeset(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), codeIndex);
                    int length = 0;
                    // Keeps at most the first three function names, each mapped to its position.
                    // With five functions, the map holds the first three names mapped to "0", "1"
                    // and "2".
                    if (functions.length > 3) {
                        length = 3;
                    } else {
                        length = functions.length;
                    }
                    for (int j = 0; j < length; j++) {
                        hashMap.put(functions[j], j + "");
                        Log.i("wave", " functions:" + functions[j]);
                    }
                    rc.setRcDatas(hashMap);
                    rc.setRcName(result.getName());
                    listControls.add(rc);
                }
            }
            // Resets the inherited group position so that paging starts again from the first
            // result group.
            groupIndex = 0;
            brc.setResults(listControls);
        } catch (Exception e) {
            Log.e("wave", "error:" + e.getLocalizedMessage());
        }
        return brc;
    }

    /**
     * Makes the codeset at position current on the service, so later function tests by position
     * use that codeset's functions.
     */
    @Override
    public void changeCodeIndex(int position) {
        try {
            UEIQuicksetAppManager.getSetup().testCodeset(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * In guided mode position is a key id. Otherwise it is a function position within the codeset
     * last chosen by testCodeset. Each start is followed by a stop after a 10 ms pause, but a
     * RemoteException from the start call jumps to the catch and skips the stop.
     */
    @Override
    public void sendTestIRData(int deviceType, Object rc, int position) {
        try {
            int result = -1;
            if (available){
                // The return value is not kept in this branch, so the first log line shows -1.
                UEIQuicksetAppManager.getSetup().testFunctionByKeyIdStartIR(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), position);
            } else {
                result = UEIQuicksetAppManager.getSetup().testFunctionStartIR(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), position);
            }
            Log.i(TAG, "test result:" + result + "position:" + position);
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = UEIQuicksetAppManager.getSetup().testFunctionStopIR(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey());
            Log.i(TAG, "test result:" + result);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException result:" + e.getMessage());
        }
    }


    /**
     * Picks the power key name for a type number: 1 uses the STB key, 2, 5 and 10 the TV key, and
     * 3, 6 and 7 the DVD key. The name is turned into its key id through the key map table. Any
     * other type, or a name with no table row, gives 0.
     */
    public int getKeyOfType(int type) {

        String key = "";
        switch (type) {
            case 1:
                key = STBRemoteControlDataKey.STBPOWER.getKey();
                break;
            case 2:
            case 5:
            case 10:
                key = TVRemoteControlDataKey.POWER.getKey();
                break;
            case 3:
            case 6:
            case 7:
                key = DVDRemoteControlDataKey.POWER.getKey();
                break;
        }
        KeyMapValue mapValue = sqliteDALKeyMapValue.getKeyMapValueByValue(key);
        if(!Utility.isEmpty(mapValue))
            return mapValue.getKeyId();
        return 0;
    }

    /**
     * key may be a key name found in the key map table, in which case its key id is sent.
     * Otherwise key is taken as a numeric id, and a non-numeric key throws NumberFormatException
     * to the caller.
     */
    @Override
    public void sendTestIRData(int deviceType, Object rc, String key) {
        KeyMapValue keyMapValue = sqliteDALKeyMapValue.getKeyMapValueByValue(key);
        if(!Utility.isEmpty(keyMapValue)){
            ueiQuickSet.sendTestIRCmd(keyMapValue.getKeyId());
        } else {
            ueiQuickSet.sendTestIRCmd(Integer.parseInt(key));
        }
    }

    @Override
    public int getCurrentType() {
        return TYPE_UEI;
    }

    /**
     * typeId is a device-type index as a decimal string. A non-numeric typeId or a RemoteException
     * is caught and printed, and in that case nothing after the failing step is stored.
     */
    @Override
    public void insertOrUpdateDevice(String typeId, int codesetIndex, String brandName, String localId, String serverId, Handler handler) {
        try {
            RemoteControl rc = null ;
            // An empty localId creates a new row. Otherwise the stored row is loaded and later
            // updated.
            if (Utility.isEmpty(localId)){
                rc = new RemoteControl();
            } else {
                rc = mBusinessRemoteControl.getRemoteControl(localId);
            }
            // Registers the device with the service, using the same available flag that chose the
            // test path. A null result skips all database writes.
            IDevice iDevice = ueiQuickSet.addDevice(deviceTypes, Integer.parseInt(typeId), codesetIndex, brandName, available);
            //数据库存入 key value 等
            if (!Utility.isEmpty(iDevice)) {
                String connType = "uei";
                // A device name saved in DataUtils replaces the brand name for both the new row
                // and the update.
                String name = DataUtils.getKeyStrValue(ctx, DataUtils.DEVICE_NAME);
                if(!Utility.isEmpty(name))
                    brandName = name;
                if (Utility.isEmpty(localId)){
                	rc.setRcName(brandName);
                    rc.setRcNameCH(brandName);
                    rc.setRcSBType(typeId);
                    rc.setConnType(connType);
                    rc.setSource(RemoteControl.SOURCE_UEI);
                    rc.setServerId(iDevice.getId() + "");
                    rc = mBusinessRemoteControl.insertRemoteControl(rc, "", true);
                } else if (!(iDevice.getId() + "").equals(rc.getServerId())) {
                    rc.setServerId(iDevice.getId() + "");
                    rc.setRcName(brandName);
                    rc.setConnType(connType);
                    rc.setRcNameCH(brandName);
                    rc.setSource(RemoteControl.SOURCE_UEI);
                    mBusinessRemoteControl.updateRemoteControlByID(rc);
                }
                // Marks this row as the current device, whether it was inserted, updated or left
                // as it was.
                DataUtils.stroedeviceId(rc.getRcId(),ctx);
                // 机顶盒：记录设备ID，再次点击后进入这个页面
                if(Utility.getYaokanTypeByUEIID(ctx,Integer.parseInt(typeId)) == 1){
                    UiUtility.setUsedSTBDeviceID(ctx, rc.getRcId());
                }

                // Air-conditioner devices expose AirConFunctions, which need a different cast from
                // the KeyFunctions list of IR devices in the other branch.
                if ((Device.DeviceTypes.AirConDevice == iDevice.getType())){
                    List<AirConFunction> keyfun = ((AirConDevice)iDevice).AirConFunctions;
                    String log = "";
                    for (int i = 0 ; i < keyfun.size(); i++){
                        log += " keyfun id:"+keyfun.get(i).Id + " name:"+ keyfun.get(i).Name + " WidgetType:" + keyfun.get(i).WidgetType + "\n";
                    }
                    Log.i("wave", "AirCon :" + log );
                    // Every function whose Id equals a key id in this type's key list gets a row
                    // with type "5", the key name as key and the function id as value. For
                    // example, function Id 12 matching a key map row with key id 12 and value
                    // "power" gives key "power" and value "12". Rows are inserted on each
                    // successful call, including updates of an existing device.
                    List<KeyMapValue> listKeyValue = getListKeyValue(Utility.getYaokanTypeByUEIID(ctx,Integer.parseInt(typeId)));
                    // WidgetType 为1 时是按键
                    for(AirConFunction irFunction:keyfun) {
                        if(irFunction.WidgetType == 1) {
                            for (KeyMapValue keyMapValue : listKeyValue) {
                                if (irFunction.Id == keyMapValue.getKeyId()) {
                                    RemoteControlData controlData = new RemoteControlData();
                                    controlData.setRcDeviceId(rc.getRcId());
                                    controlData.setRcdType("5");
                                    controlData.setRcdKey(keyMapValue.getKeyValue());
                                    controlData.setRcdValue("" + irFunction.Id);
                                    businessRemoteControlData.insertRemoteControlData(controlData);
                                }
                            }
                        }
                    }
                }else if (Device.DeviceTypes.IRDevice == iDevice.getType()) {
                    // Unlike the air-conditioner branch, every IR function is considered, with no
                    // WidgetType filter.
                    List<IRFunction> keyfun = ((Device) iDevice).KeyFunctions;
                    List<KeyMapValue> listKeyValue = getListKeyValue(Utility.getYaokanTypeByUEIID(ctx,Integer.parseInt(typeId)));
                    for (IRFunction irFunction : keyfun) {
                        for (KeyMapValue keyMapValue:listKeyValue) {
                            if (irFunction.Id == keyMapValue.getKeyId()) {
                                RemoteControlData controlData = new RemoteControlData();
                                controlData.setRcDeviceId(rc.getRcId());
                                controlData.setRcdType("5");
                                controlData.setRcdKey(keyMapValue.getKeyValue());
                                controlData.setRcdValue(""+irFunction.Id);
                                businessRemoteControlData.insertRemoteControlData(controlData);
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 查看 keymapvalue表
    private List<KeyMapValue> getListKeyValue(int typeId){
        StringBuffer sql = new StringBuffer();
        sql.append(" where key_value in(");
        switch (typeId) {
            case 1:
                STBRemoteControlDataKey[] stbKeys = STBRemoteControlDataKey.values();
                for (int i = 0; i < stbKeys.length; i++) {
                    STBRemoteControlDataKey dataKey = stbKeys[i];
                    if(i != stbKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 2:
                TVRemoteControlDataKey[] tvKeys = TVRemoteControlDataKey.values();
                for (int i = 0; i < tvKeys.length; i++) {
                    TVRemoteControlDataKey dataKey = tvKeys[i];
                    if(i != tvKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 3:
                DVDRemoteControlDataKey[] dvdKeys = DVDRemoteControlDataKey.values();
                for (int i = 0; i < dvdKeys.length; i++) {
                    DVDRemoteControlDataKey dataKey = dvdKeys[i];
                    if(i != dvdKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 5: //投影
                ProjectorRemoteControlDataKey[] projectorKeys = ProjectorRemoteControlDataKey.values();
                for (int i = 0; i < projectorKeys.length; i++) {
                    ProjectorRemoteControlDataKey dataKey = projectorKeys[i];
                    if(i != projectorKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 6: //风扇
                FannerRemoteControlDataKey[] fannerKeys = FannerRemoteControlDataKey.values();
                for (int i = 0; i < fannerKeys.length; i++) {
                    FannerRemoteControlDataKey dataKey = fannerKeys[i];
                    if(i != fannerKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 7: //空调
                AirConditionRemoteControlDataKey[] airKeys = AirConditionRemoteControlDataKey.values();
                for (int i = 0; i < airKeys.length; i++) {
                    AirConditionRemoteControlDataKey dataKey = airKeys[i];
                    if(i != airKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
            case 10: //盒子
                BoxRemoteControlDataKey[] boxKeys = BoxRemoteControlDataKey.values();
                for (int i = 0; i < boxKeys.length; i++) {
                    BoxRemoteControlDataKey dataKey = boxKeys[i];
                    if(i != boxKeys.length -1){
                        sql.append("'").append(dataKey.getKey()).append("',");
                    }else {
                        sql.append("'").append(dataKey.getKey()).append("'");
                    }
                }
                break;
        }
        sql.append(");");
        return sqliteDALKeyMapValue.getKeyMapValue(sql.toString());
    }

    @Override
    public void testSaveData(String key, String deviceId) {
        // The row with this deviceId must exist and hold a numeric server id, or the code below
        // throws before any remote call.
        RemoteControl remoteControl = mBusinessRemoteControl.getRemoteControl(deviceId);
        RemoteControlData storedData = mBusinessRemoteControlData.getRemoteControlDataByDeviceIdAndKey(deviceId, key);
        String value = "";
        int result = -1;
        boolean addFunction = false;
        // An existing row passes its stored value with addFunction false. A new key passes an
        // empty value with addFunction true.
        if(!Utility.isEmpty(storedData)){
            value = storedData.getRcdValue(); //已经学习过该按键
            addFunction = false;
        }else{
            addFunction = true;
        }
        Log.i(TAG, "ServerId:" + remoteControl.getServerId() + " value:" + value + " key:" + key);
        try {
            // result stays -1 when the remote call fails, and that value blocks the insert below.
            result = ueiQuickSet.testLearnFinished(Integer.parseInt(remoteControl.getServerId()), value, key, addFunction);
            Log.i(TAG, "ServerId:" + remoteControl.getServerId() + " value:" + value + " key:" + key + "result:" + result);
        } catch (RemoteException e) {
            Log.e(TAG, " error:" + e.getMessage());
        }
        // 添加新功能(非站点&学习码) > 255
        if (result >= 256) {
            // The new function id is also published through Contants.dataByte as a string, for
            // example "300" for result 300.
            value = result + "";
            Contants.dataByte = value;
        }
        // Only a first-time key gets a row, storing result as its value; none when the remote
        // call failed (result -1). Existing rows are never updated here.
        if (Utility.isEmpty(storedData) && result != -1) {
            // The row type comes from Utility.getDeviceType, not from the remote's stored type.
            storedData = new RemoteControlData();
            storedData.setRcdType(Utility.getDeviceType(ctx));
            storedData.setRcdValue(addFunction?result+"":value);
            storedData.setRcdKey(key);
            storedData.setRcDeviceId(deviceId);
            mBusinessRemoteControlData.insertRemoteControlData(storedData);
        }
    }

    @Override
    public void testLearnedCMD() {
        try {
            ueiQuickSet.testLearnedCMD();
        } catch (RemoteException e) {
            Log.i(TAG, "error:" + e.getMessage());
        }
    }

    /**
     * Only the first entry that matches the provider is processed, because of the break after the
     * try, and no match does nothing. Exceptions are logged and end the method. It always returns
     * null, and its result is the stored device id and rows.
     */
    @Override
    public RemoteControl initDevice(String areaId, String provider) {
        for (int i = 0; i < uei_arr.length; i++) {
            String ueiProvider = uei_arr[i];
            if(!ueiProvider.contains(";"+provider+";")){
                continue;
            }
            // The fourth field is the codeset index used for testCodeset and addDevice.
            int index = Integer.parseInt(ueiProvider.split(";")[3]);
            try {
                //根据供应商ID 获取对应的数据
                int devceTypeIndex = 1;
                Log.i("wave","initDevice areaId" +areaId + "provider:" +provider + " deviceid:"+DataUtils.getdeviceId(ctx));
                // areaId followed by provider is the description key, so a row saved by an earlier
                // call is found again and only marked as current.
                RemoteControl localRC = mBusinessRemoteControl.getRemoteByDesc(areaId + provider);
                if(!Utility.isEmpty(localRC)){
                    DataUtils.stroedeviceId(localRC.getRcId(), ctx);
                }else{
                    //不存在 查询设备中是否含有
                    RemoteControl remoteControl = mBusinessRemoteControl.getRemoteByName("客厅电视机顶盒");
                    // Loads the type-1 brands, which also sets available: it is true unless type 1
                    // is the last type index. That flag is then passed to addDevice.
                    getDeviceBrands(devceTypeIndex);
                    // The codesets are those of type 1 and of the entry's brand (field 0), by its
                    // position in that type's brand list, as getDeviceResults passes it.
                    ueiQuickSet.getCodesetResult(deviceTypes, devceTypeIndex,
                            ueiQuickSet.getBrands(deviceTypes, devceTypeIndex).indexOf(ueiProvider.split(";")[0]));
                    // Selects the listed codeset before addDevice registers it.
                    UEIQuicksetAppManager.getSetup().testCodeset(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), index);
                    IDevice iDevice = ueiQuickSet.addDevice(deviceTypes, devceTypeIndex, index, provider, available);
                    // A row with the fixed name is reused and overwritten. Otherwise a new row is
                    // inserted with the description key that the lookup above checks first.
                    if(Utility.isEmpty(remoteControl)){
                        remoteControl = new RemoteControl();
                        remoteControl.setRcName(provider);
                        remoteControl.setRcNameCH(iDevice.getBrand());
                        remoteControl.setRcSBType(devceTypeIndex + "");
                        remoteControl.setSource(RemoteControl.SOURCE_UEI);
                        remoteControl.setServerId(iDevice.getId() + "");
                        remoteControl.setRcDescription(areaId + provider);
                        remoteControl = mBusinessRemoteControl.insertRemoteControl(remoteControl,"",true);
                    } else{
                        remoteControl.setRcName(provider);
                        remoteControl.setRcNameCH(iDevice.getBrand());
                        remoteControl.setRcSBType(devceTypeIndex + "");
                        remoteControl.setSource(RemoteControl.SOURCE_UEI);
                        remoteControl.setServerId(iDevice.getId() + "");
                        remoteControl.setRcDescription(areaId + provider);
                        mBusinessRemoteControl.updateRemoteControlByID(remoteControl);
                    }
                    // Key rows are built only for IR Device results, in the same way as in
                    // insertOrUpdateDevice.
                    if (iDevice instanceof Device){
                        List<IRFunction> keyfun = ((Device)iDevice).KeyFunctions;
                        List<KeyMapValue> listKeyValue = getListKeyValue(Utility.getYaokanTypeByUEIID(ctx,devceTypeIndex));
                        for (IRFunction irFunction : keyfun) {
                            for (KeyMapValue keyMapValue:listKeyValue) {
                                if (irFunction.Id == keyMapValue.getKeyId()) {
                                    RemoteControlData controlData = new RemoteControlData();
                                    controlData.setRcDeviceId(remoteControl.getRcId());
                                    controlData.setRcdType("5");
                                    controlData.setRcdKey(keyMapValue.getKeyValue());
                                    controlData.setRcdValue("" + irFunction.Id);
                                    businessRemoteControlData.insertRemoteControlData(controlData);
                                }
                            }
                            Log.i("wave", "function id:" + irFunction.Id + " name:" + irFunction.Name);
                        }
                    }
                    // Marks the inserted or updated row as the current device.
                    DataUtils.stroedeviceId(remoteControl.getRcId(), ctx);
                }
            } catch (Exception e) {
                Log.i(TAG, "exception:" + e.getMessage());
            }
            break;
        }
        return null;
    }

    @Override
    public SetupMapResult getDataByYes(boolean yes, RemoteControl rc) {
        SetupMapResult mapState = null;
        try {
            // Reports whether the last tested key worked and returns the next state of the guided
            // test. It returns null on RemoteException.
            mapState = UEIQuicksetAppManager.getSetup().reportTestResult(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey(), yes);
        } catch (RemoteException e) {
            Log.i(TAG, "exception:" + e.getMessage());
        }
        return mapState;
    }

    @Override
    public SetupMapResult moveToNextTest() {
        SetupMapResult nextKey = null;
        try {
            // Advances the guided test to its next key. It returns null on RemoteException.
            nextKey = UEIQuicksetAppManager.getSetup().moveToNextTest(UEIQuicksetAppManager.getSession(), ueiQuickSet.getAuthKey());
        } catch (RemoteException e) {
            Log.i(TAG, "exception:" + e.getMessage());
        }
        return nextKey;
    }

    /**
     * 获取操作后状态码
     */
    public void getLastResultCode(String text){
        if (UEIQuicksetAppManager.getSetup() != null) {
            // Stays 1 when the remote read fails. The code is only logged with the caller's text,
            // never returned.
            int resultCode = 1;
            try {
                resultCode = UEIQuicksetAppManager.getSetup().getLastResultcode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, text + " Last result code = " + resultCode + " - " + ResultCode.getString(resultCode));
        }
    }

    @Override
    public boolean isOSMMode(int typeIndex) {
        // Types whose entry contains "Aircon" always report false. Other types report available.
        // typeIndex must be a valid position in deviceTypes.
        return deviceTypes.get(typeIndex).contains("Aircon") ? false: available;
    }

    public IDevice getListDevice(int deviceId){
        IDevice iDevice = null;
        try {
            // Searches the service's devices by id. It returns null when none matches or when the
            // remote call fails, and that failure is dropped.
            Device[] devices = UEIQuicksetAppManager.getControl().getDevices();
            if (!Utility.isEmpty(devices)){
                for (int i = 0 ; i < devices.length; i++){
                    if (devices[i].getId() == deviceId)
                        return devices[i];
                }
            }
        } catch (RemoteException e) {
        }
        return iDevice;
    }

    public IDevice getListAirConDevice(int deviceId){
        IDevice iDevice = null;
        try {
            // Same search over the air-conditioner device list, since those devices come from a
            // separate call.
            AirConDevice[] airConDevices = UEIQuicksetAppManager.getControl().getAirConDevices();
            if (!Utility.isEmpty(airConDevices)){
                for (int i = 0 ; i < airConDevices.length ; i++){
                    if (airConDevices[i].getId() == deviceId){
                        return airConDevices[i];
                    }
                }
            }
        } catch (RemoteException e) {
        }
        return iDevice;
    }

    @Override
    public String getCurrDeviceName() {
        // Needs getDeviceBrands and then getDeviceResults on the same brand list, or brandIndex is
        // -1 or points into a different list.
        return brandName.getResults().get(brandIndex).getName();
    }
}

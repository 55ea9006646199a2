/*
 * Sends commands and learning requests over a link owned by the BluetoothControlService singleton,
 * which reports to the BluetoothHandler's inner handler. Every write goes through writeBluetooth,
 * which checks the service's live state first. processingData turns a raw learned frame into
 * Contants.dataByte, the field callers read for the learning result.
 */
package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.DisposeLearnData;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

public class BlueTooth extends Devices {

    private static final String TAG = "BlueTooth";

    private BluetoothHandler bthandler;
    private Context mContext;

    public BlueTooth(Context ct, Handler mHandler) {
        mContext = ct;
        // The handler must be a BluetoothHandler, or the cast throws. bCanUse then sets both
        // statuses to 1, so getStatus returns 1 after construction.
        bthandler = (BluetoothHandler) mHandler;
        if (!Utility.isEmpty(bthandler.getHd())) {
            BluetoothControlService.getInstance().setmHandler(bthandler.getHd());
        }
        boolean canUse = bCanUse();
        com.pelvilix.live.utils.Log.i(TAG, "canUse : " + canUse);
    }

    public String getDeviceName() {
        return "bluetool";
    }

    // 发射一条命令.....
    public boolean sendCMD(byte[] aCMD) {
        // Returns false whether or not the write ran, so the result tells the caller nothing.
        writeBluetooth(mContext, aCMD);
        return false;
    }

    public boolean sendCMD(String sCMD) {
        com.pelvilix.live.utils.Log.i(TAG, "sendCMD:" + sCMD);
        byte[] aCMD = Utility.str2Byte(sCMD);
        sendCMD(aCMD);
        return false;
    }

    public boolean startLearn(String rc_id, String _key) { // 学习
        writeBluetooth(mContext, pickCommand());
        return false;
    }

    public int learnStop() {
        return 0;
    }

    public boolean bCanUse() {
        setStatus(1);
        setConnStatus(1);
        return true;
    }

    public boolean close() {
        if (getConnStatus() == 1) {
            BluetoothControlService.getInstance().stop();
        }
        setConnStatus(0);
        return false;
    }

    public static byte[] pickCommand() { // 构造学习命令

        // Parses the hex digits after "0x", giving 48 and 16. The checksum is their sum masked to
        // a byte, 64 (0x40), so the command matches the three bytes ANDA.startLearn writes.
        byte learnFixedOne = Integer.valueOf("0x30".substring(2), 16)
                .byteValue();
        byte learnFixedTwo = Integer.valueOf("0x10".substring(2), 16)
                .byteValue();
        byte[] dataByte = new byte[3];

        byte pickCommandChecksum = (byte) ((learnFixedOne + learnFixedTwo) & 0xff);
        dataByte[0] = learnFixedOne;
        dataByte[1] = learnFixedTwo;
        dataByte[2] = pickCommandChecksum;
        com.pelvilix.live.utils.Log.e("pickCommandChecksum", "" + pickCommandChecksum);
        return dataByte;
    }

    /**
     * write to bluetooth
     *
     * @param mContext
     * @param command
     */
    public void writeBluetooth(Context mContext, byte[] command) {

        // Uses the live service state, so a dropped link is caught even though bCanUse set the
        // field to 1. In that case the command is discarded, not queued.
        if (getConnStatus() == 0) {
            UiUtility.showToast(mContext, R.string.bluetooth_no_connectioned);
            return;
        }
        BluetoothControlService.getInstance().write(command);
    }

    /**
     * 处理读取的数据
     *
     * @param pickData 读到的数据
     */
    public static void processingData(byte[] pickData) {

        // Reads exactly the first 110 bytes, so a shorter pickData throws
        // ArrayIndexOutOfBoundsException. Masking with 0xff maps each signed byte to 0..255; for
        // example, -1 becomes 255.
        int[] readData = new int[110];
        int readDataLength = readData.length;
        String rawText = "", learnedText = "";
        for (int i = 0; i < readDataLength; i++) {
            readData[i] = pickData[i] & 0xff;
            rawText += readData[i] + ",";
        }
        com.pelvilix.live.utils.Log.e("learn data", "处理前的数据: " + rawText);
        DisposeLearnData readLearnData = new DisposeLearnData();

        int[] sendData = readLearnData.GetDataMain(readData, readData.length);
        int sum = 0;
        // A zero sum over entries 10 to 14 of the decoded data counts as nothing learned and
        // clears Contants.dataByte. Otherwise the decoded data must hold at least 112 entries for
        // the logging loop.
        for (int i = 10; i < 15; i++) {
            sum += sendData[i];
        }
        if (sum == 0) {
            Contants.dataByte = null;
        } else {
            for (int i = 0; i < 112; i++) {
                learnedText += sendData[i] + ",";
            }
            com.pelvilix.live.utils.Log.e("learn data", "处理后的数据: " + learnedText);
            Contants.dataByte = Utility.byte2Str(Utility
                    .intToByteArray(sendData));
        }
    }


    @Override
    public void setHandler(Handler handler) {
        bthandler.setHd(handler); // 设置后，这个对象拥有更新了的handler
        // bthandler always takes the new handler, but the service keeps its old one when the new
        // one is empty.
        if (!Utility.isEmpty(handler)) {
            BluetoothControlService.getInstance().setmHandler(handler);
        }
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    /**
     * Read live from the service, where STATE_CONNECTED means connected; setConnStatus does not
     * affect this value, so close cannot force it to 0.
     */
    @Override
    public int getConnStatus() {
        return BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED ? 1
                : 0;
    }

    @Override
    public void reqConnDevice(Handler mBluetoothControlHandler) {
        // Only redirects the service's messages to the given handler; no connection is attempted
        // here.
        BluetoothControlService ins = BluetoothControlService.getInstance();
        ins.setmHandler(mBluetoothControlHandler);
        if (ins != null) {
        }
    }
}

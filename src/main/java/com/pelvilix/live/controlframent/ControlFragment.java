/*
 * Base page for one remote inside ControlActivity: it builds the shared header (name label,
 * connection-type label, indicator light, red and green buttons), keeps the light in step with the
 * connection, and lays out and wires keys for subclass pages. Connection events reach the listener
 * set in onCreateView, which redraws this page's light and rebroadcasts UPDATE_INDICATORLIGHT;
 * every attached page's receiver, registered in onAttach and removed in onDetach, then updates its
 * own light. bindKey and addKeys read mControlUtil, so initControl must run before them. Key taps
 * go through checkIsBind to send a command or open the bind window. Long presses record editKey
 * and open EditKeyDialog, whose callbacks (studyOnClick, customKeyBtnOnClick, bindClick) act on
 * that key.
 */
package com.pelvilix.live.controlframent;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.ControlActivity;
import com.pelvilix.live.activity.EditDeviceActivity;
import com.pelvilix.live.controls.EditKeyDialog;
import com.pelvilix.live.ctrl.view.ReNameDialog;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.enums.RemoteControlKeyMap;
import com.pelvilix.live.http.BluetoothControlConnectManage;
import com.pelvilix.live.services.bluetooth.BluetoothControlDialog;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.bluetooth.SendCommand;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.BluetoothControlHandler;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.CustomButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: ControlFragment
 * @Description: 底层父Fragment用于其他子控制界面继承的公共Fragment
 */
public class ControlFragment extends Fragment implements View.OnClickListener, ReNameDialog.CallBackDialog, EditKeyDialog.KeyDialog {
    private static final String TAG = "ControlFragment";
    protected ControlActivity mActivity;
    protected LinearLayout mLinearLayout;
    protected Button ensureBtn;
    protected ImageView ivIndicatorLight;
    protected TextView deviceName;
    protected RemoteControl mRemoteControl;
    protected BluetoothControlHandler mBluetoothControlHandler;
    protected BusinessRemoteControl brc;
    protected CustomButton greenBtn;
    protected CustomButton redBtn;
    public TextView tvConnType;
    /**
     * Action of the light broadcast; UPDATE is its extra key, UPDATED and UPDATING are the values
     * this class sends, and the receiver also handles the value "audio".
     */
    public final static String UPDATE_INDICATORLIGHT = "com.pelvilix.live.controlframent.updateIndicatorLight";
    public static final String UPDATE = "update";
    public static final String UPDATED = "updateed";
    public static final String UPDATING = "updating";
    /**
     * Animation taken from the light's drawable once R.anim.control_indicatorframe is set; it is
     * stopped when a connecting state ends.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * True while this page shows the connecting animation; the receiver's UPDATED branch redraws
     * the light only when it is set, so idle pages keep their image.
     */
    private boolean processIng = false;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Number of extra keys initControl adds, keyed custom1 to custom3.
     */
    private static final int CUSTOM_KEYS = 3;
    protected ControlUtil mControlUtil;
    protected SendCommand mSendCommand;
    protected BindPopupWindow mBindPopupWindow;
    protected BluetoothControlDialog mBluetoothControlDialog;
    /** The key last long-pressed, which the edit menu acts on. */
    protected CustomButton editKey;

    /**
     * The system rebuilds pages through this constructor; mRemoteControl then stays null until
     * onAttach reads it from the arguments.
     */
    public ControlFragment() {
    }

    /**
     * With an empty rc no argument is stored and the page holds no remote.
     */
    public ControlFragment(RemoteControl rc) {
        this();
        if (!Utility.isEmpty(rc)) {
            this.mRemoteControl = rc;
            // The remote's id is the page's argument, so a page the system rebuilds through the
            // empty constructor (after a rotation or a restart) reads its remote again in onAttach.
            Bundle args = new Bundle();
            args.putString("rcId", rc.getRcId());
            setArguments(args);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ControlActivity or this cast throws.
        this.mActivity = (ControlActivity) activity;
        this.brc = new BusinessRemoteControl(mActivity);
        // Only a rebuilt page reaches the lookup; a page built with a remote keeps the object it
        // was given.
        if (mRemoteControl == null && getArguments() != null) {
            mRemoteControl = brc.getRemoteControl(getArguments().getString("rcId"));
        }
        this.mBluetoothControlHandler = (BluetoothControlHandler) mActivity.getHandler();
        this.mBluetoothAdapter = mActivity.getmBluetoothAdapter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_INDICATORLIGHT);
        // One registration per attach, paired with the unregister in onDetach.
        mActivity.registerReceiver(updateBroadcastReceiver, intentFilter);
        Log.e(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        mActivity.unregisterReceiver(updateBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        // initWidget runs first because the listener's methods draw on ivIndicatorLight.
        initWidget(view);
        // Each connection state change is rebroadcast through updateImageIndicatorLight. That way
        // every attached ControlFragment page updates its light, not only the one that set this
        // listener; that one redraws its own light first, as its connecting state ends here.
        this.mBluetoothControlHandler.setBluetoothControlConnectManage(new BluetoothControlConnectManage() {

            @Override
            public void disconnect() {
                // setIndicatorLight also clears processIng, so when this page receives its own
                // UPDATED broadcast the receiver only stops any running animation.
                setIndicatorLight();
                Log.e(TAG, "断开连接");
                updateImageIndicatorLight(UPDATED);
                UiUtility.showCustToast(mActivity, getResources().getString(R.string.bluetooth_disconnect));
            }

            @Override
            public void waitOrSeekConnect() {
                setIndicatorLight();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                Log.e(TAG, "等待连接");
                updateImageIndicatorLight(UPDATED);
            }

            @Override
            public void processConnect() {
                // UPDATING is also delivered to this page; the receiver then sets the animation
                // again and starts it only if it is not already running.
                processIng = true;
                ivIndicatorLight.setImageResource(R.anim.control_indicatorframe);
                mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();
                mAnimationDrawable.start();
                Log.e(TAG, "正在连接");
                updateImageIndicatorLight(UPDATING);
            }

            @Override
            public void alreadyConnect() {
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                setIndicatorLight();
                updateImageIndicatorLight(UPDATED);
                Log.e(TAG, "连接");
            }
        });
        bindListener();
        return view;
    }

    /**
     * Tells every attached page the light's new state, in the UPDATE extra the receiver reads.
     */
    private void updateImageIndicatorLight(String update) {
        Intent intent = new Intent(UPDATE_INDICATORLIGHT);
        intent.putExtra(UPDATE, update);
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onDetach");
    }

    private void bindListener() {
        this.ivIndicatorLight.setOnClickListener(this);
        this.deviceName.setOnClickListener(this);
        // A tap checks or starts the connection, and a long press asks the activity to stop it.
        this.ivIndicatorLight.setOnLongClickListener(longClickListener);
    }

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_indicatorLight:
                    mActivity.longClickStopConnect(ivIndicatorLight);
                    break;
            }
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        }
    };

    protected void initWidget(View view) {
        this.mLinearLayout = (LinearLayout) view.findViewById(R.id.page_ll);
        this.greenBtn = (CustomButton) view.findViewById(R.id.green_btn);
        this.redBtn = (CustomButton) view.findViewById(R.id.red_btn);
        this.deviceName = (TextView) view.findViewById(R.id.device_name);
        this.ivIndicatorLight = (ImageView) view.findViewById(R.id.iv_indicatorLight);
        this.tvConnType = (TextView) view.findViewById(R.id.conntype);
        // mRemoteControl must already be set here, either by the constructor or by onAttach.
        tvConnType.setText(Utility.getStrByConnType(mRemoteControl.getConnType()));
        initIndicatorLight();

    }

    /**
     * 初始化底部指示灯状态
     */
    private void initIndicatorLight() {
        // Green when connected. Otherwise, when isBlueTooth holds, a connection is requested and
        // checked again at once; if it is not up yet the light stays dark until a connection
        // callback redraws it.
        if (ServeForRemoteControl.isConnedDevice(mActivity)) {
            ivIndicatorLight.setImageResource(R.drawable.green_indicator);
        } else {
            if (ServeForRemoteControl.isBlueTooth(mActivity)) {
                ServeForRemoteControl.requestConnDevice(mActivity, mBluetoothControlHandler);
                if (ServeForRemoteControl.isConnedDevice(mActivity)) {
                    ivIndicatorLight.setImageResource(R.drawable.green_indicator);
                } else {
                    ivIndicatorLight.setImageResource(R.drawable.indicatordark);
                }
            } else {
                ivIndicatorLight.setImageResource(R.drawable.indicatordark);
            }
        }
    }

    /**
     * Makes this page's remote the current one, and gives ControlActivity this page's tools for
     * the learn dialogs.
     */
    public void saveDeviceId() {
        DataUtils.stroedeviceId(mRemoteControl.getRcId(), mActivity);
        mActivity.setControlUtil(mControlUtil);
        mActivity.setmBluetoothControlDialog(mBluetoothControlDialog);
    }

    /**
     * Ends the connecting state and chooses green or dark from the live connection, not from the
     * event that triggered it.
     */
    protected void setIndicatorLight() {
        processIng = false;
        if (ServeForRemoteControl.isConnedDevice(mActivity)) {
            ivIndicatorLight.setImageResource(R.drawable.green_indicator);
        } else {
            ivIndicatorLight.setImageResource(R.drawable.indicatordark);
        }
    }

    /**
     * Returns false only when the device is already connected; otherwise a step is taken and true
     * is returned. For "bttwo" with the adapter off, the enable request is started; with it on, a
     * connection is requested; with no adapter, nothing is done but true is still returned. For
     * other types, a connect message is shown.
     */
    protected boolean checkConnectStatus() {
        boolean isDone = true;
        if ("bttwo".equals(mRemoteControl.getConnType())) {
            if (!ServeForRemoteControl.isConnedDevice(mActivity)) {
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        // 请求打开蓝牙服务
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 3; the result comes back to the activity's
                        // onActivityResult, not to this fragment.
                        mActivity.startActivityForResult(enableIntent, 3);
                    } else {
                        ServeForRemoteControl.requestConnDevice(mActivity, mBluetoothControlHandler);
                        Utility.connectDevice(mActivity, mRemoteControl, mBluetoothAdapter);
                        return isDone;
                    }
                }
                return isDone;
            }
        } else {
            if (!ServeForRemoteControl.isConnedDevice(mActivity)) {
                Utility.showConnMessage(mActivity, mRemoteControl);
                return isDone;
            }
        }
        return false;
    }

    protected void setCustomizeView(View view) {
        View custView = view.findViewById(R.id.fll);
        // A layout without R.id.fll is tolerated here; the custom-key row is shown only when
        // learning by device is available.
        if (!Utility.isEmpty(custView)) {
            if (ServeForRemoteControl.isStudyByDevice(mActivity)) {
                custView.setVisibility(View.VISIBLE);
            } else {
                custView.setVisibility(View.GONE);
            }
        }
    }

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra(UPDATE);
            // Only pages whose remote uses "audio" redraw on this value; other pages ignore it.
            if ("audio".equals(update) && "audio".equals(mRemoteControl.getConnType())) {
                setIndicatorLight();
            } else if (UPDATED.equals(update)) {
                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                // Pages that were not connecting keep their current image; only the animated ones
                // are redrawn.
                if (processIng) {
                    setIndicatorLight();
                }
            } else if (UPDATING.equals(update)) {
                Log.e(TAG, "update:" + update);
                processIng = true;
                ivIndicatorLight.setImageResource(R.anim.control_indicatorframe);
                mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();
                // A page that is already animating is not restarted.
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }

        }
    };

    protected void connDevice(RemoteControl rc) {
        String connType = rc.getConnType();
        // The label is updated even when connType is empty; the device reset and connection are
        // skipped in that case.
        if (!Utility.isEmpty(tvConnType)) {
            tvConnType.setText(Utility.getStrByConnType(connType));
        }
        if (!Utility.isEmpty(connType)) {
            DeviceCtrl dc = DeviceCtrl.getInstance(mActivity.getApplicationContext(),
                    mBluetoothControlHandler);
            dc.resetDevice(mActivity.getApplicationContext(), mBluetoothControlHandler,
                    connType);
            Log.i(TAG, "connType:" + connType + " deviceAddr:" + rc.getDeviceAddr());
            // Uses contains, so any type string containing "bttwo" connects by address;
            // getRemoteDevice throws for a malformed address.
            if (connType.contains("bttwo")) {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(rc.getDeviceAddr());
                // No new connect is started when the address equals
                // BluetoothControlService.deviceName.
                if (!rc.getDeviceAddr().equals(BluetoothControlService.deviceName)) {
                    BluetoothControlService.getInstance().connect(device);
                }
            }
            initIndicatorLight();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_name:
                ReNameDialog nameDialog = new ReNameDialog(mActivity, mRemoteControl
                        .getRcName());
                nameDialog.setBackDialog(this);
                nameDialog.show();
                break;
            case R.id.iv_indicatorLight:
                // The result is ignored here; the call is made only for its connect step.
                checkConnectStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void callBack(String name) {
        // Submitting the same name does nothing. Example: label "Living TV", old name "TV", new
        // "Bedroom" gives the label "Living Bedroom", and the remote is saved with the new name.
        if (!name.equals(mRemoteControl.getRcName())) {
            String devicename = deviceName.getText().toString();
            // Only the old name inside the label is swapped, so any surrounding text is kept. Every
            // occurrence is replaced.
            devicename = devicename.replace(mRemoteControl.getRcName(), name);
            deviceName.setText(devicename);
            mRemoteControl.setRcName(name);
            brc.updateRemoteControlByID(mRemoteControl);
        }
    }

    @Override
    public void studyOnClick() {
        // saveDeviceId first, so the activity holds this page's ControlUtil and learn dialog
        // before the study command goes out; editKey is the key whose long press opened the menu.
        saveDeviceId();
        mSendCommand.sendStudyCommand(editKey.getKey(), 0, editKey.getText().toString(),
                mBluetoothControlDialog);
    }

    /** Names the key: the name is stored with the key's data and shown on the key. */
    @Override
    public void customKeyBtnOnClick() {
        // Copied to a final local so a later long press that changes editKey does not retarget
        // this rename.
        final CustomButton key = editKey;
        ReNameDialog nameDialog = new ReNameDialog(mActivity, key.getText().toString());
        nameDialog.setBackDialog(new ReNameDialog.CallBackDialog() {
            @Override
            public void callBack(String name) {
                RemoteControlUtil.saveKeyName(mActivity, Utility.getDeviceType(mActivity),
                        key.getKey(), name, mRemoteControl.getRcId());
                // The control data is set again from the remote after the name is saved and before
                // the label changes.
                mControlUtil.setControlData(mRemoteControl);
                key.setText(name);
            }
        });
        nameDialog.show();
    }

    @Override
    public void bindClick() {
        // The bind window is anchored on the key from the last long press.
        mBindPopupWindow.openBindWindow(editKey);
    }

    protected void checkIsBind(BindPopupWindow popupWindow, View v, SendCommand mSendCommand,
                               ControlUtil mControlUtil, String cmdKey) {
        // The method uses its parameters, not the fields of the same names; callers pass those
        // fields.
        String value = mControlUtil.getControlData().getData().get(cmdKey);
        if (!Utility.isEmpty(value)) {
            // A bound value has the form "bind;deviceId;key" and needs at least three
            // ';'-separated parts. Example: "bind;12;power" looks up device 12's "power" data and
            // sends its stored value, or opens the bind window when that data does not exist.
            if (value.startsWith("bind;")) {
                String[] param = value.split(";");
                String deviceId = param[1];
                String key = param[2];
                BusinessRemoteControlData brcd = new BusinessRemoteControlData(
                        mActivity);
                RemoteControlData boundData = brcd.getRemoteControlDataByDeviceIdAndKey(
                        deviceId, key);
                if (Utility.isEmpty(boundData)) {
                    popupWindow.openBindWindow(v);
                } else {
                    mSendCommand.sendKeyValue(boundData.getRcdValue());
                }
            } else {
                // Any other stored value means the key has its own data, so the key name itself is
                // sent.
                mSendCommand.sendNormalCommand(cmdKey);
            }
        } else {
            popupWindow.openBindWindow(v);
        }

    }

    protected void openEditDialog(View v, EditKeyDialog mEditKeyDialog, boolean isStudy) {
        // The dialog passed in is replaced by a new one, and its callbacks come back to this
        // fragment.
        mEditKeyDialog = new EditKeyDialog(mActivity);
        mEditKeyDialog.setKeyDialog(this);
        if (isStudy) {
            mEditKeyDialog.setShowBinding(true, true);
        } else {
            mEditKeyDialog.setShowBinding(true, false);
        }
        mEditKeyDialog.show(v);
    }

    /** The page type of a remote, in the app's numbering (UEI types are mapped). */
    static int getPageType(Context ctx, RemoteControl rc) {
        // CInt falls back to 0, so a missing or non-numeric type gives 0; the pager adapter maps
        // the same way when it picks a page class.
        int type = Utility.CInt(rc.getRcSBType(), 0);
        if (RemoteControl.SOURCE_UEI.equals(rc.getSource())) {
            type = Utility.getYaokanTypeByUEIID(ctx, type);
        }
        return type;
    }

    /**
     * Sets up what the keys use (key data, sender, bind window, learn dialogs), the settings
     * button and the custom keys. Pages call it from initWidget.
     */
    protected void initControl(View view) {
        // The sender, bind window and learn dialog are all built on this one ControlUtil, so they
        // share its key data and page type.
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mControlUtil.getControlData().setType(getPageType(mActivity, mRemoteControl));
        mSendCommand = new SendCommand(mControlUtil);
        mBindPopupWindow = new BindPopupWindow(mActivity, mControlUtil);
        mBluetoothControlDialog = new BluetoothControlDialog(mControlUtil);
        deviceName.setText(mRemoteControl.getRcName());
        greenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores this remote as current before opening EditDeviceActivity, so the editor
                // works on this page's remote.
                saveDeviceId();
                startActivity(new Intent(mActivity, EditDeviceActivity.class));
            }
        });
        setCustomizeView(view);
        LinearLayout custom = (LinearLayout) view.findViewById(R.id.fll);
        // Example: i = 2 gives key "custom2" with the resource string formatted with 2. The
        // layout's R.id.fll must be a LinearLayout; each key gets an equal width share.
        for (int i = 1; i <= CUSTOM_KEYS; i++) {
            CustomButton button = new CustomButton(mActivity);
            bindKey(button, "custom" + i, getString(R.string.pages_custom_key, i));
            custom.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** A key page: the first key (power) is the red button, the others a grid of three a row. */
    protected void initKeys(View view, RemoteControlKeyMap.Key[] keys) {
        initControl(view);
        // keys must hold at least one entry. Example: 7 keys puts keys[0] on the red button and 6
        // into two rows.
        bindKey(redBtn, keys[0].getKey(), keys[0].getName());
        addKeys(Arrays.copyOfRange(keys, 1, keys.length));
    }

    /** Adds the keys to the page, three a row. */
    protected List<CustomButton> addKeys(RemoteControlKeyMap.Key[] keys) {
        List<CustomButton> buttons = new ArrayList<CustomButton>();
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at i = 0, 3, 6 and so on. Example: 7 keys give rows of 3, 3 and 1,
            // and the lone key in the last row takes the full width through its weight.
            if (i % 3 == 0) {
                row = new LinearLayout(mActivity);
                mLinearLayout.addView(row);
            }
            CustomButton button = new CustomButton(mActivity);
            bindKey(button, keys[i].getKey(), keys[i].getName());
            row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        // Returned so a subclass can work on the buttons it just added.
        return buttons;
    }

    /** Makes the button send key; it shows the name the user gave the key, else name. */
    protected void bindKey(CustomButton button, String key, String name) {
        String custom = mControlUtil.getControlData().getKeyName().get(key);
        // The key is set before the listeners are attached, since both listeners read getKey from
        // the button.
        button.setKey(key);
        button.setText(Utility.isEmpty(custom) ? name : custom);
        button.setOnClickListener(keyClickListener);
        button.setOnLongClickListener(keyLongClickListener);
    }

    /** A tap sends the key (or its bound key); with no data the bind window opens. */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkIsBind(mBindPopupWindow, v, mSendCommand, mControlUtil, ((CustomButton) v).getKey());
        }
    };

    /** A long press opens the key's edit menu (learn, name, bind). */
    private View.OnLongClickListener keyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Recorded before the dialog opens, because the dialog's callbacks read editKey.
            editKey = (CustomButton) v;
            openEditDialog(v, null, ServeForRemoteControl.isStudyByDevice(mActivity));
            return true;
        }
    };

}

/*
 * Entry screen that decides between first-time setup and the main remote screen. It first records
 * itself as the start activity. It then asks BusinessRemoteControl for all saved remotes. If there
 * are none, it shows the guide layout with two buttons. Otherwise it opens ControlActivity at once
 * and finishes, so pressing back never returns here.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * 引导页start
 */
public class LeadActivity extends Activity {

    private Button createDevice;     //新建设备
    private Button inGuide;          //进入向导

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelvilixActivityManager.getScreenManager().pushActivity(this);
        DataUtils.setKeyValue(this, DataUtils.START_ACTIVITY, "activity.LeadActivity"); //记录启动页
        // The layout, the version check and the listeners are set only on the first-use path. The
        // other path finishes before any view is needed.
        if (noRemoteControl()){
            Utility.updtateVersion(this);
            setContentView(R.layout.act_lead);
            initView();
            setListener();
        } else {
            Intent intent = new Intent(LeadActivity.this, ControlActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack.
            finish();
        }
    }

    /* 遥控器数量 */
    private boolean noRemoteControl() {
        // Passing null asks for the full list. The result is true when Utility.isEmpty accepts it
        // or it holds zero items, so one saved remote is enough to skip the guide.
        boolean flag = false;
        List<RemoteControl> remoteControls = new BusinessRemoteControl(this).getRemoteControlList(null);
        if(Utility.isEmpty(remoteControls) || remoteControls.size() == 0){
            flag = true;
        }
        return flag; 
    }

    /**
     * 初始化widget控件
     */
    private void initView(){
        createDevice = (Button)findViewById(R.id.create_device);
        inGuide = (Button)findViewById(R.id.in_guide);
    }

    /**
     * 事件监听
     */
    private void setListener(){
        createDevice.setOnClickListener(new ButtonOnClickListener());
        inGuide.setOnClickListener(new ButtonOnClickListener());
    }

    /**
     * button事件监听
     */
    class ButtonOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.create_device:
                    String app_channel = getResources().getString(R.string.app_channel);
                    String model = Build.MODEL;
                    // Only builds whose app_channel resource is "coolpad" are limited. On those,
                    // phones that Utility.isUEIDevice rejects get a toast naming Build.MODEL
                    // instead of the setup flow.
                    if(app_channel.equals("coolpad") && !(Utility.isUEIDevice(getApplicationContext()))){
                        Toast.makeText(getApplicationContext(), "遥控功能暂不支持" + model + "手机", 1000)
                                .show();
                    } else {
                        // COME_FROM 1 makes IrConnectActivity later send the user to
                        // SelectDeviceTypeActivity rather than MatchDeviceActivity. This screen
                        // stays open, so back returns to the guide.
                        DataUtils.setKeyValue(LeadActivity.this, DataUtils.COME_FROM, 1); // 默认设置
                        intent.setClass(LeadActivity.this, SelectDriverActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.in_guide:
                    intent.setClass(LeadActivity.this, HomeActivity.class);
                    startActivity(intent);

                    // Entering the guide leaves this screen for good. Creating a device does not.
                    LeadActivity.this.finish();
                    break;

            }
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

/*
 * Hosts a tab bar whose tabs are child activities, built through CommonTabSpec. The TOPTAB intent
 * extra picks either the three channel-editing tabs or the city-selection tabs. Both the back key
 * and the back image run updateChannel. When a pending edit code is stored, it shows a progress
 * dialog and starts a ChannelEditThread with mHandler, and the activity finishes only once
 * mHandler gets message 1. Otherwise message 1 is sent at once. Both exits also call
 * DataUtils.areaStart(false, ...).
 */
package com.pelvilix.live.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.controls.CommonTabSpec;
import com.pelvilix.live.utils.ChannelEditThread;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

/**
 * 添加频道Tab
 */
public class AddChannelTabActivity extends ActivityGroup {

    /**
     * Text size passed to every tab created in createtabSpec.
     */
    private final int TABFONTSIZE = 14;
    private CommonTabSpec mCommonTabSpec;

    private TabHost mTabHost = null;
    
    private TabWidget mTabs = null;

    private ProgressDialog mDialog;
    
    ImageView mBack;
    
    private TextView area_location;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.onError(this);
        setContentView(R.layout.common_quote_tab);
        area_location = (TextView)findViewById(R.id.area_location);
        // 添加到Activity堆栈
        PelvilixActivityManager.getScreenManager().pushActivity(this);
        initWidget();
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        Utility.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Utility.onResume(this);
    }


    private void initWidget() {

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabs = (TabWidget) findViewById(android.R.id.tabs);
        // CommonTabSpec gets the group's local activity manager along with the tab host; tabs are
        // created before setCurrentTab(0) selects the first one.
        mCommonTabSpec = new CommonTabSpec(this, mTabHost, getLocalActivityManager(), true);
        createtabSpec(mCommonTabSpec);
        mTabHost.setOnTabChangedListener(mOnTabChangedListener);
        mTabHost.setCurrentTab(0);
        mBack = (ImageView) findViewById(R.id.back);

        // Touches outside cannot dismiss the dialog; only handler message 1 dismisses it.
        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(R.string.data_loading));
        
        
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first, using the focused view's window token, and
                // only when some view has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = AddChannelTabActivity.this.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // When no edit thread was started, message 1 is sent right away so the activity
                // finishes without waiting.
                if (!updateChannel()) {
                    mHandler.sendEmptyMessage(1);  
                } 
                DataUtils.areaStart(false, AddChannelTabActivity.this);
            }
        });
    }
    
    /**
     * Returns true only when the stored edit code is 1109 or 1108. In that case it shows the
     * dialog, starts ChannelEditThread with that code and mHandler, and replaces the stored code
     * with 1102. Any other code, for example 1102 itself, starts nothing and returns false.
     */
    private boolean updateChannel(){
        boolean started = false;
        int editHome = DataUtils.getEditToHome(this);
        if (editHome == 1109
                || editHome == 1108) {
            started = true;
            mDialog.show();
            new ChannelEditThread(this, editHome, mHandler).start();
            DataUtils.editToHome(1102, this);
        }
        return started;
    }

    /**
     * Message 1 is the only one handled; this same handler is given to ChannelEditThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mDialog.dismiss();
                    finish();
                    break;
            }
        }

    };

    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Back is acted on only when the key is released. The press goes to the default dispatch,
        // while the release is consumed here and runs the same exit path as the back image.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (!updateChannel()) {
                mHandler.sendEmptyMessage(1);
            }
            DataUtils.areaStart(false, this);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
    
    
    private TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            Log.d("@@@", "tabId:" + tabId);
        }
    };
    
    protected void createtabSpec(CommonTabSpec mCommonTabSpec) {

        Intent intent = getIntent();
        // With a TOPTAB other than "channel" or "gps", no tabs are added.
        if (intent != null){
            String TOPTAB = intent.getStringExtra("TOPTAB");
            
            if ("channel".equals(TOPTAB)) {
                //编辑频道
                area_location.setVisibility(View.GONE);
            	mTabs.setBackgroundResource(R.drawable.edit_navigation_bg);

                {
                    // Each child intent carries a "tag" extra equal to its tab id.
                    Intent _classIntent = new Intent(this, VerticalTabEditAllActivity.class); 
                    mCommonTabSpec.createTabHost(getResources().getString(R.string.all_channels), R.drawable.blog_left, _classIntent.putExtra("tag", "all"), "all", TABFONTSIZE,null); 
                }
                
                {
                    Intent _searchIntent = new Intent(this, AddSearchChannelActivity.class);
                    mCommonTabSpec.createTabHost(getResources().getString(R.string.find_channel), R.drawable.blog_left, _searchIntent.putExtra("tag", "search"), "search", TABFONTSIZE,null);
                }
                
                {
                    Intent _customChannelIntent = new Intent(this, CustomChannelActivity.class);
                    mCommonTabSpec.createTabHost(getResources().getString(R.string.custom_channel), R.drawable.blog_left, _customChannelIntent.putExtra("tag", "customChannel"), "customChannel", TABFONTSIZE, null);
                }
            } else if ("gps".equals(TOPTAB)){
               //修改位置
                area_location.setVisibility(View.VISIBLE);
                mTabs.setBackgroundResource(R.drawable.area_navigation_bg);
                
                // In city mode the tab strip is 185 dp wide, centered, with a 20 dp left margin,
                // converted to pixels by Utility.dip2px.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(Utility.dip2px(this, 185), RelativeLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mLayoutParams.setMargins(Utility.dip2px(this, 20), 0, 0, 0);
                mTabs.setLayoutParams(mLayoutParams);
                
                {
                     
                    Intent _searchIntent = new Intent(this, AreaSearchChannelActivity.class); 
                    mCommonTabSpec.createTabHost(getResources().getString(R.string.find_city), R.drawable.blog_left, _searchIntent.putExtra("tag", "select"), "select", TABFONTSIZE,null);        
                }
                
                
                
                // A substring test on the comma-joined text: a channel value such as "coolpad"
                // matches, and so would any fragment of it, such as "pad". Matching channels get a
                // second all-cities tab and a visible tab strip. Others keep only the find-city
                // tab, with the strip INVISIBLE, so it is hidden but still takes its space.
                if ("ueictrl,coolpad".contains(getResources().getString(R.string.app_channel))){
                    area_location.setVisibility(View.GONE);
                    mTabs.setVisibility(View.VISIBLE);
                    
                    Intent _classIntent = new Intent(this, VerticalTabAreaActivity.class);  
                    mCommonTabSpec.createTabHost(getResources().getString(R.string.all_city), R.drawable.blog_left, _classIntent.putExtra("tag", "city"), "city", TABFONTSIZE,null);
                    
                }else {
                    mTabs.setVisibility(View.INVISIBLE);
                }
                
            }
        }
  
    }
}

/*
 * Lists either the channels of one category or the areas of one province. The "add" extra chooses
 * which ("category" or "area"), and "id" gives the category or province id. A DataThread fetches
 * the data in the background and posts it to mHandler: what 1 carries channels, what 2 areas and
 * what 3 a ChannelProgramException. The handler hides the loading view and fills the list or shows
 * a toast. Area lists are fetched again on every resume after the first.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.adapter.AddChannelAdapter;
import com.pelvilix.live.adapter.UpdateAreaAdapter;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.AreaInfoServiceImpl;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * 按分类或地区列出频道/地区的Activity
 */
public class AddClassChannelActivity extends Activity  {

    public static final String TAG = "AddClassChannelActivity";

    private ListView mListView;
    
    private AddChannelAdapter mAddChannelAdapter;
    
    private LinearLayout mLoadLinear;
    
    /**
     * Mode taken from the intent, "category" or "area"; any other value fetches nothing.
     */
    private String add ;
    
    /**
     * Category or province id; 0 when the intent has no "id" extra.
     */
    private int id ;
    
    /**
     * Only checked for emptiness: a non-empty tag builds the area adapter with the extra true
     * flag.
     */
    private String tag;
    
    private AreaInfoServiceImpl mAreaInfoServiceImpl;
    
    private ChannelInfoBusinessManage mChannelInfoManage;
    
    /**
     * False until the first onResume, so the load started in onCreate is not repeated by the
     * resume that follows it.
     */
    private boolean isRefresh = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//添加到Activity栈中作为集中管理
    	 PelvilixActivityManager.getScreenManager().pushActivity(this);
    	 setContentView(R.layout.add_class_channel);
    	 initWidget();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    public void initWidget(){
        mListView = (ListView) findViewById(R.id.category_listview);
        mLoadLinear = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadLinear.setVisibility(View.VISIBLE);//加载数据
        
        mAreaInfoServiceImpl = new AreaInfoServiceImpl(this);
        mChannelInfoManage = new ChannelInfoBusinessManageImpl(this);
        Intent intent = getIntent();
        if(intent != null){
            
            add = intent.getStringExtra("add");
            
            id = intent.getIntExtra("id", 0);
            
            tag = intent.getStringExtra("tag");
           
            new DataThread(id,add).start();
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Returning to this activity from another one refetches an area list; category lists are
    	// not refetched.
    	if (isRefresh && "area".equals(add)) {
    		new DataThread(id,add).start();
		}
    	isRefresh = true;
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			//频道数据
    			mLoadLinear.setVisibility(View.GONE);
    			List<ChannelInfo> mChannels = (List<ChannelInfo>) msg.obj; 
    			// A null or empty list leaves the list view as it was and shows the empty-data
    			// toast.
    			if (!Utility.isEmpty(mChannels)) {
    			    mAddChannelAdapter = new AddChannelAdapter(AddClassChannelActivity.this, mChannels);
    	            mListView.setAdapter(mAddChannelAdapter);
    			} else {
    			    UiUtility.showToast(AddClassChannelActivity.this, R.string.app_data_empty);
    			}
    			
    			break;
    		case 2:
    			//地区数据
    			mLoadLinear.setVisibility(View.GONE);
    			UpdateAreaAdapter mUpdateAreaAdapter = null;
    			List<Area> mAreas = (List<Area>) msg.obj;
    			
    			if (Utility.isEmpty(tag)) {
    			      mUpdateAreaAdapter = new UpdateAreaAdapter(AddClassChannelActivity.this, mAreas);
				}else{
					  mUpdateAreaAdapter = new UpdateAreaAdapter(AddClassChannelActivity.this, mAreas, true);
				}
    			mListView.setAdapter(mUpdateAreaAdapter);
    			break;
    		case 3:
    		    mLoadLinear.setVisibility(View.GONE);
                // The error text comes from the exception's HttpBaseData (the network message when
                // the request got no reply). If that is missing nothing is shown, and a null
                // exception shows the empty-data text.
                ChannelProgramException e = (ChannelProgramException) msg.obj;
                if (e != null) {
                    if (e.getHttpbaseData() != null) {
                        UiUtility.showToast(AddClassChannelActivity.this, UiUtility.getErrorText(AddClassChannelActivity.this, e));
                    }
                } else {
                    UiUtility.showToast(AddClassChannelActivity.this, R.string.app_data_empty);
                } 
    		    break;
    		default:
    			break;
    		}
    	}
    	
    };
    
    
 private class DataThread extends Thread{
        
        private int mId;
        
        private String mAdd;
        
        public DataThread(int id, String add){
            mId = id;
            mAdd = add;
        }
        
        @Override
        public void run() {
        	// obtainMessage starts with what 0. If the mode is neither "category" nor "area", that
        	// 0 is sent, the handler's default branch ignores it, and the loading view stays
        	// visible.
        	Message msg = mHandler.obtainMessage();
            try {
            if ("category".equals(mAdd)) {
                    // Channels for a category are requested for the currently stored area's id
                    // (0, the default area, when none is stored).
                    Area mArea = DataUtils.findArea(AddClassChannelActivity.this);
                    int areaId = mArea == null ? 0 : mArea.getId();
                    msg.obj = mChannelInfoManage.requestByCategoryIdFindChannel(mId,areaId);
                    msg.what = 1;

            }else if ("area".equals(mAdd)) {
                msg.obj = mAreaInfoServiceImpl.getListAreaByProvinceId(mId);
                msg.what = 2;
            }
            } catch (ChannelProgramException e) {
                // Errors from either request reach the handler as what 3, with the exception as
                // obj.
                msg.obj = e;     
                msg.what = 3;
            }
            mHandler.sendMessage(msg);
        }
    }

}

/*
 * Shows the hot-programme tab of the home screen and builds its pager off the main thread.
 * onAttach drops the cached tag list when the current date is later than the stored service date.
 * onActivityCreated and the title switch each start a ThreadData worker, which loads tags from
 * cache or network, fetches hot programmes, prunes and updates the local recommendations, then
 * posts a message that mHandler turns into a pager adapter on the main thread. Only the worker
 * held in mRunnable may post, and the pager page is saved and restored per switch mode under the
 * key "hot".
 */
package com.pelvilix.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.adapter.TabFragmentStatePagerViewAdapter;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.homenav.view.MenuSideGZTV;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

import java.util.Date;
import java.util.List;

public class TabHotProgramaFragment extends TabFragment{

	private static final String TAG = TabHotProgramaFragment.class.getSimpleName() ;
	private final String PREFERENCES_TAG = "hot";
	/**
	 * Mode values passed to the adapter: SWITCH_OFF (4) comes with the tag list, and SWITCH_ON (8)
	 * comes with a null list.
	 */
	public static final int HOTPROGRAMA_SWITCH_ON = 8;
	public static final int HOTPROGRAMA_SWITCH_OFF = 4;
	
	/**
	 * Volatile because the main thread replaces it while a worker reads it in its finally block.
	 */
	private volatile ThreadData mRunnable;
	/**
	 * 0 or 1; selects which saved pager position is written and restored.
	 */
	private int mPosition;
	private TabFragmentStatePagerViewAdapter mTabFragmentPagerViewAdapter;
	/**
	 * Start x of the current swipe; a value below 1 means none has been recorded yet.
	 */
	private float pointX;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			long sviceTiming = DataUtils.getSviceTime(activity);
			Date sevice_Date = new Date(sviceTiming);
			Date now_D = DateTools.getFormatCurrentTimeToDate();
			
			String sevice = DateTools.dateFormat(sevice_Date);
			String now = DateTools.dateFormat(now_D);
			int sevice_Int = Utility.CInt(sevice, 0);
			int now_Int = Utility.CInt(now, 0);
			// The two formatted dates are compared as ints; a later current value deletes the
			// cached TAGINFO so the next ThreadData reloads it from the network, and any exception
			// leaves the cache as it is.
			if (now_Int > sevice_Int) {
				DataUtils.deleteFile(activity, "TAGINFO");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mViewPager.setOffscreenPageLimit(5);
		
		mSwitchNavigationCenter.setVisibility(View.GONE);
		mTextViewNavigationCenter.setVisibility(View.VISIBLE);
		// If this instance already built an adapter, for example before its view was recreated,
		// that adapter is reattached and no new load starts.
		if(mTabFragmentPagerViewAdapter != null){
			mHandler.sendEmptyMessage(HotProgramaFragmentHandlerWhat.DiyiAdapter);
		}else{
			// removeCallbacks does not stop a thread that is already running; the mRunnable check
			// in ThreadData's finally block keeps a replaced worker from posting.
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new ThreadData(true);
			mRunnable.start();
		}
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		int item = mViewPager.getCurrentItem();
		// Saves the current page under the active mode, so setAdapter can restore it for that
		// mode.
		DataUtils.saveTag(mActivity, PREFERENCES_TAG, mPosition, item);
	}

	@Override
	public void onResume() {
		super.onResume();
		mTextViewNavigationCenter.setText(getString(R.string.hot));
	}
	
	
	@Override
	protected void clickListener(View v, boolean isChecked) {
		// Checked gives mPosition 1 and saves the current page under mode 0, the mode being left;
		// with item 3, that is saveTag("hot", 0, 3).
		mPosition = isChecked ? 1 : 0;
		int leftMode = mPosition == 1 ? 0 : 1;
		int item = mViewPager.getCurrentItem();
		DataUtils.saveTag(mActivity, PREFERENCES_TAG, leftMode, item);
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new ThreadData(isChecked);
		mRunnable.start() ;
	}
	
	private class ThreadData extends Thread {

		boolean isCheck;

		public ThreadData(boolean isCheck) {
			this.isCheck = isCheck;
		}

		@Override
		public void run() {
			List<TagInfo> tagInfos = DataUtils.getMeun(mActivity, "TAGINFO");
			try {
				if (Utility.isEmpty(tagInfos)) {
					List<TagInfo> tempInfos = mChannelInfoBusinessManage.requestNowPlayClass();
					if (!Utility.isEmpty(tempInfos)) {
						tagInfos = tempInfos;
						DataUtils.setMeun(mActivity, tagInfos, "TAGINFO");
					}
				}
				//请求接口数据
				int from = (Contants.APP_VERSION == 0 || Contants.APP_VERSION == 40) ? 1:0;//默认0
				List<RecommendPlayProgramInfo> listInfos = mChannelInfoBusinessManage.requestHotProgram(0,0,from);
				
				if (!Utility.isEmpty(listInfos)) {
					Log.e(TAG, "listInfos:"+listInfos);
					/*本地海报数据对比网络数据，删除本地海报数据*/
					List<RecommendPlayProgramInfo> localInfos = mChannelInfoBusinessManage.getAllColRecommend();
					// Deletes each local entry whose lanmuId matches no server entry: with server
					// ids [3, 5], local 7 fails at i=0 and again at the last index i=1, so it is
					// deleted; local 3 breaks at i=0 and is kept.
					if(!Utility.isEmpty(localInfos) && !Utility.isEmpty(listInfos)){
						for(RecommendPlayProgramInfo rProgramInfo :localInfos){
							for(int i = 0;i < listInfos.size();i++){
								RecommendPlayProgramInfo serverInfo = listInfos.get(i);
								if(rProgramInfo.getLanmuId() != serverInfo.getLanmuId()){
									if(i ==  (listInfos.size() -1)){
										mChannelInfoBusinessManage.deleteColRecommend(rProgramInfo.getId());
									}
								} else {
									break;
								}
							}
						}
					}
					
					mChannelInfoBusinessManage.updateColumnRecommend(listInfos);
				}
			} catch (ChannelProgramException e) {
				mHandler.sendEmptyMessage(HotProgramaFragmentHandlerWhat.FAIL_REQEST_DATA);
			}finally{
				// The finally block also runs after a ChannelProgramException, so the latest
				// worker still builds the pager from whatever tags it loaded.
				if (mRunnable != this) {
					// A thread replaced by a later switch leaves the adapter to the newer one.
				} else if (!isCheck) {
					mHandler.sendMessage(mHandler.obtainMessage(HotProgramaFragmentHandlerWhat.SWITCH_ON));
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(HotProgramaFragmentHandlerWhat.SWITCH_OFF,tagInfos)) ;
				}
			}
		}
	}
	
	private void setAdapter() {
		try {
			mViewPager.setAdapter(mTabFragmentPagerViewAdapter);
			mTabPageIndicator.setViewPager(mViewPager);
			if (Contants.APP_VERSION == 20) {
				mViewpage_linear.setVisibility(View.GONE);
			}
			// Restores the page saved for the current mode.
			int menuTag = DataUtils.getTag(mActivity, PREFERENCES_TAG, mPosition);
			mViewPager.setCurrentItem(menuTag);
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE){
			    		float x = event.getRawX();
			    		// The first move event of a swipe records its start; for example, a start
			    		// of 100 and a release at 130 give dx 30, which is passed to hideMenuSet,
			    		// while a release at 110 gives 10 and the touch is not consumed.
			    		if(pointX < 1){
			    			pointX = x;
			    		}
			    	}else if(event.getAction() == MotionEvent.ACTION_UP){
			    		float x = event.getRawX();
						Log.i(TAG, "x:"+x+" pointX:"+pointX) ;
			    		// Past 20 px either way, hideMenuSet decides whether the touch is consumed.
			    		// Every release clears the start point for the next swipe.
			    		int dx = (int) (x - pointX);
			    		pointX = 0;
						if(dx > 20 || dx < - 20){
			        		if(mActivity instanceof MenuSideGZTV.ActivityHandler){
			        			return ((MenuSideGZTV.ActivityHandler)mActivity).hideMenuSet(dx) ;
			        		}
			        	}
			    	}
					return false;
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HotProgramaFragmentHandlerWhat.SWITCH_OFF:
				List<TagInfo> mTagInfos = (List<TagInfo>) msg.obj;
				mTabFragmentPagerViewAdapter = new TabFragmentStatePagerViewAdapter(mActivity,getFragmentManager(), 
				HOTPROGRAMA_SWITCH_OFF,mTagInfos);
				setAdapter();
				break;
			case HotProgramaFragmentHandlerWhat.SWITCH_ON:
				
				mTabFragmentPagerViewAdapter = new TabFragmentStatePagerViewAdapter(mActivity,getFragmentManager(), 
						HOTPROGRAMA_SWITCH_ON,null);
				setAdapter();
				break;
				
			case HotProgramaFragmentHandlerWhat.DiyiAdapter:
				setAdapter();
				// Runs on the reuse path after the existing adapter is attached again.
				mTabFragmentPagerViewAdapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		}

	}; 
	
	/**
	 * 常量类
	 */
	class HotProgramaFragmentHandlerWhat {

		public static final int FAIL_REQEST_DATA = 2015;

		public static final int SWITCH_ON = 2014;

		public static final int SWITCH_OFF = 2013;
		
		public static final int DiyiAdapter = 2016;

	}
	
}

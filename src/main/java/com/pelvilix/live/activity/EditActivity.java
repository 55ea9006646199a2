/*
 * Hosts the channel-editing tabs: a CustomViewPager backed by HomeFragmentPagerAdapter in mode 1,
 * linked to a TabPageIndicator, plus finish and add buttons. onCreate finds the views and shows a
 * progress dialog. If channel classes are already cached under the TAGINFO key, it builds the
 * pages at once; otherwise a worker thread first requests them and caches any result. The dialog
 * is dismissed here only when the adapter has no pages. onStart writes the stored area and
 * provider into the title, and leaving the screen for good sends HomeActivity.CHANNEL_INIT.
 */
package com.pelvilix.live.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.HomeFragmentPagerAdapter;
import com.pelvilix.live.controls.viewPage.CustomViewPager;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.TabPageIndicator;

import java.util.List;

/**
 * 
 * @Description 播放频道编辑
 */
public class EditActivity extends FragmentActivity {
	// 顶部tab选项指示器
	private TabPageIndicator mTabPageIndicator;
	private Button mFinishBtn;
	private Button mAddBtn;
	private CustomViewPager mViewPager;
	private TextView mTitleTv;
	public ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.onError(this);
		setContentView(R.layout.edit_tabs);

		initWidget();

		initData();

		bindListener();
	};

	@Override
	protected void onPause() {
		super.onPause();
		
		Utility.onPause(this);
		// isFinishing is true only when the activity is going away for good, so moving to another
		// screen or app does not send the reload broadcast.
		if (isFinishing()) {
			// The home grids reload the channels as the editor leaves them.
			sendBroadcast(new Intent(HomeActivity.CHANNEL_INIT));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		Utility.onResume(this);
	};
	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 标题栏显示地区和城市 如果地区为空，则显示深圳市
		 */
		Area mArea = DataUtils.findArea(this);
		// Default title when no area is stored; otherwise the title is the area name and the
		// provider, separated by two spaces.
		String text="深圳市";
		if (mArea == null) {			
			mTitleTv.setText(text);
		} else {
			text=mArea.getAreaName()+"  "+DataUtils.getProvider(this);
			mTitleTv.setText(text);
		}
	}

	/**
	 * 
	 * @Description 初始化控件
	 * 
	 */
	private void initWidget() {
		mViewPager = (CustomViewPager) findViewById(R.id.edit_pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.edit_page_indicator);
		mFinishBtn = (Button) findViewById(R.id.program_finish);
		mTitleTv = (TextView) findViewById(R.id.channel_title);
		// The title view is hidden when Utility.isTianweiVersion is true, though onStart still
		// sets its text.
		if (Utility.isTianweiVersion(this)) {
			mTitleTv.setVisibility(View.GONE);
		}
		mAddBtn = (Button) findViewById(R.id.program_add);
		// The dialog is shown during setup and cannot be closed by touching outside it. This class
		// dismisses it only when no page is there; the field is public.
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("\u93c1\u7248\u5d41\u9354\u72ba\u6d47\u6d93\ufffd..");
		mDialog.show();
	}

	/**
	 * 
	 * @Description 初始化数据视图
	 * 
	 */
	private void initData() {
		// A non-empty cache builds the pages synchronously and skips the request entirely.
		if (!Utility.isEmpty(DataUtils.getMeun(this, "TAGINFO"))) {
			initPages();
			return;
		}
		// No channel class cached yet: get them as the content tab does, then build the pages.
		new Thread() {
			@Override
			public void run() {
				try {
					// The request runs on this worker thread; a thrown ChannelProgramException or
					// an empty result leaves the TAGINFO cache as it was, and the pages are still
					// built afterwards.
					List<TagInfo> tagInfos = new ChannelInfoBusinessManageImpl(EditActivity.this).requestNowPlayClass();
					if (!Utility.isEmpty(tagInfos)) {
						DataUtils.setMeun(EditActivity.this, tagInfos, "TAGINFO");
					}
				} catch (ChannelProgramException e) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have finished while the request ran; building fragments
						// is skipped then.
						if (!isFinishing()) {
							initPages();
						}
					}
				});
			}
		}.start();
	}

	private void initPages() {
		// The adapter is set on the pager before setViewPager so the indicator can read the pages
		// from it.
		HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(this,
				getSupportFragmentManager(),
				1);
		mViewPager.setAdapter(adapter);

		mTabPageIndicator.setViewPager(mViewPager);
		if (adapter.getCount() == 0) {
			// No channel classes held yet: no page is there to close the dialog.
			mDialog.dismiss();
		}
	}

	/**
	 * 
	 * @Description 绑定监听器
	 * 
	 */
	private void bindListener() {
		mFinishBtn.setOnClickListener(mOnClickListener);
		mAddBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 
	 * @Description 顶部按钮监听受器
	 * 
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.program_finish:
				// Finish acts like back, so onPause then sees isFinishing and sends the reload
				// broadcast.
				onBackPressed();
				break;
			case R.id.program_add:
				Intent intent = new Intent(EditActivity.this,
						AddChannelTabActivity.class);
				intent.putExtra("TOPTAB",
						"channel");
	            startActivity(intent);
				break;
			default:
				break;
			}
		}
	};



}

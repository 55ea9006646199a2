/*
 * Shows a paged list of weibo posts for one program inside a tabbed parent, and loads that
 * program's details for the header panel and for sharing. initData starts two GetDataTask
 * instances: one gets the details (from the parent IDetail when it has them, else from the
 * service) and one gets the next list page. Both apply their results in onPostExecute on the UI
 * thread. The page and reloads counters are shared by the refresh button, pull-down, load-more and
 * broadcast paths. Each list task records both counters when it is built, so a response that
 * arrives after a reload is dropped.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.adapter.ProgramWBAdapter;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.controls.ImageDialog.AlertImageDialog;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.entities.ProgramWeibo;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.ProgramDetailsService;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.receiver.ProgramDetailBroadcastReceiver;
import com.pelvilix.live.services.android.ProgramTopInfo;
import com.pelvilix.live.utils.ControlPanelProgramDetail;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.HttpRequestImageUrl;
import com.pelvilix.live.utils.impl.NavigationOnClickListener;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;
import com.pelvilix.live.weiget.OverScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Weibo list tab for one program. getParent() must implement IDetail, since both onCreate and
 * onResume cast it. The activity also listens for the "pelvilix.update.weibo" broadcast to share or
 * reload.
 */
public class ProgramWeiboActivity extends Activity implements
		OverScrollListView.OnRefreshListener, OverScrollListView.OnLoadMoreListener,
		ProgramDetailBroadcastReceiver.UpdateCallInterface {
	/**
	 * Its header, inflated in initWidget, holds the progress bar that handler message 12 drives.
	 */
	private OverScrollListView mPullToRefreshListView;
	private ProgramWBAdapter mProgramWBAdapter;
	private LinearLayout mLoadingLayout;
	private ProgramDetailsService mProgramDetailsService;
	/**
	 * Read from ContextData business data in initWidget, and 0 when the value is missing or not a
	 * number; every request sends it as a string, and mLanmuId the same way.
	 */
	private int mEPGId;
	private int mLanmuId;
	/**
	 * Set when the details task ends and read when sharing; until then it is null and a share
	 * sends a null ShareObject.
	 */
	private ProgramDetails mProgramDetails;
	private ProgramTopInfo mProgramTopInfo;
	private ControlPanelProgramDetail panelCtrl;
	private ProgressBar seekBar;
	private ContextData mContextData;
	private ImageView mWeiboImg;
	private TextView noData;
	/**
	 * Next page to request, starting at 1. A weibo task takes it, and moves it on, when it is made
	 * on the UI thread; a failed request gives its page back. The refresh button and the pull-down
	 * set it back to 1.
	 */
	private int page = 1;
	/**
	 * Also the threshold for turning load-more on: a page of 10 or more items means another page
	 * may exist.
	 */
	private int pagesize = 10;
	/** Counts the list's reloads: a weibo task made before the last reload drops its page. */
	private int reloads = 0;

	/**
	 * Each finished list task appends its page here and then notifies the adapter that was built
	 * over this list.
	 */
	private List<ProgramWeibo> mProgramWeibos = new ArrayList<ProgramWeibo>();
	private ProgramDetailBroadcastReceiver updateReceiver = new ProgramDetailBroadcastReceiver();
	/**
	 * Makes the switch to the details tab on an empty list happen at most once for each creation
	 * of this activity.
	 */
	private boolean isFirstLoading = true;
	/**
	 * This handler is given to the adapter and to ProgramTopInfo. What 12 sets the header progress
	 * to arg1, and what 3 opens an image dialog for the URL in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				seekBar.setProgress(msg.arg1);
				break;
			case 3:// 点击放大图片
				String imgUrl = (String) msg.obj;
				new AlertImageDialog(ProgramWeiboActivity.this, imgUrl).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstLoading = true;
		setContentView(R.layout.activity_ptr_list);
		panelCtrl = new ControlPanelProgramDetail(this);
		panelCtrl.setMainView(R.id.control_panel);
		panelCtrl.setIDetail((IDetail) getParent());
		// The control panel is hidden when APP_VERSION is 30 or 20.
		if (Contants.APP_VERSION == 30
				|| Contants.APP_VERSION == 20) {
			panelCtrl.setVisible(View.GONE);
		}
		// Registering and setting the callback both run on the main thread, which also delivers
		// the broadcasts, so no broadcast arrives between them.
		registerReceiver(updateReceiver, new IntentFilter(
				"pelvilix.update.weibo"));
		updateReceiver.setUpdateCallInterface(this);
		initWidget();
		initData();
		bindListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	private void initWidget() {
		mProgramDetailsService = new ProgramDetailsServiceImpl(this);
		mContextData = ContextData.instanceContextData(this);
		// For example, a stored value of "123" gives 123, and a missing or unparseable value gives
		// 0.
		mEPGId = Utility.isEmpty(mContextData
				.getBusinessData("channelProgramEPGId")) ? 0 : Utility
				.CInt(mContextData.getBusinessData("channelProgramEPGId")
						.toString(), 0);
		mLanmuId = Utility.isEmpty(mContextData
				.getBusinessData("programLanmuId")) ? 0 : Utility.CInt(
				mContextData.getBusinessData("programLanmuId").toString(), 0);
		mPullToRefreshListView = (OverScrollListView) findViewById(R.id.pull_refresh_list);
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channel_program_details_top, null);
		seekBar = (ProgressBar) view.findViewById(R.id.seekBar);
		mPullToRefreshListView.addHeaderView(view);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		noData = (TextView) findViewById(R.id.no_data);
		noData.setVisibility(View.GONE);
		mWeiboImg = (ImageView) findViewById(R.id.weiboimg);
		// Stays visible until the first list task ends, which hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mProgramWBAdapter = new ProgramWBAdapter(this, mHandler, mProgramWeibos);
		mPullToRefreshListView.setAdapter(mProgramWBAdapter);
	}

	/**
	 * Time of the last back press that showed the prompt. It starts at 0, so the first press
	 * always prompts.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Example: a press at t and another at t+1500 ms exits, while a second press at t+2500 ms
		// prompts again and restarts the window.
		if (Contants.APP_VERSION == 30) {
			// Exit only happens on a second press within 2000 ms.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UiUtility.showToast(this, R.string.prompt_click_again);
				exitTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
				UiUtility.exitApplication(getApplicationContext());
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utility.onEventBegin(ProgramWeiboActivity.this,
				"live_detail_weibolistin");
		// Each time this tab resumes, it puts its own refresh action on the parent's navigation
		// bar.
		IDetail mActivity = (IDetail) getParent();
		mActivity.setNavigationRightImage(R.drawable.refresh,
				new NavigationOnClickListener() {

					@Override
					public void onClick(View v) {
						// The counters change before the task is built, so the new task asks for
						// page 1 under the new reload count and any older list task drops its
						// result.
						page = 1;
						reloads++;
						mProgramWBAdapter.clear();
						new GetDataTask(true).execute();
						mLoadingLayout.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.onEventEnd(ProgramWeiboActivity.this,
				"live_detail_weibolistout");

	}

	/**
	 * Called from onCreate, load-more and pull-down, so each call fetches the details again along
	 * with the next list page; only the list task moves page on.
	 */
	private void initData() {
		new GetDataTask(false).execute();
		new GetDataTask(true).execute();
	}

	private void bindListener() {
		View footer = getLayoutInflater().inflate(R.layout.footer, null);
		mPullToRefreshListView.setPullToLoadMoreFooterView(footer);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLoadMoreListener(this);

		mWeiboImg.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weiboimg:
				Log.e("ProgramWeiboActivity", "----------------------------");
				if (!mContextData.isLogin()) {// 判断是否登录
					UiUtility.createisLoginDialog(ProgramWeiboActivity.this,
							"loginPageFromProgramComment");
					return;
				}
				if (!Utility.isFastDoubleClick()) {
					Utility.onEvent(ProgramWeiboActivity.this,
							"live_detail_weibo");
					Intent mIntent = new Intent(ProgramWeiboActivity.this,
							ProgramCommentEditActivity.class);
					mIntent.putExtra("flag", 1);
					startActivity(mIntent);
				}
				break;
			}
		}
	};

	@Override
	public void onLoadMore() {
		// Waits 1 s on a worker thread, then posts initData to the UI thread, where tasks take and
		// move the page counter.
		new Thread() {
			@Override
			public void run() {
				SystemClock.sleep(1 * 1000);
				mPullToRefreshListView.post(new Runnable() {

					@Override
					public void run() {
						ProgramWeiboActivity.this.initData();
					}
				});
			}
		}.start();

	}

	@Override
	public void onRefresh() {
		// Waits 2 s on a worker thread, then does the reload on the UI thread.
		new Thread() {
			@Override
			public void run() {
				SystemClock.sleep(2 * 1000);
				mPullToRefreshListView.post(new Runnable() {

					@Override
					public void run() {
						// Reloads from page 1; the list task's end stops the spinner.
						page = 1;
						reloads++;
						mProgramWBAdapter.clear();
						ProgramWeiboActivity.this.initData();
					}
				});
			}
		}.start();
	}

	@Override
	public void onRefreshAnimationEnd() {
	}

	/**
	 * Opens the share page when the broadcast asks for sharing, otherwise
	 * reloads the weibo list.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("ProgramWeiboActivity", "action:" + action);
		if (action.equals("pelvilix.update.weibo")) {
			if (intent.getBooleanExtra(
					ChannelProgramDetailsActivity.CHANNEL_PROGRAM_SHARE, false)) {
				if (!Utility.isFastDoubleClick()) {
					Intent shareIntent = new Intent(this, ShareActivity.class);
					// The weibo-specific URL and title are copied into the general fields before
					// the object is handed to ShareActivity.
					ShareObject mShareObject = !Utility
							.isEmpty(mProgramDetails) ? mProgramDetails
							.getProgramShareLinks() : null;
					if (!Utility.isEmpty(mShareObject)) {
						mShareObject.setUrl(mShareObject.getWbUrl());
						mShareObject.setTitle(mShareObject.getWbTitle());
					}
					// If ShareActivity is already in the task, the activities above it are cleared
					// instead of a second copy being stacked.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					shareIntent.putExtra(ShareActivity.SHARE_OBJECT,
							mShareObject);
					startActivity(shareIntent);
				}

			} else {
				// Fetches the next page and appends it; page is not reset on this path.
				new GetDataTask(true).execute();
			}

		}

	}

	/**
	 * Loads either the weibo list or the program details in the background.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Used only for the details lookup; the list request goes through the activity's own
		 * service.
		 */
		ProgramDetailsService mDetailsService;
		boolean isWeibo = false;
		/** The page asked for and the reload it belongs to, taken on the UI thread. */
		int mPage, mReload;
		/** The failed request's text for the user. */
		String mError;

		public GetDataTask(boolean isWeibo) {
			this.isWeibo = isWeibo;
			this.mDetailsService = new ProgramDetailsServiceImpl(
					ProgramWeiboActivity.this);
			if (isWeibo) {
				// Example: with page at 1 the task asks for 1 and page becomes 2, so the next task
				// asks for 2.
				mPage = page++;
				mReload = reloads;
			}
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object result = null;
			try {
				if (isWeibo) {
					result = mProgramDetailsService
							.getListProgramWeibo(mEPGId + "", mPage + "",
									pagesize + "", mLanmuId + "");
				} else {
					// The service is asked only when the parent has no details yet.
					IDetail mActivity = (IDetail) getParent();
					result = mActivity.getProgramDetails();
					if (Utility.isEmpty(result)) {
						result = mDetailsService
								.getProgramDetailsById(mEPGId, 0, mLanmuId);
						if (!Utility.isEmpty(result)
								&& !Utility.isEmpty(((ProgramDetails) result)
										.getProgramShareLinks())
								&& !Utility.isEmpty(((ProgramDetails) result)
										.getProgramShareLinks().getImgUrl())) {
							// The share image download runs on its own thread, and the task does
							// not wait for it.
							final String imageUrl = ((ProgramDetails) result)
									.getProgramShareLinks().getImgUrl();
							new Thread() {
								public void run() {
									new HttpRequestImageUrl(SdcWithReadWrite.EnumImageType.Face)
											.downloadBitmap(imageUrl);
								};
							}.start();
						}
					}
					Log.e("ProgramWeiboActivity", result + "");
				}
			} catch (ChannelProgramException e) {
				// The list task gets an empty list plus error text, and the details task an empty
				// ProgramDetails, so a failure still reaches onPostExecute with a value of the
				// expected type.
				if (isWeibo) {
					result = new ArrayList<ProgramWeibo>();
					mError = UiUtility.getErrorText(ProgramWeiboActivity.this, e);
				} else {
					result = new ProgramDetails();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (isWeibo) {
				// Compares the reload count taken at construction with the current one.
				if (mReload != reloads) {
					return;// the list was reloaded meanwhile
				}
				if (!Utility.isEmpty(mError)) {
					// The page is asked again next time, unless a later one has been asked.
					if (page == mPage + 1) {
						page = mPage;
					}
					UiUtility.showToast(ProgramWeiboActivity.this, mError);
				}
				List<ProgramWeibo> mProgramWeibo = (List<ProgramWeibo>) result;
				Log.e("mProgramWeibo", mProgramWeibo + "");
				if (!Utility.isEmpty(mProgramWeibo)) {
					// A full page (size >= pagesize) means more may exist.
					// Load-more is only ever enabled here, never disabled.
					if (mProgramWeibo.size() >= pagesize) {// 是否可以加载更多
						if (!mPullToRefreshListView.isLoadingMoreEnabled())
							mPullToRefreshListView.enableLoadMore(true);
					}
					mProgramWeibos.addAll(mProgramWeibo);
					mProgramWBAdapter.notifyDataSetChanged();
				}
				// When the first list result leaves the list empty, the parent switches to the
				// "program_detail" tab, unless the first tab's title (child 1 of its view) reads
				// program_interact.
				if(Utility.isEmpty(mProgramWeibos) && isFirstLoading){ // 没有数据的时候
					isFirstLoading = false;
					TabHost currentTabHost = (TabHost) getParent().findViewById(
							android.R.id.tabhost);
					Log.i("wave", "currentHost:"
							+ currentTabHost.getCurrentTabTag());
					RelativeLayout firstTabView = (RelativeLayout) currentTabHost.getTabWidget()
							.getChildAt(0);
					TextView title = (TextView) firstTabView.getChildAt(1);
					if (!Utility.isEmpty(title)
							&& !getResources().getString(R.string.program_interact)
									.equals(title.getText().toString())) {
						currentTabHost.setCurrentTabByTag("program_detail");
					}
				}
				// Both spinners stop here, whichever of refresh, load-more or the refresh button
				// started the task.
				mPullToRefreshListView.finishLoadingMore();
				mPullToRefreshListView.finishRefreshing();

				mPullToRefreshListView.scrollTo(0, 0);
				if (mProgramWeibos.size() > 0) {
					noData.setVisibility(View.GONE);
				} else {
					noData.setVisibility(View.VISIBLE);
				}
				mLoadingLayout.setVisibility(View.GONE);
				Log.i("wave", "mProgramWeibos : " + mProgramWeibos.size());
			} else {
				mProgramDetails = (ProgramDetails) result;
				// One ProgramTopInfo is built and then reused for every later details result.
				if (Utility.isEmpty(mProgramTopInfo)) {
					mProgramTopInfo = new ProgramTopInfo(
							ProgramWeiboActivity.this,
							mHandler);
				}
				mProgramTopInfo.setProgramDetails(mProgramDetails);

			}
		}
	}
}

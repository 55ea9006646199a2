/*
 * Shows the channels of one tag in a three-column pull-to-refresh grid and keeps each cell's
 * program progress bar moving. GetDataTask does the loading: it starts when the view is first
 * built, on pull-down, from updateView and from the broadcasts registered in onCreate. It fetches
 * on a background thread, then on the UI thread keeps one channel of each main/child pair and
 * creates or updates the adapter. channelInfos holds the last delivered list, which decides
 * whether the adapter needs updating and is returned again when a fetch fails. A Timer created in
 * onStart and cancelled in onStop refreshes the progress bars, and the receiver registered in
 * onCreate is unregistered in onDetach.
 */
package com.pelvilix.live.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.adapter.PlayProgramAdapter;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.PullToRefreshBase;
import com.pelvilix.live.weiget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class HomeStyleFragment extends Fragment {
    private static final String TAG = "HomeStyleFragment";
    private static final String KEY_CONTENT = "HomeFragment:Content";

    private final int PROGRESS_MAX = 100;
    /**
     * Last list handed over by onPostExecute; it starts empty and is replaced only while a grid
     * exists.
     */
    private List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();

    private PullToRefreshGridView mPullRefreshGridView;
    private PlayProgramAdapter mChannelAdapter;
    private ChannelInfoBusinessManage mChannelInfoBusinessManage;
    private GetDataTask mGetDataTask;
    private GridView mGridView;
    private Activity mActivity;
    private TagInfo mInfo;
    private HomeStyleBroadcastReceiver mHomeBroadcastReceiver;
    private Animation mAnimation;
    /**
     * Created in onStart through updatePress, then cancelled and cleared in onStop, so each
     * visible period gets its own timer.
     */
    Timer mTimer;
    /**
     * Grid gap of 12 dp converted to pixels in onCreate, before onCreateView reads it.
     */
    int spacing;

    /**
     * The tag is stored directly in the field rather than in arguments, so it survives recreation
     * only through onSaveInstanceState and the restore in onCreate; a null tag leaves mInfo null.
     */
    public static HomeStyleFragment newInstance(TagInfo tInfo) {
        HomeStyleFragment fragment = new HomeStyleFragment();
        if (tInfo != null) {
            fragment.mInfo = tInfo;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // The manager is built here so that it exists before any GetDataTask can run.
        mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored tag replaces the one set by newInstance, which is absent when the system
        // rebuilds the fragment.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
        }
        spacing = Utility.dip2px(mActivity, 12.0F);
        mHomeBroadcastReceiver = new HomeStyleBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelvilix.live.channel.ids");
        intentFilter.addAction("com.pelvilix.live.channel.init");
        // Only the tab whose name equals the app_select string also reloads on the update_love
        // action; openLiveDialog uses the same test.
        if (!Utility.isEmpty(mInfo)
                && mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())) {
            intentFilter.addAction("com.pelvilix.live.channel.update_love");
        }
        // Registered on the activity rather than the view, so it keeps receiving until onDetach
        // unregisters it.
        mActivity.registerReceiver(mHomeBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ptr_grid, null, true);
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.boot_from_top);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(spacing);
        mGridView.setVerticalFadingEdgeEnabled(false);
        mGridView.setVerticalSpacing(spacing);
        // Side padding is half the spacing minus 2 px.
        mGridView.setPadding((spacing / 2) - 2, 0, (spacing / 2) - 2, 0);
        mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        // A kept adapter means only the view was rebuilt, so it is reattached without starting a
        // new load.
        if (mChannelAdapter == null) {
            mGetDataTask = new GetDataTask();
            mGetDataTask.execute();
        } else {
            mGridView.setAdapter(mChannelAdapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each pull-down starts a fresh task, because an AsyncTask instance can be executed only
        // once.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                mGetDataTask = new GetDataTask();
                mGetDataTask.execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG + "：onResume", TAG + "：onResume");
        Utility.onEventBegin(mActivity, "live_categoryin");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utility.onEventEnd(mActivity, "live_categoryout");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running load is cancelled; with cancel AsyncTask skips onPostExecute, so a late
        // fetch does not touch the grid.
        if (mGetDataTask != null && mGetDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetDataTask.cancel(true);
        }
    }

    /**
     * Fetches the tag's channels off the UI thread and applies them on it; the result is null only
     * when the task was cancelled before fetching.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ChannelInfo>> {

        @Override
        protected List<ChannelInfo> doInBackground(Void... params) {
            List<ChannelInfo> list = null;
            if (isCancelled()) {
                list = null;
            } else {
                try {
                    // With APP_VERSION 0 or 40 the tag's id picks the request: -1 asks by area 1
                    // with that same id as custom type, any other id asks for that id's channels;
                    // other versions fetch without an id.
                    if (Contants.APP_VERSION == 0 || Contants.APP_VERSION == 40) {
                        int id = mInfo.getId();
                        if (id == -1) {
                            list = mChannelInfoBusinessManage.getChannelInfosPlayByAreaIdAndCustomType(1, mInfo.getId());
                        } else {
                            list = mChannelInfoBusinessManage.getChannelInfosPlay(id);
                        }
                    } else {
                        list = mChannelInfoBusinessManage.getChannelInfosPlay();
                    }
                } catch (ChannelProgramException e) {
                    // A failed request keeps the list last delivered, so the channels shown stay
                    // and no adapter is created or updated.
                    list = channelInfos;
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ChannelInfo> result) {
            // Read on each load, so a changed HD priority setting takes effect on the next load.
            int hdPriority = DataUtils.getKeyIntValue(mActivity, DataUtils.HD_PRIORITY);
            if (!Utility.isEmpty(result)) {
                // 主频道与子频道只保留一个，由高清优先设置决定
                for (int i = 0, size = result.size(); i < size; i++) {
                    ChannelInfo mainInfo = result.get(i);
                    for (int j = 0; j < size; j++) {
                        ChannelInfo childInfo = result.get(j);
                        if (mainInfo.getId() == childInfo.getParentId()) {
                            Log.i(TAG, "mainInfo:" + mainInfo + " childInfo:" + childInfo);
                            if (hdPriority > 0) {
                                result.remove(mainInfo);
                                // The next element has moved into slot i, so i is stepped back for
                                // the loop's i++ to land on it.
                                i--;
                            } else {
                                result.remove(childInfo);
                                // A child before the main shifts the main down to i - 1.
                                if (j < i) {
                                    i--;
                                }
                            }
                            size--;
                            // Only the first match for each main is handled before the outer loop
                            // moves on.
                            break;
                        }
                    }
                }
            }
            if (mGridView != null) {
                //已有适配器
                if (mChannelAdapter != null) {
                    // 判断数据是否有变化 不变化不更新适配器。
                    if (!channelInfos.equals(result)) {
                        Log.i(TAG + mInfo.getName(), "channel info is update ");
                        mChannelAdapter.updateData(result);
                    } else {
                        Log.i(TAG + mInfo.getName(), "channel info not update ");
                    }
                } else if (!Utility.isEmpty(result)) {
                    mChannelAdapter = new PlayProgramAdapter(mActivity, result, HomeStyleFragment.this);
                    mGridView.setAdapter(mChannelAdapter);

                }
                // Stored even when empty, as the basis for the next comparison.
                channelInfos = result;
            }
            if (!Utility.isEmpty(mPullRefreshGridView)) {
                // Ends the pull indicator whether or not the data changed.
                mPullRefreshGridView.onRefreshComplete();
            }
        }
    }

    /**
     * Reloads the page's channels (view is the page's own view).
     */
    public void updateView(View view) {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    public void openLiveDialog(ChannelInfo channelInfo) {
        // The app_select tab offers the delete dialog and other tabs the live dialog; both need
        // the host to be a HomeActivity, otherwise nothing happens.
        if (mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())) {
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).openDeleteLiveDialog(channelInfo);
            }
        } else {
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).openLiveDialog(channelInfo);
            }
        }
    }

    /**
     * 定时更新节目的进度
     */
    public void updatePress() {
        if (mGridView != null) {
            // Each call makes a new Timer; onStop cancels only the one held in mTimer.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer fires first after 30 s and then every 60 s, on its own thread; the
                    // task then posts itself to the UI thread, where the grid's views are read.
                    // Any failure for one cell is swallowed and the loop moves on to the next
                    // cell.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        mGridView.post(this);
                        return;
                    }
                    // getChildCount covers only the cells on screen, so child i maps to adapter
                    // position getFirstVisiblePosition() + i.
                    int size = mGridView.getChildCount();

                    for (int i = 0; i < size; i++) {
                        try {
                            View view = mGridView.getChildAt(i);
                            ChannelInfo infos = (ChannelInfo) mGridView.getItemAtPosition(mGridView.getFirstVisiblePosition() + i);
                            ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.seekBar);
                            int proress = DateTools.proressValue(infos.getCurrTime(), infos.getCurrDuration());
                            // Values outside 0..PROGRESS_MAX show as empty.
                            if (proress >= 0 && proress <= PROGRESS_MAX) {
                                mProgressBar.setProgress(proress);
                            } else {
                                mProgressBar.setProgress(0);
                            }
                        } catch (Exception e) {
                        }


                    }
                }
            }, 30 * 1000, 60 * 1000);
        }

    }

    public void onStart() {
        // Starts the progress timer each time the fragment becomes visible.
        updatePress();
        super.onStart();
    }

    public void onStop() {
        super.onStop();
        // Cancel stops future runs, purge drops the cancelled task, and clearing the field leaves
        // the next onStart to create a new timer.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, which brings back the tag after recreation.
        outState.putSerializable(KEY_CONTENT, mInfo);
    }

    /**
     * Every handled action starts a fresh load; the ids extra is only logged.
     */
    public class HomeStyleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ids = intent.getStringExtra("ids");
            Log.d("HomeStyleFragment", "HomeStyleBroadcastReceiver-->向服务器端更新的频道id集：" + ids);
            String action = intent.getAction();
            if ("com.pelvilix.live.channel.ids".equals(action)) {
                mGetDataTask = new GetDataTask();
                mGetDataTask.execute();
            } else if ("com.pelvilix.live.channel.init".equals(action)
                    || "com.pelvilix.live.channel.update_love".equals(action)) {
                mGetDataTask = new GetDataTask();
                mGetDataTask.execute();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onCreate.
        mActivity.unregisterReceiver(mHomeBroadcastReceiver);
        // Dropping the adapter makes the next view build load data again instead of reattaching.
        if (mChannelAdapter != null) {
            mChannelAdapter = null;
        }
        System.gc();
    }

}

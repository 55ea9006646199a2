/*
 * Drives the home screen's side menu: it finds the menu's rows, checkboxes and toggle, fills them
 * from stored preferences and login state, and sends each row click to a screen, a broadcast or a
 * change in stored data. The three-argument constructor binds an existing view at once, while the
 * two-argument one waits for onCreateView to inflate the layout; either way initLeft must run
 * before any method that touches the view fields. onStart, initUserInfo, isSina and isQQ refresh
 * the login and binding labels from OAuth maps read through DataUtils. Sina binding finishes
 * through the SinaWeiboAuth callbacks, the host hears about the guide and logout through
 * HomeMenuSet, and cache clearing reports back through mHandler.
 */
package com.pelvilix.live.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.activity.AddChannelTabActivity;
import com.pelvilix.live.activity.CaptureActivity;
import com.pelvilix.live.activity.ChannelProgramDetailsActivity;
import com.pelvilix.live.activity.CollectFragmentActivity;
import com.pelvilix.live.activity.EditActivity;
import com.pelvilix.live.activity.EditDeviceActivity;
import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.activity.LoginActivity;
import com.pelvilix.live.activity.ShareActivity;
import com.pelvilix.live.activity.UserInfoActivity;
import com.pelvilix.live.activity.WebViewActivity;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.controls.AboutPopWindow;
import com.pelvilix.live.entities.QQWeiboKey;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.entities.WeiboKey;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DialogUtil;
import com.pelvilix.live.utils.ImgLoader;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;
import com.pelvilix.live.weiget.CircularImage;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

/**
 * Registers itself with the shared SinaWeiboAuth only when the user taps the Sina row, so
 * onComplete fires only for authorizations started from this menu.
 */
public class MenuView implements SinaWeiboAuth.CustWeiboAuthListener {

    public static final int REQUESTCODE = 1001;

    /** 用户已退出 */
    public static String USER_EXIT = "com.pelvilix.live.user_exit";

    /** 所有view */
    private RelativeLayout mSinaRelativeLayout;
    /**
     * Row containers found in initLeft; each one that binderListener wires is routed by view id
     * through mOnClickListener.
     */
    private RelativeLayout mAboutLinearLayout, check_version,
            mCaptureBarcode, home_collect;
    private RelativeLayout mHomeExit;
    private RelativeLayout mHomeGuideLinear, mFriendsRecommended, mKukan_feedback;
    private TextView mUserName, mSinaBindingStatus, mQQBindingStatus;
    private CircularImage mUserFace;
    private RelativeLayout mDestroyRelativeLayout,
            mProviderEdit, mChannelEdit, mDeviceSetting, mUserStatus, mInviteJob;
    /**
     * Both checkboxes mirror stored preferences, and their change listeners write back to
     * DataUtils.
     */
    private CheckBox mShakePrompt,hdPriority;
    /**
     * Host callbacks; it may stay null, and the guide and logout clicks check for null before
     * calling it.
     */
    private HomeMenuSet mHomeMenuSet;
    /** 此activity */
    private Activity mActivity;
    private ProgressDialogUtils dialogUtils;
    /**
     * Shared Sina auth helper passed in by the host; a click on the Sina row uses it only while no
     * binding is stored.
     */
    private SinaWeiboAuth attentionAuth;
    private OAuthV2 oAuth;
    /**
     * Progress dialog for cache clearing; dialog() builds a fresh one each time the handler gets
     * message 2016.
     */
    ProgressDialog mDialog;
    /**
     * Switches the stored base domain between the release and test values; it is shown only when
     * UiUtility.isYaokanLogin is true.
     */
    ToggleButton mToggleButton;
    /**
     * Divider views beside the QQ and Sina rows; they are shown or hidden together with the Sina
     * row as the login state changes.
     */
    View mQQView, mSianView;

    /**
     * Binds an already inflated menu view at once, so the object can be used as soon as it is
     * constructed.
     */
    public MenuView(Activity mActivity, View mView, SinaWeiboAuth mAttentionAuth) {
        this.mActivity = mActivity;
        this.attentionAuth = mAttentionAuth;
        dialogUtils = new ProgressDialogUtils(mActivity);
        initLeft(mView);
        binderListener();
    }

    /**
     * Leaves every view field unset; onCreateView must be called before onStart, initUserInfo,
     * isSina or any click can run.
     */
    public MenuView(Activity mHomeActivity, SinaWeiboAuth mAttentionAuth) {
        this.mActivity = mHomeActivity;
        this.attentionAuth = mAttentionAuth;
        dialogUtils = new ProgressDialogUtils(mActivity);
    }

    /**
     * Inflates the menu layout without attaching it to the container (attachToRoot is false), then
     * binds views and listeners the same way the first constructor does.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_home_menu, container,
                false);
        initLeft(mView);
        binderListener();
        return mView;
    }

    /**
     * 设置左侧内容
     */
    public void initLeft(View mView) {
        // Every lookup runs against the menu view passed in, so each id must exist in that layout,
        // or the later listener and setChecked calls would hit a null field.
        mUserFace = (CircularImage) mView.findViewById(R.id.home_user_face);
        mUserName = (TextView) mView.findViewById(R.id.home_username);

        mProviderEdit = (RelativeLayout) mView.findViewById(R.id.provider_edit);
        mChannelEdit = (RelativeLayout) mView.findViewById(R.id.channel_edit);
        mDeviceSetting = (RelativeLayout) mView.findViewById(R.id.device_setting);
        mCaptureBarcode = (RelativeLayout) mView
                .findViewById(R.id.capture_barcode);
        mUserStatus = (RelativeLayout) mView.findViewById(R.id.user_status);
        mShakePrompt = (CheckBox) mView.findViewById(R.id.shake_prompt);
        mFriendsRecommended = (RelativeLayout) mView
                .findViewById(R.id.friends_recommended);
        mKukan_feedback = (RelativeLayout) mView
                .findViewById(R.id.kukan_feedback);
        mHomeGuideLinear = (RelativeLayout) mView
                .findViewById(R.id.home_guide_LinearLayout);
        mHomeExit = (RelativeLayout) mView.findViewById(R.id.home_exit);
        mAboutLinearLayout = (RelativeLayout) mView.findViewById(R.id.about);
        mDestroyRelativeLayout = (RelativeLayout) mView
                .findViewById(R.id.destroy_relativelayout);
        mSinaRelativeLayout = (RelativeLayout) mView
                .findViewById(R.id.bind_sina);
        mInviteJob = (RelativeLayout) mView.findViewById(R.id.invite_job);
        mSinaBindingStatus = (TextView) mView.findViewById(R.id.sina_tv);
        mQQBindingStatus = (TextView) mView.findViewById(R.id.tencent_tv);
        mQQView = mView.findViewById(R.id.bind_qq_line);
        mSianView = mView.findViewById(R.id.bind_sina_line);

        mToggleButton = (ToggleButton) mView.findViewById(R.id.toggleButton);
        home_collect = (RelativeLayout) mView.findViewById(R.id.home_collect);
        check_version = (RelativeLayout) mView.findViewById(R.id.check_version);
        hdPriority = (CheckBox) mView.findViewById(R.id.hd_priority);
        // Loading stored state here, before binderListener attaches the change listeners, means
        // the setChecked calls below do not re-store values, broadcast a channel reload or reset
        // the base URL.
        initLeftData();

    }

    private void initLeftData() {
        mShakePrompt.setChecked(DataUtils.shake_prompt(mActivity));
        // HD priority is stored as an int: any value above zero, such as the 1 the listener
        // writes, counts as checked.
        hdPriority.setChecked(DataUtils.getKeyIntValue(mActivity,DataUtils.HD_PRIORITY)>0);
        if (UiUtility.isYaokanLogin(mActivity)) {
            mToggleButton.setVisibility(View.VISIBLE);
        } else {
            mToggleButton.setVisibility(View.GONE);
        }
        // Builds with APP_VERSION 20 or 30 both hide the location and channel editing rows; any
        // other value leaves them as the layout has them.
        if (Contants.APP_VERSION == 20) {
            mProviderEdit.setVisibility(View.GONE);
            mChannelEdit.setVisibility(View.GONE);
        } else if (Contants.APP_VERSION == 30) {
            mProviderEdit.setVisibility(View.GONE);
            mChannelEdit.setVisibility(View.GONE);
        }
        // The check is a substring test on the combined string, so a channel of "coolpad" or
        // "ueictrl" hides the recommend row, and so would any other channel text that occurs
        // inside that string.
        if (("ueictrl,coolpad").contains(mActivity.getString(R.string.app_channel))) {
            mFriendsRecommended.setVisibility(View.GONE);
        }
        // The favourites row stays visible only when the channel string equals "gztv" exactly.
        if(!"gztv".equals(mActivity.getString(R.string.app_channel))){
            home_collect.setVisibility(View.GONE);
        }
        // The stored base domain picks the toggle position: test domain means checked, release
        // domain means unchecked, and any other stored value leaves the toggle as the layout set
        // it.
        String url = DataUtils.getUrlMd5(mActivity);
        String release = mActivity.getResources().getString(R.string.release_domain);
        String test = mActivity.getResources().getString(R.string.test_domain);
        if (url.equals(test))
            mToggleButton.setChecked(true);
        else if (url.equals(release))
            mToggleButton.setChecked(false);
    }

    /**
     * Must run after initLeft has filled the view fields, because every call here dereferences one
     * of them.
     */
    private void binderListener() {
        mProviderEdit.setOnClickListener(mOnClickListener);
        mChannelEdit.setOnClickListener(mOnClickListener);
        mDeviceSetting.setOnClickListener(mOnClickListener);
        mCaptureBarcode.setOnClickListener(mOnClickListener);
        mUserStatus.setOnClickListener(mOnClickListener);
        mFriendsRecommended.setOnClickListener(mOnClickListener);
        mKukan_feedback.setOnClickListener(mOnClickListener);
        mHomeGuideLinear.setOnClickListener(mOnClickListener);
        mHomeExit.setOnClickListener(mOnClickListener);
        mAboutLinearLayout.setOnClickListener(mOnClickListener);
        mDestroyRelativeLayout.setOnClickListener(mOnClickListener);
        mSinaRelativeLayout.setOnClickListener(mOnClickListener);
        mInviteJob.setOnClickListener(mOnClickListener);
        home_collect.setOnClickListener(mOnClickListener);
        check_version.setOnClickListener(mOnClickListener);

        // Each change writes the new state straight to storage, so the value survives a restart
        // with no separate save step.
        mShakePrompt
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        DataUtils
                                .storeShake_prompt(
                                        mActivity, isChecked);
                    }
                });

        // Saves 1 or 0 for the new state, then broadcasts the channel init action so any
        // registered receiver can reload channels with the new HD preference.
        hdPriority.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                DataUtils
                        .setKeyValue(
                                mActivity, DataUtils.HD_PRIORITY,isChecked?1:0);
                Intent intent = new Intent("com.pelvilix.live.channel.init");
                mActivity.sendBroadcast(intent);
            }
        });

        // Storing the domain alone is not enough; RequestUrl.initBaseUrl is called after each
        // write so request URLs take up the newly stored domain.
        mToggleButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            DataUtils.setUrlMd5(mActivity, mActivity.getResources().getString(R.string.release_domain));
                            RequestUrl.initBaseUrl(mActivity);
                        } else {
                            DataUtils.setUrlMd5(mActivity, mActivity.getResources().getString(R.string.test_domain));
                            RequestUrl.initBaseUrl(mActivity);
                        }
                    }
                });
    }

    /**
     * One listener serves every row; it switches on the clicked view's id, and ids with no case
     * fall through to default and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.device_setting:
                    Intent deviceIntent = new Intent(mActivity, EditDeviceActivity.class);
                    mActivity.startActivity(deviceIntent);
                    break;
                case R.id.provider_edit:
                    Utility.onEvent(mActivity, "setup_location");

                    Intent mIntent = new Intent(mActivity, AddChannelTabActivity.class);
                    mIntent.putExtra("TOPTAB", "gps");
                    mActivity.startActivity(mIntent);
                    break;
                case R.id.channel_edit:
                    Utility.onEvent(mActivity, "setup_channel");
                    // Calls DataUtils.editToHome with 0 before opening the editor.
                    DataUtils.editToHome(0, mActivity);
                    Intent mLiveIntent = new Intent(mActivity,
                            EditActivity.class);
                    mLiveIntent.putExtra("TOPTAB", "channel");
                    mActivity.startActivity(mLiveIntent);
                    // The custom vertical animation is applied by calling
                    // overridePendingTransition right after startActivity, which is when the
                    // platform honours it.
                    mActivity.overridePendingTransition(R.anim.in_uptodown,
                            R.anim.out_uptodown);
                    break;
                case R.id.bind_sina:
                    // isSina also refreshes the Sina label as a side effect. With no stored token,
                    // this menu becomes the auth callback and authorization starts; with one, the
                    // stored Sina data is removed and the label reset at once, without a
                    // confirmation.
                    if (!isSina()) {
                        attentionAuth.setCustWeiboAuth(MenuView.this);
                        attentionAuth.sinaAuth();
                    } else {
                        DataUtils.unbindingSinaUserInfo(mActivity);
                        mSinaBindingStatus.setText(mActivity.getResources()
                                .getString(R.string.sina_binding));
                    }
                    break;
                case R.id.capture_barcode:
                    Intent openCameraIntent = new Intent(mActivity,
                            CaptureActivity.class);
                    openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 8 comes back to the host activity's onActivityResult, not to
                    // this class.
                    mActivity.startActivityForResult(openCameraIntent, 8);
                    break;
                case R.id.user_status:
                    // Logged out: the login screen opens with "loginPageFrom" recorded in
                    // ContextData so the login flow can tell it was opened from the home page.
                    // Logged in: the profile screen gets the cookie auth value from the stored
                    // OAuth map.
                    if (!UiUtility.isLogin(mActivity)) {
                    	Utility.onEvent(mActivity, "setup_login");
                        if (mActivity instanceof HomeActivity) {

                        }
                        Intent intentTemp = new Intent(mActivity,
                                LoginActivity.class);
                        ContextData.instanceContextData(mActivity)
                                .addBusinessData(
                                        "loginPageFrom",
                                        "loginPageFromHomePage");
                        mActivity.startActivity(intentTemp);
                        break;
                    } else {
                    	Utility.onEvent(mActivity, "setup_userdetail");
                        Intent intent = new Intent(mActivity,
                                UserInfoActivity.class);
                        // A null value at UserInfo.COOKIE_AUTH is passed on as a null extra; the
                        // cast only fails if the stored value is not a String.
                        HashMap<String, Object> hashMap = DataUtils
                                .getPelvilixOauth(mActivity);
                        String auth = (String) hashMap
                                .get(UserInfo.COOKIE_AUTH);
                        intent.putExtra(UserInfo.COOKIE_AUTH, auth);
                        mActivity.startActivity(intent);
                    }
                    break;
                case R.id.invite_job: //招聘页面
                    Intent jobIntent = new Intent(mActivity, WebViewActivity.class);
                    // WEB URL_PARAM carries the page address and HIDE_HEADER carries the title
                    // string read from resources.
                    jobIntent.putExtra(WebViewActivity.URL_PARAM, "http://www.livetv.example/help/app/work.html");
                    jobIntent.putExtra(WebViewActivity.HIDE_HEADER,mActivity.getResources().getString(R.string.invite_job));
                    mActivity.startActivity(jobIntent);
                    break;
                case R.id.home_guide_LinearLayout://使用帮助
                    // The guide is shown only through the host callback; with no HomeMenuSet set,
                    // the click does nothing.
                    if (mHomeMenuSet != null) {
                        mHomeMenuSet.guide();
                    }
                    break;
                case R.id.home_collect:
                    Intent collectIntent = new Intent(mActivity, CollectFragmentActivity.class);
                    mActivity.startActivity(collectIntent);
                    break;
                case R.id.friends_recommended:
                    Utility.onEvent(mActivity, "setup_share");
                    Intent shareIntent = new Intent(mActivity, ShareActivity.class);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ShareObject shareObject = new ShareObject();
                    String msg = mActivity.getResources().getString(R.string.share_content);
                    // Only the first literal "%S" is replaced, so a share text of "Try %S now"
                    // becomes "Try " plus the app name plus " now"; a lowercase "%s" would be left
                    // as is.
                    msg = msg.replaceFirst("%S", mActivity.getResources().getString(R.string.app_name));
                    shareObject.setContent(msg);
                    // String.replace swaps every literal "{appid}" in the update URL template for
                    // this app's uid resource.
                    shareObject.setUrl(RequestUrl.APPLICATION_UPDATE_URL.replace("{appid}", mActivity.getString(R.string.app_uid)));
                    shareIntent.putExtra(ShareActivity.SHARE_OBJECT, shareObject);
                    mActivity.startActivity(shareIntent);
                    break;
                case R.id.kukan_feedback:
                    Intent channelIntent = new Intent(mActivity, ChannelProgramDetailsActivity.class);
                    channelIntent.putExtra("hotfragment", true);
                    // The stored system column id must parse as an int; a non-numeric value throws
                    // NumberFormatException here, before the screen starts.
                    channelIntent.putExtra("programLanmuId", Integer.parseInt(DataUtils.getSystemLanmuId(mActivity)));
                    channelIntent.putExtra("channelName", "用户反馈");
                    mActivity.startActivity(channelIntent);
                    break;
                case R.id.home_exit://退出
                    // USER_EXIT is broadcast first, so receivers hear of the logout before the
                    // local login, cookie and binding data is removed below.
                    Intent exit = new Intent();
                    exit.setAction(USER_EXIT);
                    mActivity.sendBroadcast(exit);

                    Utility.onEvent(mActivity, "setup_logout");
                    DataUtils.userLogout(mActivity);
                    Utility.clearCookie(mActivity);
                    // The host's exitTerm runs after the stored login and cookies are cleared and
                    // before the menu header is redrawn.
                    if (mHomeMenuSet != null) {
                        mHomeMenuSet.exitTerm();
                    }
                    // initUserInfo redraws the header from stored login state; its logged-in
                    // branch would show the bind rows, so they are hidden again explicitly below
                    // after both bindings are removed.
                    initUserInfo();
                    DataUtils.unbindingSinaUserInfo(mActivity);
                    mSinaBindingStatus.setText(mActivity.getResources().getString(R.string.sina_binding));
                    DataUtils.unbindingQQUserInfo(mActivity);
                    mQQBindingStatus.setText(mActivity.getResources().getString(R.string.qq_binding));
                    mSinaRelativeLayout.setVisibility(View.GONE);
                    mQQView.setVisibility(View.GONE);
                    mSianView.setVisibility(View.GONE);
                    break;
                case R.id.about:
                    AboutPopWindow mAboutPopWindow = new AboutPopWindow(mActivity);
                    mAboutPopWindow.ShowAboutPopWindow(v);
                    break;
                case R.id.check_version:
                    // Utility.updtateVersion runs on every tap; the Umeng check below runs only
                    // when Contants.isEmbedYoumeny is set.
                    Utility.updtateVersion(mActivity);
                    if (Contants.isEmbedYoumeny) {
                        dialogUtils.setMessage(mActivity.getResources().getString(R.string.checking_for_updated));
                        dialogUtils.sendMessage(1);
                        // Automatic popup is turned off so the listener below decides what to
                        // show: status 0 shows the library's update dialog, status 1 shows a "no
                        // new version" toast, and any other status only closes the progress
                        // message.
                        UmengUpdateAgent.setUpdateAutoPopup(false);
                        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                                // Message -1 is sent before the switch on status, so it pairs with
                                // the message 1 sent before update() for every returned status.
                                dialogUtils.sendMessage(-1);
                                switch (updateStatus) {
                                    case 0: // has update
                                        UmengUpdateAgent.showUpdateDialog(mActivity, updateResponse);
                                        break;
                                    case 1: // has no update
                                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_new_version),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        UmengUpdateAgent.update(mActivity);
                    }
                    break;
                case R.id.destroy_relativelayout:
                    // The worker starts only after the user confirms; cancelling does nothing.
                    DialogUtil mDialogUtil = new DialogUtil(mActivity);
                    mDialogUtil.dialog(mActivity.getResources().getString(R.string.home_destroy),
                            mActivity.getResources().getString(R.string.clean_chache), 0,
                            new DialogUtil.BinderDialog() {
                                @Override
                                public void binderOK() {
                                    // Message 2016 is queued before the worker thread starts, and
                                    // both messages go to the same handler queue, so the progress
                                    // dialog is created and shown before message 2015 can dismiss
                                    // it.
                                    mHandler.sendEmptyMessage(2016);
                                    // File deletion runs off the UI thread; the JSON cache and
                                    // face image directories are cleared first, then
                                    // DataUtils.deleteFiles runs, and only then is 2015 sent.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            SdcWithReadWrite mSdcWithReadWrite = new SdcWithReadWrite();
                                            mSdcWithReadWrite
                                                    .isDeleteDirectoryFile(SdcWithReadWrite.EnumImageType.json);
                                            mSdcWithReadWrite
                                                    .isDeleteDirectoryFile(SdcWithReadWrite.EnumImageType.Face);
                                            DataUtils.deleteFiles(mActivity);
                                            mHandler.sendEmptyMessage(2015);
                                        }

                                        ;
                                    }.start();
                                }

                                @Override
                                public void binderCannel() {
                                }
                            });
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds MenuView; construction must happen on a thread with a looper, such as the main
     * thread, for the worker's messages to reach the UI.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2015: // 清空缓存完成
                    mDialog.dismiss();
                    break;
                case 2016: // 开始清空缓存
                    dialog();
                    mDialog.show();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Builds a new dialog on each call and replaces mDialog, so every cache-clearing run gets its
     * own dialog that a tap outside can cancel.
     */
    public void dialog() {
        mDialog = new ProgressDialog(mActivity, R.style.provider_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setMessage("正在清空数据...");
    }

    /**
     * Sets the QQ label to the text that isQQ uses when a QQ token and open id are both stored.
     */
    public void setQQText() {
        mQQBindingStatus.setText(mActivity.getResources().getString(R.string.qq_no_binding));
    }

    /**
     * Counts Sina as bound only when both the access token and the expiry are non-empty; either
     * one missing resets the label to the bind text and returns false.
     */
    public boolean isSina() {
        boolean isBind = false;
        HashMap<String, Object> hashMap = DataUtils.getSinaOauth(mActivity);
        String access_token = (String) hashMap.get(WeiboKey.ACCESS_TOKEN);
        String expires_in = (String) hashMap.get(WeiboKey.EXPIRES_IN);

        if (Utility.isEmpty(access_token) || Utility.isEmpty(expires_in)) {
            mSinaBindingStatus.setText(mActivity.getResources().getString(
                    R.string.sina_binding));
            isBind = false;
        } else {
            mSinaBindingStatus.setText(mActivity.getResources().getString(
                    R.string.sina_no_binding));
            isBind = true;
        }
        return isBind;
    }



    /**
     * Refreshes the header and both binding labels from stored data; the host is expected to call
     * it whenever the menu becomes visible again so changes made on other screens show up.
     */
    public void onStart() {
        initUserInfo();
        isQQ();
        isSina();
    }

    /**
     * Same rule as isSina, but QQ needs a non-empty access token and a non-empty open id; its
     * result is not used by onStart, only its label update.
     */
    private boolean isQQ() {
        boolean qqBind = false;
        HashMap<String, Object> qqhashMap = DataUtils.getQQOauth(mActivity);
        String qaccess_token = (String) qqhashMap.get(WeiboKey.ACCESS_TOKEN);
        String qopenId = (String) qqhashMap.get(QQWeiboKey.OPEN_ID);
        if (Utility.isEmpty(qaccess_token)
                || Utility.isEmpty(qopenId)) {
            mQQBindingStatus.setText(mActivity.getResources().getString(
                    R.string.qq_binding));
            qqBind = false;
        } else {
            mQQBindingStatus.setText(mActivity.getResources().getString(
                    R.string.qq_no_binding));
            qqBind = true;
        }
        return qqBind;
    }

    /**
     * Unlike initLeft, these lookups search the host activity's views; view_exit is used without a
     * null check, so the activity layout must contain it, while home_left_img may be absent.
     */
    public void initUserInfo() {
        ImageView mImageViewNavigationLeft = (ImageView) mActivity
                .findViewById(R.id.home_left_img);

        if (UiUtility.isLogin(mActivity)) {//登录状态。
            mSinaRelativeLayout.setVisibility(View.VISIBLE);
            mQQView.setVisibility(View.VISIBLE);
            mSianView.setVisibility(View.VISIBLE);
            // The user's display name and face URL come from the stored OAuth map under
            // "user_facename" and "user_ico"; the map is read again for each key.
            mUserName.setText((String) DataUtils.getPelvilixOauth(mActivity)
                    .get("user_facename"));
            String urlFace = (String) DataUtils.getPelvilixOauth(mActivity).get(
                    "user_ico");
            ImgLoader mImgLoader = new ImgLoader(mActivity);
            mImgLoader.loadImg(urlFace, mUserFace,
                    new ImgLoader.ImgCallback() {

                        @Override
                        public void refresh(Object object, Bitmap bitmap) {
                            // A null bitmap, for example after a failed download, falls back to
                            // the default face drawable so a stale image is not left showing.
                            if (bitmap != null) {
                                mUserFace.setImageBitmap(bitmap);
                            } else {
                                mUserFace.setImageDrawable(mActivity
                                        .getResources().getDrawable(
                                                R.drawable.menu_userface));
                            }
                        }
                    });
            Utility.showView(mHomeExit);
            mActivity.findViewById(R.id.view_exit).setVisibility(View.VISIBLE);
        } else {//未登录状态。
            // The logged-out branch also clears cookies, so each onStart while logged out removes
            // any leftover cookie.
            Utility.clearCookie(mActivity);
            mUserName.setText(mActivity.getResources().getString(
                    R.string.login_user));

            mUserFace.setImageDrawable(mActivity.getResources().getDrawable(
                    R.drawable.menu_userface));
            Utility.goneView(mHomeExit);
            mActivity.findViewById(R.id.view_exit).setVisibility(View.GONE);
            // The navigation icon is reset only if the host layout has one; invalidate forces a
            // redraw with the default drawable.
            if (mImageViewNavigationLeft != null) {

                mImageViewNavigationLeft.setImageDrawable(mActivity
                        .getResources().getDrawable(
                                R.drawable.navigation_left_icon));
                mImageViewNavigationLeft.invalidate();
            }

        }
    }

    /** 设置接口 */
    public interface HomeMenuSet {

        // 打开引导
        public void guide();

        // 退出
        public void exitTerm();

    }

    /** 设置接口 */
    public void setHomeMenuSet(HomeMenuSet mHomeMenuSet) {
        // Pass null to stop the guide and logout callbacks; the click handler checks for null
        // before each call.
        this.mHomeMenuSet = mHomeMenuSet;
    }

    /**
     * Stores the returned Sina OAuth bundle, then switches the label to the bound-state text that
     * isSina would also choose.
     */
    @Override
    public void onComplete(Bundle values) {
        DataUtils.storeSinaOauth(values, mActivity);
        mSinaBindingStatus.setText(mActivity.getResources().getString(R.string.sina_no_binding));
    }

    /**
     * Cancelling authorization changes neither stored data nor the Sina label.
     */
    @Override
    public void onCancel() {
    }

}

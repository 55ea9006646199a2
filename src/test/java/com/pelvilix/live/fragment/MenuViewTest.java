/*
 * Clicks the rows of the home activity's side menu under Robolectric with BackendApplication, and
 * checks the started intents, stored settings, broadcasts, dialogs, popups and toasts. The
 * activity is not built in setUp: each test first signs in or waits for stored data and then calls
 * open, because the menu reads that state as it is created. click performs a click, drains the
 * main looper and takes the next started activity. Backend.await polls a condition for the values
 * that background work stores.
 */
package com.pelvilix.live.fragment;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvilix.live.BackendApplication;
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
import com.pelvilix.live.activity.SplashActivity;
import com.pelvilix.live.activity.UserInfoActivity;
import com.pelvilix.live.activity.WebViewActivity;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.entities.WeiboKey;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;
import com.sina.weibo.sdk.auth.WeiboAuth;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The side menu's rows, clicked on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class)
public class MenuViewTest {

	private BackendApplication app;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() {
		// The cast holds because Config names BackendApplication as the application class.
		app = (BackendApplication) RuntimeEnvironment.getApplication();
	}

	private void open() {
		// The host binds the manifest's service for the channel tab.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChannelPlayUpdateService.class),
				Robolectric.setupService(ChannelPlayUpdateService.class).onBind(null));
		// Each call builds a new activity, so calling open twice replaces both controller and
		// home.
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	private void signIn(String name, String pwd) {
		// Logs in through the user service and stores the result with DataUtils.pelvilixOauth,
		// which is the state UiUtility.isLogin and the menu read.
		DataUtils.pelvilixOauth(new UserServiceImpl(app).login(name, pwd), app);
	}

	private Intent click(int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Taking the intent also removes it from the queue, so each click sees only its own start,
		// or null if it started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void userRowOpensLoginOrTheSignedInUser() {
		open();
		assertEquals(app.getString(R.string.login_user), text(R.id.home_username));
		assertEquals(LoginActivity.class.getName(), click(R.id.user_status).getComponent().getClassName());
		// A login started from the menu records its origin in ContextData under "loginPageFrom".
		assertEquals("loginPageFromHomePage", ContextData.instanceContextData(app).getBusinessData("loginPageFrom"));

		signIn("xiaoming", "abc123");
		// Restarting the activity makes the menu show the signed-in user's name and the exit row.
		controller.stop().start();
		assertEquals("小明", text(R.id.home_username));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_exit).getVisibility());
		Intent info = click(R.id.user_status);
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		// The cookie the login returned is passed on to the user info screen.
		assertEquals("ck-1001-7f3a", info.getStringExtra(UserInfo.COOKIE_AUTH));
	}

	@Test
	public void sinaRowSignsInStoresTheBindingAndUnbinds() {
		signIn("xiaoming", "abc123");
		open();
		assertEquals(app.getString(R.string.sina_binding), text(R.id.sina_tv));
		click(R.id.bind_sina);
		ShadowActivity.IntentForResult cancelled = shadowOf(home).getNextStartedActivityForResult();
		// A cancelled authorize result stores no token; the lookup gives an empty string rather
		// than null.
		shadowOf(home).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", DataUtils.getSinaOauth(app).get(WeiboKey.ACCESS_TOKEN));

		click(R.id.bind_sina);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(WeiboAuth.ACTION_AUTHORIZE, request.intent.getAction());
		// A successful result carries the token, expiry and uid extras. The handler stores them
		// and the row switches to its unbind text.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "tok").putExtra("expires_in", "3600").putExtra("uid", "55501"));
		assertEquals("tok", DataUtils.getSinaOauth(app).get(WeiboKey.ACCESS_TOKEN));
		assertEquals(app.getString(R.string.sina_no_binding), text(R.id.sina_tv));

		// Clicking while bound unbinds: the token is cleared and the row goes back to its bind
		// text.
		click(R.id.bind_sina);
		assertEquals("", DataUtils.getSinaOauth(app).get(WeiboKey.ACCESS_TOKEN));
		assertEquals(app.getString(R.string.sina_binding), text(R.id.sina_tv));
	}

	@Test
	public void exitRowSignsOutAndDropsTheBindings() {
		signIn("xiaoming", "abc123");
		// A bundle shaped like the authorize result, stored before open, so the exit click has a
		// binding to drop.
		android.os.Bundle sina = new android.os.Bundle();
		sina.putString("access_token", "tok");
		sina.putString("expires_in", "3600");
		DataUtils.storeSinaOauth(sina, app);
		open();
		click(R.id.home_exit);
		assertFalse(UiUtility.isLogin(app));
		assertEquals("", DataUtils.getSinaOauth(app).get(WeiboKey.ACCESS_TOKEN));
		assertEquals(app.getString(R.string.login_user), text(R.id.home_username));
		assertEquals(View.GONE, home.findViewById(R.id.home_exit).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.bind_sina).getVisibility());
		// The sign-out is also announced by a MenuView.USER_EXIT broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MenuView.USER_EXIT.equals(i.getAction())));
	}

	@Test
	public void settingRowsStoreAndHdPriorityReloadsTheGrids() throws Exception {
		open();
		// The shake prompt setting starts true, and one click stores false.
		assertTrue(DataUtils.shake_prompt(app));
		click(R.id.shake_prompt);
		assertFalse(DataUtils.shake_prompt(app));
		// The home screen's own channel load ends with the same broadcast, once: let it come first.
		await(() -> initSent());
		shadowOf(app).clearBroadcastIntents();
		click(R.id.hd_priority);
		assertEquals(1, DataUtils.getKeyIntValue(app, DataUtils.HD_PRIORITY));
		// This broadcast is the one that makes the channel grids reload with the new priority.
		assertTrue(initSent());
	}

	private boolean initSent() {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.pelvilix.live.channel.init".equals(i.getAction()));
	}

	@Test
	public void serverSwitchShowsForTeamAccountsAndMovesTheAddresses() {
		open();
		// The server toggle stays hidden until this account signs in and the menu is rebuilt.
		assertEquals(View.GONE, home.findViewById(R.id.toggleButton).getVisibility());
		signIn("yaokan_dev", "dev2024");
		open();
		assertEquals(View.VISIBLE, home.findViewById(R.id.toggleButton).getVisibility());
		click(R.id.toggleButton);
		// After the switch, DataUtils.getUrlMd5 returns the test_domain string and
		// RequestUrl.USER_LOGIN is built on that domain.
		assertEquals(app.getString(R.string.test_domain), DataUtils.getUrlMd5(app));
		assertTrue(RequestUrl.USER_LOGIN, RequestUrl.USER_LOGIN.startsWith("http://" + app.getString(R.string.test_domain) + "/"));
	}

	@Test
	public void screenRowsOpenTheirScreens() throws Exception {
		// The menu reads the system column id when it opens, so the test waits until it has been
		// stored.
		await(() -> !Utility.isEmpty(DataUtils.getSystemLanmuId(app)));
		open();
		Intent intent = click(R.id.provider_edit);
		assertEquals(AddChannelTabActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("gps", intent.getStringExtra("TOPTAB"));
		intent = click(R.id.channel_edit);
		assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("channel", intent.getStringExtra("TOPTAB"));
		assertEquals(EditDeviceActivity.class.getName(), click(R.id.device_setting).getComponent().getClassName());
		assertEquals(CollectFragmentActivity.class.getName(), click(R.id.home_collect).getComponent().getClassName());

		// The recommend row passes a ShareObject whose URL is built from the current domain
		// setting plus "/dlive".
		intent = click(R.id.friends_recommended);
		ShareObject share = (ShareObject) intent.getSerializableExtra(ShareActivity.SHARE_OBJECT);
		assertTrue(share.getContent().startsWith("我在用 Pelvilix Live"));
		assertEquals("http://" + DataUtils.getUrlMd5(app) + "/dlive", share.getUrl());

		// The feedback row reuses the programme details screen with hotfragment set and a
		// programLanmuId of 101.
		intent = click(R.id.kukan_feedback);
		assertEquals(ChannelProgramDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("hotfragment", false));
		assertEquals(101, intent.getIntExtra("programLanmuId", 0));

		intent = click(R.id.invite_job);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.livetv.example/help/app/work.html", intent.getStringExtra(WebViewActivity.URL_PARAM));
		assertEquals(app.getString(R.string.invite_job), intent.getStringExtra(WebViewActivity.HIDE_HEADER));

		// The guide row opens the splash screen and resets the stored guide flag to 0.
		assertEquals(SplashActivity.class.getName(), click(R.id.home_guide_LinearLayout).getComponent().getClassName());
		assertEquals(0, DataUtils.getGuideUser(app));
	}

	@Test
	public void scanRowActsOnTheScannedText() {
		open();
		click(R.id.capture_barcode);
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Request code 8 is how the result below is routed back to the scan handling.
		assertEquals(8, scan.requestCode);

		// Text that parses as a URL opens the web view with the same string.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://tv.example/a?b=1"));
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://tv.example/a?b=1", web.getStringExtra(WebViewActivity.URL_PARAM));

		// Other text is shown in a dialog; blank text only shows a toast and starts nothing.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "CCTV-1 19:00"));
		assertEquals("CCTV-1 19:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", " "));
		assertEquals(app.getString(R.string.menu_scan_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aboutRowShowsTheSavedAboutText() throws Exception {
		// The about text is stored in the background, so the test waits for it before opening the
		// menu.
		await(() -> !Utility.isEmpty(DataUtils.getSystemAbort(app)));
		open();
		click(R.id.about);
		// The about row shows its text in a popup window, not a new activity.
		View about = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(DataUtils.getSystemAbort(app), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
	}

	@Test
	public void versionRowSaysThereIsNoUpdateAlsoOnTheDetailsMenu() {
		open();
		click(R.id.check_version);
		assertEquals(app.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());

		// The details screen's menu (three-argument constructor).
		Activity details = Robolectric.buildActivity(Activity.class).setup().get();
		View menu = details.getLayoutInflater().inflate(R.layout.activity_home_menu, null);
		details.setContentView(menu);
		// The three-argument constructor binds the rows inside the given view on another activity;
		// the 2 is passed as it stands.
		new MenuView(details, menu, new SinaWeiboAuth(details, null, 2));
		// Reset so the assertion sees only this click's toast, not the earlier one with the same
		// text.
		ShadowToast.reset();
		menu.findViewById(R.id.check_version).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cacheRowClearsTheCachedFilesAfterAsking() throws Exception {
		// One file in the face image directory and one in the app files directory; the cache row
		// must remove both.
		File face = new File(new SdcWithReadWrite().getDirectory(SdcWithReadWrite.EnumImageType.Face), "f.png");
		face.getParentFile().mkdirs();
		assertTrue(face.createNewFile());
		File data = new File(app.getFilesDir(), "TAGINFO");
		assertTrue(data.createNewFile());
		open();
		click(R.id.destroy_relativelayout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the files.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(face.exists());
		click(R.id.destroy_relativelayout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion runs after the dialog closes, so the test polls until both files are gone.
		await(() -> !face.exists() && !data.exists());
	}
}

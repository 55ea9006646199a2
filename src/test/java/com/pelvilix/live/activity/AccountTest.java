/*
 * Drives the login, register, terms and user-info screens under Robolectric, posting to the server
 * that BackendApplication holds, and checks what each screen leaves behind: the stored OAuth maps,
 * the login state, toasts and started activities. The helpers build an activity, fill its fields
 * and click, then return it at once, so each test waits on a condition through Backend.await
 * before it asserts. The Sina tests answer the screen's started-for-result request with a
 * hand-made result intent. One test stops the server first so that the binding cannot succeed.
 */
package com.pelvilix.live.activity;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvilix.live.BackendApplication;
import com.pelvilix.live.R;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.entities.WeiboKey;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens: login, register, terms of use and the user's details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class)
public class AccountTest {

	private BackendApplication app;

	@Before
	public void setUp() {
		// The @Config application makes this cast hold; the field is also how one test reaches
		// app.server to stop it.
		app = (BackendApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the text directly, with no key events, which is enough for screens that read the field
	 * only when the button is clicked.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns as soon as the click is made, with the reply still to come, so callers wait on the
	 * outcome they expect.
	 */
	private LoginActivity login(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, pwd);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginStoresTheUserAndCloses() throws Exception {
		// The app's debug flag is raised before the login, so the ShadowLog scan at the end covers
		// what the app logs during the request.
		com.pelvilix.live.utils.Log.DEBUG = true;
		LoginActivity login = login("xiaoming", "abc123");
		await(login::isFinishing);
		assertTrue(UiUtility.isLogin(app));
		assertEquals("小明", DataUtils.getPelvilixOauth(app).get("user_facename"));
		// The password is posted in the form, never put in an address (the app logs each one it asks for).
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("abc123"));
		}
	}

	@Test
	public void loginShowsTheServersErrorAndStays() throws Exception {
		LoginActivity login = login("xiaoming", "wrong1");
		// The toast text is the server's own error message; waiting for it also proves the reply
		// was handled before the screen's state is checked.
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UiUtility.isLogin(app));
		assertTrue(login.findViewById(R.id.login_button).isEnabled());
	}

	@Test
	public void sinaLoginMakesAnAppUserThroughTheBinding() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_sina).performClick();
		// The Sina button starts an activity for result; its intent is answered below as an OK
		// result carrying a token, an expiry and a uid.
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "tok").putExtra("expires_in", "3600").putExtra("uid", "55501"));
		await(login::isFinishing);
		// The app user is named from the uid, so uid 55501 is expected as "sina_55501".
		assertEquals("sina_55501", DataUtils.getPelvilixOauth(app).get("user_name"));
		assertEquals("tok", DataUtils.getSinaOauth(app).get(WeiboKey.ACCESS_TOKEN));
		assertEquals("55501", DataUtils.getSinaOauth(app).get("uid"));
	}

	@Test
	public void sinaLoginWithoutTheServerLeavesTheUserSignedOut() throws Exception {
		app.server.stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_sina).performClick();
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "tok").putExtra("expires_in", "3600").putExtra("uid", "55501"));
		// Waits for the latest dialog, shown during the binding, to close, which is when the
		// failed attempt has finished.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(UiUtility.isLogin(app));
	}

	private RegisterActivity register(String name, String pwd, String confirm, boolean agreed) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_nickname, name);
		type(register, R.id.register_password, pwd);
		type(register, R.id.register_confirm_password, confirm);
		((CheckBox) register.findViewById(R.id.use_protocol)).setChecked(agreed);
		register.findViewById(R.id.register).performClick();
		return register;
	}

	@Test
	public void registerRulesStopBadInput() {
		// Each row holds name, password, confirmation, agreement and the id of the expected
		// message; each differs from the passing input of registerSignsTheNewUserInAndOpensHome in
		// the checkbox, the name, the password pair or the confirmation only.
		Object[][] cases = {
				{ "tom_1", "secret1", "secret1", false, R.string.select_protrol },
				{ "", "secret1", "secret1", true, R.string.user_name_empty },
				{ "tom", "secret1", "secret1", true, R.string.user_name_error },
				{ "tom_1", "", "", true, R.string.user_password_empty },
				{ "tom_1", "12345", "12345", true, R.string.user_password_error },
				{ "tom_1", "secret1", "", true, R.string.user_confirm_password_empty },
				{ "tom_1", "secret1", "secret2", true, R.string.user_confirm_password_compared_password } };
		for (Object[] c : cases) {
			RegisterActivity register = register((String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]);
			// Every row expects a different string, so a row that raised no toast fails here
			// instead of passing on the previous row's.
			assertEquals(app.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(register).getNextStartedActivity());
		}
		assertFalse(UiUtility.isLogin(app));
	}

	@Test
	public void registerSignsTheNewUserInAndOpensHome() throws Exception {
		RegisterActivity register = register("tom_1", "secret1", "secret1", true);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		await(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("tom_1", DataUtils.getPelvilixOauth(app).get("user_name"));
	}

	@Test
	public void registerShowsTheServersErrorWithTheFormAgain() throws Exception {
		RegisterActivity register = register("xiaoming", "secret1", "secret1", true);
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the server's refusal the form layout is visible again, so the user can edit and
		// resubmit.
		assertEquals(View.VISIBLE, register.findViewById(R.id.main_layout).getVisibility());
		assertFalse(UiUtility.isLogin(app));
	}

	@Test
	public void registerLinksToTheTermsWhichComeFromTheServer() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.user_protocol_text).performClick();
		Intent terms = shadowOf(register).getNextStartedActivity();
		assertEquals(UseProtocolActivity.class.getName(), terms.getComponent().getClassName());
		// The terms screen is built with the exact intent the click started, so it sees any extras
		// the register screen put in it.
		UseProtocolActivity protocol = Robolectric.buildActivity(UseProtocolActivity.class, terms).setup().get();
		TextView text = protocol.findViewById(R.id.protocol_text);
		await(() -> text.getText().toString().startsWith("Pelvilix Live 使用协议"));
	}

	@Test
	public void userInfoShowsTheUserOfTheCookie() throws Exception {
		// The screen gets only a cookie and must look up the user it belongs to, so the names
		// appear later and are waited for.
		Intent intent = new Intent(app, UserInfoActivity.class).putExtra(UserInfo.COOKIE_AUTH, "ck-1001-7f3a");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TextView nickname = info.findViewById(R.id.user_info_nickname);
		await(() -> "小明".equals(nickname.getText().toString()));
		assertEquals("xiaoming", ((TextView) info.findViewById(R.id.user_info_name)).getText().toString());
	}
}

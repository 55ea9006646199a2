/*
 * Drives the area chooser, the add-channel tabs, the custom-channel screens and the channel editor
 * under Robolectric against a BackendServer started for each test, then checks what reached
 * storage through ChannelInfoBusinessManageImpl, ChannelInfoBusiness and DataUtils. A screen
 * opened by a tap is never run by Robolectric, so the helpers take the intent it was given, either
 * from a TabHost spec or from the application's started activities, and build that activity by
 * hand. Rows are found by their text, either from fresh adapter views or from the laid-out
 * children of the editor's pages. setUp starts the server and patches the SDK-sandbox feature
 * flags before any screen is built, and tearDown stops the server.
 */
package com.pelvilix.live.activity;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.pelvilix.live.Backend;
import com.pelvilix.live.R;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.DataUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** The channel editor: the location, channels added, custom channels, order and flags. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

	private Application app;
	private BackendServer server;
	private ChannelInfoBusinessManageImpl manage;

	@Before
	public void setUp() throws Exception {
		// Each test builds its own activities; the same application carries the stored settings
		// the assertions read back.
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// A second handle on channel storage, used to seed the current area's channels and to read
		// the lists the screens wrote.
		manage = new ChannelInfoBusinessManageImpl(app);
		// LocalActivityManager's launch asks whether the activity is an SDK sandbox's: Robolectric
		// can't answer, and no activity here is one.
		final FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// Wraps only once: if the static field already holds a proxy, it is left as it is rather
		// than wrapped again.
		if (!Proxy.isProxyClass(flags.getClass())) {
			// The proxy answers FALSE for the single flag the launch asks about and passes every
			// other call to the original flags object.
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
					new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> "sandboxActivitySdkBasedContext"
							.equals(method.getName()) ? Boolean.FALSE : method.invoke(flags, args)));
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The tabs as the menu (TOPTAB "gps") or EditActivity ("channel") open them. */
	private AddChannelTabActivity tabs(String toptab) {
		// The TOPTAB extra picks which tab opens first, as the doc comment describes.
		Intent intent = new Intent(app, AddChannelTabActivity.class).putExtra("TOPTAB", toptab);
		return Robolectric.buildActivity(AddChannelTabActivity.class, intent).setup().get();
	}

	/** A tab's screen, run with the intent the tab holds (Robolectric's TabHost starts none). */
	private static <T extends Activity> T tab(AddChannelTabActivity a, String tag, Class<T> type) {
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		// The spec's content intent is the one the real TabHost would have launched; it is read
		// through the shadow because no tab activity is started here.
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host).getSpecByTag(tag))).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Each tab's intent must carry its own tag as the "tag" extra, which the tab screens are
		// given.
		assertEquals(tag, intent.getStringExtra("tag"));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the last tap started, run with the intent it got. */
	private <T extends Activity> T next(Class<T> type) {
		// Consumes the oldest started intent, so consecutive calls step through the screens in the
		// order they were opened.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Back on the tabs, which close once the edits are applied. */
	private static void leave(AddChannelTabActivity a) throws Exception {
		// Only an ACTION_UP back key is dispatched, which is the event the tabs respond to;
		// finishing is awaited because applying the edits can involve a request.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(a::isFinishing);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.category_listview);
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// Descends through first children only, so a row whose first child is a layout holding a
		// TextView still yields that text; any other view gives null.
		return v instanceof ViewGroup ? text(((ViewGroup) v).getChildAt(0)) : null;
	}

	/** The position of the row showing text, once the list has it. */
	private static int position(ListView list, String text) throws Exception {
		// Waits for the adapter, then renders every row afresh with getView(i, null, list), so a
		// row is found even if the list was never laid out; a missing row fails with
		// AssertionError.
		await(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(text(list.getAdapter().getView(i, null, list)))) {
				return i;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static View row(ListView list, String text) throws Exception {
		int i = position(list, text);
		// A freshly rendered view, not the on-screen child, so clicks on it reach the listeners
		// the adapter attaches when it builds the row.
		return list.getAdapter().getView(i, null, list);
	}

	private static void tapItem(ListView list, String text) throws Exception {
		int i = position(list, text);
		// The item click goes through the list's listener with no view, using the row index as
		// both position and id.
		list.performItemClick(null, i, i);
	}

	private static List<String> names(List<ChannelInfo> channels) {
		List<String> names = new ArrayList<String>();
		for (ChannelInfo ci : channels) {
			names.add(ci.getName());
		}
		return names;
	}

	@Test
	public void aCityChosenInItsProvinceBringsItsChannelsToTheHomeGrid() throws Exception {
		// Channels for the current area are seeded before the screens open, as in every test that
		// reads channel lists back.
		manage.initAreaChannelInfo();
		AddChannelTabActivity a = tabs("gps");
		AreaSearchChannelActivity select = tab(a, "select", AreaSearchChannelActivity.class);
		tapItem(list(select), "广东省");
		AddClassChannelActivity cities = next(AddClassChannelActivity.class);
		row(list(cities), "广州市").performClick();
		// Tapping the city row stores its id and area at once and closes the city list, before the
		// tabs are left.
		assertEquals("440100", DataUtils.getCityID(app));
		assertEquals("广州市", DataUtils.findArea(app).getAreaName());
		assertTrue(cities.isFinishing());
		leave(a);
		// The home grid's "最近" page reads the new area's channels and is told to reload.
		assertEquals(List.of("综合频道", "体育频道", "综合频道高清", "珠江频道"), names(manage.getChannelInfosPlay(0)));
		// Any broadcast with that action passes, wherever it falls among the broadcasts sent.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> HomeActivity.CHANNEL_INIT.equals(i.getAction())));
	}

	@Test
	public void aCityFoundByNameIsChosenAndAnEmptySearchShowsTheProvinces() throws Exception {
		AddChannelTabActivity a = tabs("gps");
		AreaSearchChannelActivity select = tab(a, "select", AreaSearchChannelActivity.class);
		// Finding the province row waits until the first list has loaded, so the search does not
		// race the initial load.
		row(list(select), "北京");
		((EditText) select.findViewById(R.id.search_text)).setText("深圳");
		select.findViewById(R.id.search_button).performClick();
		// The loading layout is gone once the search reply has been shown.
		await(() -> select.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		CheckedTextView shenzhen = (CheckedTextView) row(list(select), "深圳市");
		// The search leaves exactly one row, the city found.
		assertEquals(1, list(select).getAdapter().getCount());
		shenzhen.performClick();
		assertEquals(440300, DataUtils.findArea(app).getId());
		// 1109 is the same value withTheServerDownTheListsSaySoAndLeavingStillCloses sets by hand
		// before leaving, to get the leave that follows choosing a city.
		assertEquals(1109, DataUtils.getEditToHome(app));
		// The row is rendered again, so its check mark comes from the chosen area kept by the
		// adapter, not from the click on the earlier view.
		assertTrue(((CheckedTextView) row(list(select), "深圳市")).isChecked());
		((EditText) select.findViewById(R.id.search_text)).setText("");
		select.findViewById(R.id.search_button).performClick();
		// An empty search brings back the province list the screen first loaded, two rows from the
		// server.
		assertEquals(2, list(select).getAdapter().getCount());
	}

	@Test
	public void aChannelOfACategoryIsAddedToTheUsersChannelsOfItsType() throws Exception {
		manage.initAreaChannelInfo();
		AddChannelTabActivity a = tabs("channel");
		tapItem(list(tab(a, "all", VerticalTabEditAllActivity.class)), "综艺");
		ListView channels = list(next(AddClassChannelActivity.class));
		// A channel already among the user's channels shows its add button with the already-added
		// label instead of the add label.
		assertEquals("已添加", text(row(channels, "都市频道").findViewById(R.id.add_channel_button)));
		Button add = (Button) row(channels, "湖南卫视").findViewById(R.id.add_channel_button);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		// Adding from a category list sets the marker to 1108, and leaving the tabs changes it to
		// 1102, as the test's last line expects.
		assertEquals(1108, DataUtils.getEditToHome(app));
		// The row is re-rendered from the adapter, so the disabled button reflects the stored
		// addition.
		assertFalse(row(channels, "湖南卫视").findViewById(R.id.add_channel_button).isEnabled());
		assertEquals(List.of("都市频道", "湖南卫视"), names(manage.getChannelInfosPlay(3)));
		leave(a);
		assertEquals(1102, DataUtils.getEditToHome(app));
	}

	@Test
	public void aChannelFoundByNameIsAddedAndAnEmptySearchAsksForText() throws Exception {
		manage.initAreaChannelInfo();
		AddSearchChannelActivity search = tab(tabs("channel"), "search", AddSearchChannelActivity.class);
		// Searching with the field still empty only shows a toast asking for text.
		search.findViewById(R.id.search_button).performClick();
		assertEquals(app.getString(R.string.ch_search_empty), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_text)).setText("卫视");
		search.findViewById(R.id.search_button).performClick();
		row(list(search), "湖南卫视").findViewById(R.id.add_channel_button).performClick();
		// Adding a channel keeps its row in the results, so the count stays at one.
		assertEquals(1, list(search).getAdapter().getCount());
		assertTrue(names(manage.getChannelInfosPlay(0)).contains("湖南卫视"));
	}

	@Test
	public void aCustomChannelIsCreatedThenEditedAndNeedsAName() throws Exception {
		CustomChannelActivity custom = Robolectric.buildActivity(CustomChannelActivity.class).setup().get();
		custom.findViewById(R.id.channel_custom_new).performClick();
		CreateCustomChannelActivity create = next(CreateCustomChannelActivity.class);
		// Confirming without a name shows a toast, keeps the screen open and stores nothing, as
		// the next lines check.
		create.findViewById(R.id.ok).performClick();
		assertEquals("频道名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		ChannelInfoBusiness local = new ChannelInfoBusiness(app);
		assertTrue(local.findAllCustomChannel().isEmpty());

		((EditText) create.findViewById(R.id.custom_channel_name)).setText("小区频道");
		create.findViewById(R.id.custom_channel_type).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		ListView typeList = (ListView) types.findViewById(R.id.rcdmodel_list);
		// Row 3 of the type dialog is picked; the button then shows that type's name and the
		// channel is stored with hot 4, one more than the row index.
		typeList.performItemClick(typeList.getAdapter().getView(3, null, typeList), 3, 3);
		assertEquals("体育", text(create.findViewById(R.id.custom_channel_type)));
		create.findViewById(R.id.ok).performClick();
		// The custom list is refreshed through posted main-thread work, so the looper is drained
		// before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) custom.findViewById(R.id.channel_custom__lv);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("体育", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		// Clicking the stored row opens the create screen again, filled in with that channel's
		// name and type for editing.
		row.performClick();
		CreateCustomChannelActivity edit = next(CreateCustomChannelActivity.class);
		assertEquals("小区频道", text(edit.findViewById(R.id.custom_channel_name)));
		assertEquals("体育", text(edit.findViewById(R.id.custom_channel_type)));
		((EditText) edit.findViewById(R.id.custom_channel_name)).setText("社区频道");
		edit.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<ChannelInfo> stored = local.findAllCustomChannel();
		assertEquals(1, stored.size());
		// The edit replaces the one stored custom channel rather than adding another, keeping its
		// id of -1 and its hot of 4.
		assertEquals(-1, stored.get(0).getId());
		assertEquals("社区频道", stored.get(0).getName());
		assertEquals(4, stored.get(0).getHot());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("社区频道", text(rows.getAdapter().getView(0, null, rows)));
	}

	/**
	 * Fills every lifecycle callback but onActivityCreated with no-ops, so the anonymous class in
	 * editor() only has to handle creation.
	 */
	private abstract static class ActivityCreated implements Application.ActivityLifecycleCallbacks {
		public void onActivityStarted(Activity a) {}
		public void onActivityResumed(Activity a) {}
		public void onActivityPaused(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle state) {}
		public void onActivityDestroyed(Activity a) {}
	}

	/** A new channel editor, its first page shown. */
	private ActivityController<EditActivity> editor() throws Exception {
		// Built without setup, so the activity object exists before the lifecycle hook below is
		// registered.
		ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class);
		final EditActivity e = controller.get();
		// The system makes the host the parent of the activities its LocalActivityManager runs;
		// Robolectric's Activity leaves getParent() null.
		app.registerActivityLifecycleCallbacks(new ActivityCreated() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				// Only the editor's page activities are given the editor as parent; other
				// activities created later in the test are left alone.
				if (activity instanceof LocalEditActivity) {
					shadowOf(activity).setParent(e);
				}
			}
		});
		// setup runs after the hook is registered; created earlier, the pages would start with no
		// parent.
		controller.setup();
		return controller;
	}

	/** The editor's page i, once its channels (rows) are listed. */
	private static ListView editPage(EditActivity e, int i, int rows) throws Exception {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page 5
		// is found by its position in the edit pager.
		String tag = "android:switcher:" + R.id.edit_pager + ":" + i;
		await(() -> e.getSupportFragmentManager().findFragmentByTag(tag) != null);
		// The page holds LocalEditActivity's window, whose views a search from outside skips.
		ViewGroup page = (ViewGroup) e.getSupportFragmentManager().findFragmentByTag(tag).getView();
		// The page's first child is the root of the embedded activity's window, and its list is
		// found from there.
		ListView list = (ListView) page.getChildAt(0).findViewById(android.R.id.list);
		// Unlike position(), this counts laid-out children, so the wait also ends only once the
		// page shows the expected number of rows.
		await(() -> list.getAdapter() != null && list.getChildCount() == rows);
		// The editor's loading dialog must be closed once the page's rows are shown.
		assertFalse(e.mDialog.isShowing());
		return list;
	}

	private ListView editPage() throws Exception {
		// A fresh editor's first page, expected to show two channels.
		return editPage(editor().get(), 0, 2);
	}

	/**
	 * Searches on-screen children rather than fresh adapter views, so clicks reach the toggles and
	 * number field the list actually shows.
	 */
	private static View editRow(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i).findViewById(R.id.program_delegate_title_edit_item)))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	@Test
	public void aChannelDraggedLovedHiddenAndNumberedKeepsItsPlaceAndFlags() throws Exception {
		manage.initAreaChannelInfo();
		ListView list = editPage();
		assertEquals("综合频道高清", text(list.getChildAt(0).findViewById(R.id.program_delegate_title_edit_item)));
		// Its handle dragged onto the second row.
		View first = list.getChildAt(0);
		// The touch starts at the vertical middle of the first row, x 10, and ends one row height
		// lower, over the second row.
		float from = first.getTop() + first.getHeight() / 2f;
		float to = from + first.getHeight();
		long t = SystemClock.uptimeMillis();
		// Down, move and up are spaced 0, 50 and 100 ms apart on one gesture time base, and the
		// looper is drained after the up so the drop is stored.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The type-1 channel list now holds the two channels in swapped order.
		assertEquals(List.of("综合频道", "综合频道高清"), names(manage.getEditChannleByAreaIdAndType(1)));

		View row = editRow(list, "综合频道高清");
		// The dragged channel is now index 1 of the type-1 list; its two toggles set the stored
		// flag to 1 and then to 4.
		row.findViewById(R.id.control_edit_item).performClick();
		assertEquals(1, manage.getEditChannleByAreaIdAndType(1).get(1).getChannelUserDelete());
		row.findViewById(R.id.control_option_item).performClick();
		assertEquals(4, manage.getEditChannleByAreaIdAndType(1).get(1).getChannelUserDelete());
		row.findViewById(R.id.program_delegate_num_edit_item).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(wheel).getView()).setValue(7);
		wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", text(row.findViewById(R.id.program_delegate_num_edit_item)));

		// A new editor shows them kept; the home grid leaves the hidden channel out.
		list = editPage();
		assertEquals("综合频道", text(list.getChildAt(0).findViewById(R.id.program_delegate_title_edit_item)));
		row = editRow(list, "综合频道高清");
		assertTrue(((ToggleButton) row.findViewById(R.id.control_edit_item)).isChecked());
		assertTrue(((ToggleButton) row.findViewById(R.id.control_option_item)).isChecked());
		assertEquals("7", text(row.findViewById(R.id.program_delegate_num_edit_item)));
		assertEquals(List.of("综合频道"), names(manage.getChannelInfosPlay(1)));
		// Hidden in this area only: another area still shows it.
		Area guangzhou = new Area();
		guangzhou.setId(440100);
		guangzhou.setAreaName("广州市");
		DataUtils.saveArea(app, guangzhou);
		manage.initAreaChannelInfo();
		assertTrue(names(manage.getChannelInfosPlay(1)).contains("综合频道高清"));
	}

	@Test
	public void theEditorHasAPagePerClassListsWhatWasAddedAndLeavingReloadsTheHomeGrid() throws Exception {
		manage.initAreaChannelInfo();
		ActivityController<EditActivity> controller = editor();
		EditActivity e = controller.get();
		ViewPager pager = (ViewPager) e.findViewById(R.id.edit_pager);
		await(() -> pager.getAdapter() != null);
		// Six pages are expected from the classes the server lists; page 5 is titled with that
		// class's name.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("纪实", pager.getAdapter().getPageTitle(5));
		pager.setCurrentItem(5);
		// Page 5 starts with no channels.
		editPage(e, 5, 0);

		// The editor's add button opens the same tabs, where one channel of that class is added
		// before leaving.
		e.findViewById(R.id.program_add).performClick();
		AddChannelTabActivity a = next(AddChannelTabActivity.class);
		tapItem(list(tab(a, "all", VerticalTabEditAllActivity.class)), "纪实");
		row(list(next(AddClassChannelActivity.class)), "纪实频道").findViewById(R.id.add_channel_button).performClick();
		leave(a);
		// Pausing and resuming the editor is what makes page 5 reload and show the channel just
		// added.
		controller.pause().resume();
		assertEquals("纪实频道", text(editPage(e, 5, 1).getChildAt(0).findViewById(R.id.program_delegate_title_edit_item)));

		e.findViewById(R.id.program_finish).performClick();
		// The broadcast is checked after pause; the last broadcast sent must carry CHANNEL_INIT.
		controller.pause();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(HomeActivity.CHANNEL_INIT, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void withTheServerDownTheListsSaySoAndLeavingStillCloses() throws Exception {
		// Stopped before any screen opens, so every request in this test fails.
		server.stop();
		// The string resource used as the failure message, named as it stands.
		String down = app.getString(R.string.newwork_is_ok);
		AddChannelTabActivity a = tabs("gps");
		AreaSearchChannelActivity select = tab(a, "select", AreaSearchChannelActivity.class);
		await(() -> select.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals(down, ShadowToast.getTextOfLatestToast());
		// A province's cities: the failed request ends the loading.
		AddClassChannelActivity cities = Robolectric.buildActivity(AddClassChannelActivity.class,
				new Intent(app, AddClassChannelActivity.class).putExtra("add", "area").putExtra("id", 44)).setup().get();
		await(() -> cities.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		// The editor, with no class to page: its loading dialog closes.
		EditActivity e = Robolectric.buildActivity(EditActivity.class).setup().get();
		await(() -> !e.mDialog.isShowing());
		// With no classes loaded, the pager has no pages.
		assertEquals(0, ((ViewPager) e.findViewById(R.id.edit_pager)).getAdapter().getCount());
		// A chosen area whose channels can't come: the tabs still close.
		Area guangzhou = new Area();
		guangzhou.setId(440100);
		guangzhou.setAreaName("广州市");
		DataUtils.saveArea(app, guangzhou);
		// The chosen area and the 1109 marker are set by hand, as a city tap would leave them.
		DataUtils.editToHome(1109, app);
		// Clears the toast from the first failed load, so the wait below needs a new toast from
		// the leave.
		ShadowToast.reset();
		leave(a);
		await(() -> down.equals(ShadowToast.getTextOfLatestToast()));
		// The failed fetch leaves no channels stored for the chosen area.
		assertTrue(manage.getChannelInfosPlay(0).isEmpty());
	}
}

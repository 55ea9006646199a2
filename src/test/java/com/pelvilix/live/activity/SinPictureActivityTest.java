/*
 * Runs the photo viewer against a stub backend: the photo set is fetched and parsed as the app
 * would fetch it, then passed in as an extra. The tests check that the title shows the current
 * page out of the total, that downloading the shown picture saves it and confirms with a toast,
 * and that a download with the server stopped reports failure. The server is started before each
 * test and stopped after it.
 */
package com.pelvilix.live.activity;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.Backend;
import com.pelvilix.live.R;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.ResultSinPhoto;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.JsonUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SinPictureActivityTest {

	private BackendServer server;
	private SinPictureActivity activity;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The stub server must run before the fetch below and for the download, which reads from
		// it too.
		server = Backend.start(app);
		// The set is requested with app id "live" and parsed into the same InterfaceResult type
		// the app uses.
		String data = HttpUtil.getMethod(RequestUrl.SIN_PHOTO.replace("{app_id}", "live")).getData();
		InterfaceResult<ResultSinPhoto> set = JsonUtil.parseObjecta(data, new TypeToken<InterfaceResult<ResultSinPhoto>>() {}.getType());
		Intent intent = new Intent(app, SinPictureActivity.class).putExtra("mResultSinPhoto", set.getResults());
		activity = Robolectric.buildActivity(SinPictureActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pagesShowTheirNumberAndTheShownOneIsSaved() throws Exception {
		TextView title = (TextView) activity.findViewById(R.id.img_title);
		// The title is the current page plus one over the page count, so the first of three
		// pictures shows "1/3".
		assertEquals("1/3", title.getText().toString());
		((GalleryViewPager) activity.findViewById(R.id.viewer)).setCurrentItem(1);
		// Changing the pager's page updates the title at once.
		assertEquals("2/3", title.getText().toString());

		activity.findViewById(R.id.btn_download).performClick();
		// Fetched off the main thread: the result comes through the main looper.
		assertNull(ShadowToast.getTextOfLatestToast());
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(new com.pelvilix.live.utils.SDCManager().getDownloadPicture()).listFiles();
		// Exactly one non-empty file is in the download folder, which is the picture on the shown
		// page.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void aPictureThatCantBeHadIsNotSaved() throws Exception {
		// With the server gone the download cannot fetch the picture, so the activity shows the
		// failure toast.
		server.stop();
		activity.findViewById(R.id.btn_download).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}

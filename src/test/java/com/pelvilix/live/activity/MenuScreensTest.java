/*
 * Drives each screen the menu opens through Robolectric and checks what it hands back or starts.
 * The scanner is fed synthetic NV21 camera frames built by frame, first a blank one and then one
 * carrying a QR code, and must return the decoded text as its result. The share screen must wrap
 * its ShareObject in a chooser, the web page must load its address under the given title, and the
 * collection screen must host the collect fragment and finish on back.
 */
package com.pelvilix.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvilix.live.BackendApplication;
import com.pelvilix.live.R;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.fragment.TabCollectFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screens the menu opens: scanner, share, web page, collection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class)
public class MenuScreensTest {

	/** A camera preview frame (NV21): white, with the code's modules black on the Y plane. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// An NV21 frame is the full-size Y plane followed by the interleaved chroma at a quarter
		// of the size, so width*height*3/2 bytes; for 640x480 that is 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Filling everything with 255 makes the Y plane white, so the only dark pixels are the
		// modules drawn below.
		Arrays.fill(frame, (byte) 255);
		if (text != null) {
			// The code is square with side equal to the preview height and is drawn from the
			// top-left corner of the frame.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only the Y plane is written: row y starts at y*width, so a module at (x,
						// y) darkens one luminance byte.
						frame[y * size.width + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void scannerReturnsTheCodesTextAndKeepsScanningEmptyFrames() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity capture = controller.get();
		// The activity keeps its camera in a private field, and the test needs it to push frames
		// and to check the release.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A frame with no code must not end the scan; the activity has to keep waiting for later
		// frames.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size, "http://tvguide.example/d/live"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("http://tvguide.example/d/live", shadowOf(capture).getResultIntent().getStringExtra("result"));
		// Pausing must release the camera, so the capture screen does not hold the device after it
		// leaves the foreground.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void shareHandsTheObjectOnOrClosesWithoutOne() {
		ShareObject object = new ShareObject();
		object.setTitle("新闻联播");
		object.setContent("一起看");
		object.setUrl("http://tvguide.example/p/1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra(ShareActivity.SHARE_OBJECT, object);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.share_button).performClick();
		// The share button does not send directly. It starts a chooser whose EXTRA_INTENT is the
		// ACTION_SEND intent.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新闻联播", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, content and URL joined by newlines, while the subject carries
		// only the title.
		assertEquals("新闻联播\n一起看\nhttp://tvguide.example/p/1", send.getStringExtra(Intent.EXTRA_TEXT));

		// Without a SHARE_OBJECT extra the screen finishes at once and explains why in a toast.
		ShareActivity empty = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_share_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageLoadsItsAddressUnderItsTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.URL_PARAM, "http://www.livetv.example/help/app/work.html")
				.putExtra(WebViewActivity.HIDE_HEADER, "招贤纳士");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("http://www.livetv.example/help/app/work.html",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("招贤纳士", ((TextView) page.findViewById(R.id.menu_title)).getText().toString());
	}

	@Test
	public void collectionHostsTheCollectTabAndGoesBack() {
		CollectFragmentActivity collect = Robolectric.buildActivity(CollectFragmentActivity.class).setup().get();
		assertTrue(collect.getSupportFragmentManager().findFragmentById(R.id.collect_content) instanceof TabCollectFragment);
		// The left image in the header acts as back and finishes the screen.
		collect.findViewById(R.id.home_left_img).performClick();
		assertTrue(collect.isFinishing());
	}
}

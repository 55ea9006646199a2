/*
 * Reads a code from the camera preview. onResume opens the camera and makes this the preview
 * callback, and startPreview starts the preview as soon as both the camera and the surface from
 * surfaceCreated are present, whichever arrives second. Each frame goes through decode, and the
 * first text found is returned as the "result" extra before the activity finishes. onPause stops
 * and releases the camera, so each resume opens it again.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.pelvilix.live.R;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;

/**
 * The QR scanner: decodes the camera's preview frames until one holds a code, then returns its
 * text as the "result" extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	/**
	 * One reader serves every frame; decode resets it after each try, whether or not a code was
	 * found.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	private SurfaceHolder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		UiUtility.initHeader(this, getString(R.string.menu_capture));
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			startPreview();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera: " + e.getMessage());
			UiUtility.showToast(this, R.string.menu_camera_error);
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before the preview stops, so no more frames reach
			// onPreviewFrame while the camera is stopped and released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	/** Starts the preview once both the camera and the surface are there. */
	private void startPreview() {
		// Called from both onResume and surfaceCreated; whichever runs first finds the other part
		// missing and returns, so the preview starts once both are set.
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "preview: " + e.getMessage());
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder keeps a later startPreview from using a destroyed surface.
		mHolder = null;
	}

	/** A frame (NV21, its Y plane first): a code in it ends the scan. */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after finish has been called, so a second code does not set the
		// result again.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The crop is the whole frame (left 0, top 0, full width and height), not mirrored;
			// only the first width*height luminance bytes of the NV21 data are read, for example
			// 307200 of the 460800 bytes of a 640x480 frame.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}

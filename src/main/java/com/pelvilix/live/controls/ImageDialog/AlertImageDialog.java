/*
 * A dialog with no title whose only content is one ImageView, at least 240 dp square and dark grey
 * until a bitmap arrives. show opens the dialog first, then downloads the image from mUrl on a new
 * thread and hands the bitmap back to the thread that called show.
 */
package com.pelvilix.live.controls.ImageDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.HttpRequestImageUrl;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;

/**
 * Shows an image of a comment enlarged; a tap closes it. The image loads in the background, the
 * dialog stays grey when it can't be had.
 */
public class AlertImageDialog extends Dialog {

	private final String mUrl;
	private ImageView mImage;

	public AlertImageDialog(Context context, String url) {
		super(context);
		mUrl = url;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImage = new ImageView(context);
		mImage.setBackgroundColor(Color.DKGRAY);
		mImage.setMinimumWidth(Utility.dip2px(context, 240));
		mImage.setMinimumHeight(Utility.dip2px(context, 240));
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mImage);
	}

	@Override
	public void show() {
		super.show();
		// The Handler is created here, on the calling thread, so the posted update of the
		// ImageView runs there and not on the download thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = new HttpRequestImageUrl(SdcWithReadWrite.EnumImageType.Face).downloadBitmap(mUrl);
				// If the download fails, the grey placeholder stays and a tap still closes the
				// dialog.
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mImage.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}

/*
 * Shows the images carried by the launching intent's ResultSinPhoto as a swipeable gallery, with
 * an "n/total" title kept in step with the visible page. initView must run before initData,
 * because initData sets the title from the list and hooks the pager that initView creates. The
 * download button saves the image on the current page on a worker thread. Once the copy finishes,
 * it asks the media scanner to index the file and shows a toast on the UI thread saying whether
 * the save worked.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ImgResult;
import com.pelvilix.live.entities.ResultSinPhoto;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.SDCManager;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class SinPictureActivity extends Activity implements View.OnClickListener {

	private GalleryViewPager viewpager;
	private ImageView btnBack, btnDownload;
	private List<ImgResult> imgResults = new ArrayList<ImgResult>();
	private TextView imgTitle;
	private SDCManager sdcManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sin_picture);
		initView();
		initData();
	}

	public void setPosition(int position) {
		// Pages are zero-based, so the title counts from 1.
		imgTitle.setText((position + 1) + "/" + imgResults.size());
	}

	private void initView() {

		ResultSinPhoto sinPhoto = (ResultSinPhoto) getIntent()
				.getParcelableExtra("mResultSinPhoto");

		// The list from the parcel replaces the empty list the field started with, and both the
		// adapter and the title count read this one.
		imgResults = sinPhoto.getImgResults();
		viewpager = (GalleryViewPager) findViewById(R.id.viewer);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnDownload = (ImageView) findViewById(R.id.btn_download);
		imgTitle = (TextView) findViewById(R.id.img_title);
		sdcManager = new SDCManager();
		btnBack.setOnClickListener(this);
		btnDownload.setOnClickListener(this);

		// The item-change listener does nothing, so the title is kept up to date only by the
		// page-change listener set in initData.
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, imgResults);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					@Override
					public void onItemChange(int currentPosition) {
					}
				});
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// reloaded when swiping back and forth.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(pagerAdapter);

	}

	private void initData() {
		// Sets the title before any swipe happens; with 5 images the first page shows "1/5".
		setPosition(0);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPosition(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SinPictureActivity.this.finish();
			break;
		case R.id.btn_download:
			// getCurrentItem is the zero-based page index, which matches the index into imgResults
			// because the adapter was built from this same list.
			final ImgResult imgResult = imgResults.get(viewpager.getCurrentItem());
			// Naming the file after the current time keeps successive downloads from overwriting
			// each other.
			String filename = DateTools.getCurrentTime() + ".png";
			final String picPath = sdcManager.getDownloadPicture() + filename;
			Log.i("wave", " picture:" + picPath);
			// Downloaded off the main thread; the result is shown on it.
			new Thread() {
				public void run() {
					// The boolean result of the copy decides which toast is shown.
					final boolean saved = sdcManager.copyToSdcWriterImage(
							imgResult.getImg(), picPath);
					runOnUiThread(new Runnable() {
						public void run() {
							// The scan request is sent whether or not the copy succeeded, so that
							// a newly written file shows up in media apps.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse("file://" + picPath)));
							if (saved) {
								Toast.makeText(getApplication(), "下载成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplication(), "下载失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();
			break;
		default:
			break;
		}
	}
}

/*
 * Builds a first-run guide as a ViewPager of full-size images with one fewer indicator dot than
 * pages. Everything is set up in the constructor through init(), which looks up views in the host
 * activity, picks the page images by app channel, builds the dots and adapter, registers listeners
 * and starts a background download-count report. Page changes then keep the dots, the enter button
 * and the checkbox in step. A drag from the second-to-last page and the enter button both leave
 * the guide the same way.
 */
package com.pelvilix.live.controls.viewPage;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.SplashActivity;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

/**
 * Drives the first-run guide. It shows one full-size image per page and keeps a row of dots in
 * step with the pager. Sending SplashActivity.GUIDE_VERSION to the handler is how the guide is
 * left.
 */
public class GuideViewPager implements android.support.v4.view.ViewPager.OnPageChangeListener {
	private Activity context;
	private Handler handler;
	private FrameLayout guide_framelayout;
	private ViewPager guide_image;
	private Button guide_enter;
	private CheckBox attention_app;

	private int[] imgIdArray;
	private ImageView[] mImageViews;
	ViewGroup group;
	private ImageView[] tips;
	
	//新用户需要关注的应用渠道列表，逗号分隔
	private String custAppId="gztv,coolpad";
	

	/**
	 * init() runs here and reads views from the activity at once, so the activity's content view
	 * must already contain guide_frame, guide_image, guide_enter, attention_app and viewGroup.
	 */
	public GuideViewPager(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		init();
	}

	/**
	 * 属性初始化
	 */
	private void init() {
		guide_framelayout = ((FrameLayout) context
				.findViewById(R.id.guide_frame));
		guide_image = (ViewPager) context.findViewById(R.id.guide_image);
		guide_enter = (Button) context.findViewById(R.id.guide_enter);
		attention_app = (CheckBox) context.findViewById(R.id.attention_app);
		group = (ViewGroup) context.findViewById(R.id.viewGroup);
		// This is a substring check on the whole comma-separated text, not a lookup of separate
		// entries. A listed channel gets four pages without guide_five, and its checkbox starts
		// unchecked. Every other channel gets five pages.
		if(custAppId.contains(context.getResources().getString(R.string.app_channel))){
			imgIdArray = new int[] { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_six };
			attention_app.setChecked(false);
		}else{
			imgIdArray = new int[] { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_five, R.drawable.guide_six };
		}
		
		mImageViews = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(context);
			// FIT_START scales each image to fit and pins it to the top-left of its page.
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setImageResource(imgIdArray[i]);
			mImageViews[i] = imageView;
		}

		// There is one dot fewer than pages. The last page only serves as a swipe target that ends
		// the guide (see onPageScrolled), so it gets no dot.
		tips = new ImageView[imgIdArray.length - 1];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(context);
			// Each dot is 11dp square with 5dp of margin on either side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtility.dip2px(
					context, 11), UiUtility.dip2px(context, 11));
			lp.setMargins(UiUtility.dip2px(context, 5), 0,
					UiUtility.dip2px(context, 5), 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			// The first dot starts focused to match setCurrentItem(0) in bindEvent.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(imageView);
		}

		guide_framelayout.setVisibility(View.VISIBLE);

		guide_image.setAdapter(new ImageAdapter());
		bindEvent();

		// 通知服务端统计下载安装次数
		new Thread() {
			// Runs off the UI thread. Any exception is logged and dropped, so a failed report does
			// not stop the guide.
			public void run() {
				try {
					UserService userService = new UserServiceImpl(context);
					userService.downloadCount();
				} catch (Exception exp) {
					Log.e("error", "error:" + exp.getMessage());
				}
			}
		}.start();
	}

	private void bindEvent() {
		guide_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(SplashActivity.GUIDE_VERSION);
			}
		});
		guide_image.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one attached.
		guide_image.setOffscreenPageLimit(1);
		guide_image.setCurrentItem(0);
	}

	/**
	 * Pages are the prebuilt ImageViews in mImageViews, and each page object is its view, so
	 * isViewFromObject compares by identity.
	 */
	public class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * getCount equals the array length, so position is always in range and the modulo leaves
		 * it unchanged.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position
					% mImageViews.length]);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// The check is by child index. If a child exists there, the cached view for this
			// position is detached first, because the same ImageView instance is reused whenever
			// its page is created again.
			if (!Utility.isEmpty(pViewPager.getChildAt(position))) {
				 destroyItem(container, position,mImageViews[position % mImageViews.length]);
			} 
			pViewPager.addView(mImageViews[position % mImageViews.length], 0);
			return mImageViews[position % mImageViews.length];
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i("wave", "onPageScrollStateChanged state:" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.i("wave", "onPageScrolled position:" + position + " offset:" + positionOffset + " pixels:"
				+ positionOffsetPixels);
		// Dragging from the second-to-last page more than 30 px toward the last page sends
		// GUIDE_VERSION, the same as the enter button. The pager then snaps back to the
		// second-to-last page.
		if (position == mImageViews.length - 2 && positionOffsetPixels > 30) {
			handler.sendEmptyMessage(SplashActivity.GUIDE_VERSION);
			guide_image.setCurrentItem(mImageViews.length - 2);
		}
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("wave", "onPageSelected position:" + position);
		setImageBackground(position % mImageViews.length);
		if(!custAppId.contains(context.getResources().getString(R.string.app_channel))){
			if (position == mImageViews.length - 2) {
				attention_app.setVisibility(View.VISIBLE);
			} else {
				attention_app.setVisibility(View.GONE);
			}

			if (position == mImageViews.length - 2) {
				guide_enter.setVisibility(View.VISIBLE);
			} else {
				guide_enter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The last page's index equals tips.length, so it is skipped and the previous dot stays lit.
	 * With five pages and four dots, selecting page 4 leaves dot 3 focused.
	 */
	private void setImageBackground(int selectItems) {
		if (selectItems < tips.length) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}

}

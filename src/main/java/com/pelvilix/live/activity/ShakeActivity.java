/*
 * Shows a shake screen: while resumed, a ShakeListener reports shakes, and a shake plays a
 * two-second split animation of the top and bottom images, optionally plays a sound, and after
 * 2000 ms opens a web page when logged in or the login screen otherwise. The listener is stopped
 * at the first shake and restarted only by onResume, so one shake leads to one navigation. A
 * sliding drawer hides and shows the title bar, and a mute toggle decides whether playSound runs.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;

public class ShakeActivity extends Activity {
	private SlidingDrawer mDrawer;
	private RelativeLayout mImgUp;
	/**
	 * Started in onResume, stopped in onPause and at a shake.
	 */
	ShakeListener mShakeListener = null;
	private ImageView shakeImgUpHint;
	/**
	 * Flipped by clickRight; onCreate calls it once when the saved shake-prompt setting is off, so
	 * the page then starts muted.
	 */
	private boolean soundOff = false;
	Vibrator mVibrator;
	private RelativeLayout mImgDn;
	private RelativeLayout mTitle;
	private Button mDrawerBtn;
	private ImageView shakeImgDownHint;
	private MediaPlayer mPlayer;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shake);
		// The menu's shake sound setting; the mute button still toggles it on this page.
		if (!DataUtils.shake_prompt(this)) {
			clickRight(findViewById(R.id.shake_sound));
		}
		
		// Only cancel() is called on it, after the 2000 ms delay.
		mVibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mTitle = (RelativeLayout) findViewById(R.id.shake_title_bar);
		shakeImgUpHint = (ImageView) findViewById(R.id.shakeImgUpHint);
		shakeImgDownHint = (ImageView) findViewById(R.id.shakeImgDownHint);
		
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button) findViewById(R.id.handle);
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_down));
				// Slides the title up by its own full height in 200 ms; fill-after keeps it hidden
				// while the drawer is open.
				TranslateAnimation titleup = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f);
				titleup.setDuration(200);
				titleup.setFillAfter(true);
				mTitle.startAnimation(titleup);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_up));
				// Slides the title back from one height above into place; no fill-after is needed
				// because the end is the view's real position.
				TranslateAnimation titledn = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				titledn.setDuration(200);
				titledn.setFillAfter(false);
				mTitle.startAnimation(titledn);
			}
		});
		
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			public void onShake() {
				startAnim();
				// Stopping here ignores further shakes during the delay and until the user returns
				// to this screen.
				mShakeListener.stop();
				if(!soundOff)
				playSound();
				
				// 2000 ms matches the two one-second halves of startAnim, so the next page opens
				// as the animation ends.
				mHandler.postDelayed(new Runnable() {
					public void run() 
				      {
						mVibrator.cancel();
						shakeImgUpHint.setVisibility(View.INVISIBLE);
						shakeImgDownHint.setVisibility(View.INVISIBLE);
			            if (UiUtility.isLogin(ShakeActivity.this)) {
			            	Intent intent = new Intent(ShakeActivity.this, GuessingActivity.class);
			            	// The address ends with the app_uid string resource and is passed as
			            	// "url" with topShow set to true.
			            	String url = "http://www.shake.example/mobile.php?mod=interact&code=nrtg&proj_id=238&appid="
									+ getResources().getString(R.string.app_uid);
			            	intent.putExtra("url", url);
			            	intent.putExtra("topShow", true);
			            	startActivity(intent);
			            } else {
							Intent intent = new Intent(ShakeActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				}, 2000);
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	protected void onPause() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A shake's pending page is not opened once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}
	public void startAnim() {
		shakeImgUpHint.setVisibility(View.VISIBLE);
		shakeImgDownHint.setVisibility(View.VISIBLE);

		// animset up
		AnimationSet animup = new AnimationSet(true);
		// TranslateAnimation animset up
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		// The upper image moves up half its own height in the first second; the second
		// translation, offset by 1000 ms, moves it half a height down. In a set the two add up, so
		// at 2 s the net offset is 0 and the image ends where it started.
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		// add animset up
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		// set Animation for mImgUp
		mImgUp.startAnimation(animup);

		// animset down
		AnimationSet animdn = new AnimationSet(true);
		// TranslateAnimation animset down
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +0.5f);
		// The lower image mirrors this: half a height down first, then back up.
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		// add animset down
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		// set Animation for mImgDn
		mImgDn.startAnimation(animdn);
	}
	/*
	 * 播放声音
	 */
	public void playSound() {
		// Plays a sound rather than vibrating. Each shake creates a new player and releases the
		// last one.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(this, R.raw.weixin);
		mPlayer.setLooping(false);
		mPlayer.start();
	}

	public void clickLeft(View v) {
		finish();
	}
	
	/**
	 * Called with the sound ImageView, from the layout and once from onCreate; the cast needs v to
	 * be an ImageView. It only affects later shakes, not a sound already playing.
	 */
	public void clickRight(View v) {
		// 静音切换
		soundOff = !soundOff;
		((ImageView) v).setImageResource(soundOff ? R.drawable.shake_mute
				: R.drawable.shake_nomute);
	}
}

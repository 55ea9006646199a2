/*
 * Lets the user pick an operator for their location and then goes on to device matching. If a city
 * is already saved, onCreate starts a ProviderThread at once; otherwise a location request runs
 * first, saves the area from the fix and then starts the thread. The thread reports through
 * mBtnHandler, which fills the list and closes the progress dialog. A row click records pos and
 * provider, and the next button saves provider before opening MatchDeviceActivity.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.adapter.ProvidersAdapter;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.Operators;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.ProviderThread;
import com.pelvilix.live.utils.PelvilixBDLocationListener;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * 修改运营商页面
 */
public class ProvidereditActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private Button nextBtn;
	private ImageView inputLocation;
	private ProvidersAdapter mProvidersAdapter;
	private List<Operators> mOperators;
	/**
	 * Index of the last selected row. It starts at 0, so the first click resets row 0's icon if
	 * that row is on screen.
	 */
	private int pos;
	/**
	 * Null until a row is clicked, and the next button refuses to go on while it is null.
	 */
	private Operators provider;
	private ProgressDialog mDialog;
	private TextView mGPSCity;
	/**
	 * what 10 comes with the operator list in obj and an area id in arg1. A positive arg1 selects
	 * the adapter constructor that takes the area. what 11 means no operators were found.
	 */
	private Handler mBtnHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String city = DataUtils
						.getServiceGPS(ProvidereditActivity.this).get("gps");
				// With no saved city the lookup used the default one, whose label stays.
				if (!Utility.isEmpty(city)) {
					mGPSCity.setText("所在地：" + city);
				}
				List<Operators> mOperators = (List<Operators>) msg.obj;
				int areaId = msg.arg1;
				if (areaId <= 0) {
					mProvidersAdapter = new ProvidersAdapter(
							ProvidereditActivity.this, mOperators);
				} else {
					mProvidersAdapter = new ProvidersAdapter(
							ProvidereditActivity.this, mOperators, areaId);
				}
				mListView.setAdapter(mProvidersAdapter); 
				// The dialog closes only after the new adapter is set.
				mDialog.dismiss();
				break;
			case 11:
				mDialog.dismiss();
				Toast.makeText(ProvidereditActivity.this, "定位失败",
						Toast.LENGTH_LONG).show();
				// With no operators, the label shows the default city.
				mGPSCity.setText("默认所在地：深圳市");
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_provider_edit);
		PelvilixActivityManager.getScreenManager().pushCtrActivity(this);
		initView();
		setListener();
		localOrGps();
	}

	private void initView() {
		TextView top_center = (TextView) findViewById(R.id.top_center);
		top_center.setText("确定所在地运营商");
		mListView = (ListView) findViewById(R.id.provider_listview);
		nextBtn = (Button) findViewById(R.id.next_btn);
		inputLocation = (ImageView) findViewById(R.id.input_location);
		mGPSCity = (TextView) findViewById(R.id.gps_city);
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载...");
	}

	private void setListener() {
		nextBtn.setOnClickListener(this);
		inputLocation.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void localOrGps() {
		String city = DataUtils.getServiceGPS(this).get("gps");
		// With a saved city, locating is skipped and the operator lookup starts at once.
		if (Utility.isEmpty(city)) {
			AutomaticPositioning();
		} else {
			mDialog.setMessage(getResources().getString(
					R.string.looking_for_operators));
			mDialog.show();
			new ProviderThread(this, mBtnHandler).start();
			mGPSCity.setText("所在地：" + city);
		}
	}

	private void AutomaticPositioning() {
		mDialog.setMessage(getResources().getString(R.string.locating));
		mDialog.show();
		new PelvilixBDLocationListener(this,
				new PelvilixBDLocationListener.GPSExecutCity() {

					@Override
					public void reBack(BDLocation location) {

						if (location != null) {
							// The area is saved from the fix before the lookup, and only a
							// non-empty area starts the ProviderThread.
							Area mArea = Utility.saveAreaInfoByLocation(
									location, ProvidereditActivity.this);
							mDialog.setMessage(getResources().getString(R.string.looking_for_operators));
							if(!Utility.isEmpty(mArea)) {
								new ProviderThread(ProvidereditActivity.this,
										mBtnHandler).start();
							}
						} else {
							// With no fix, the lookup still runs on the default city, and the
							// label says so.
							UiUtility.showToast(ProvidereditActivity.this,
									R.string.positioning_failure);
							new ProviderThread(ProvidereditActivity.this,
									mBtnHandler).start();
							mGPSCity.setText("默认所在地：深圳市");
						}
					}
				});
	}

	public void clickLeft(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.next_btn:
			if (Utility.isEmpty(provider)) {
				Toast.makeText(this, "请选择一个运营商", Toast.LENGTH_LONG).show();
				return;
			}
			// The choice is saved before MatchDeviceActivity opens.
			DataUtils.provider(this, provider);
			mIntent = new Intent();
			mIntent.setClass(this, MatchDeviceActivity.class);
			startActivity(mIntent);
			break;

		case R.id.input_location:
			// Locates again on demand, which saves a new area when a fix arrives.
			AutomaticPositioning();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		Log.e("ProvidereditActivity", "position:" + position + " id" + id);
		ImageView mToggleButton = (ImageView) v
				.findViewById(R.id.provider_item_toggleButton);

		// the previously selected row may be scrolled out of view
		View previous = parent.getChildAt(pos - parent.getFirstVisiblePosition());
		// getChildAt takes an index among visible children.
		if (previous != null) {
			// Example: pos 5 with first visible 3 reaches child 2, while pos 1 with first visible
			// 3 gives -2, which is out of range, so previous is null and nothing is reset.
			ImageView view = (ImageView) previous.findViewById(
					R.id.provider_item_toggleButton);
			view.setImageResource(R.drawable.control_none);
		}
		// The old row is reset before pos moves, so only one row shows the selected icon.
		pos = position;
		mToggleButton.setImageResource(R.drawable.toggle_add);
		provider = mProvidersAdapter.getItem(position);
	}
}

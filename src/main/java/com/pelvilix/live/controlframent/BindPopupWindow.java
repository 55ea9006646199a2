/*
 * A two-step popup binds one key of the current remote to a key of another remote. openBindWindow
 * lists the other remotes; the first tap lists the chosen remote's keys that have a code of their
 * own; the second tap stores the binding and closes the popup. One ListView and one onItemClick
 * serve both steps, and the chosen field tells which step is active. The binding is written to the
 * current device's record for the key, then the page's control data is reloaded.
 */
package com.pelvilix.live.controlframent;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.services.bluetooth.ControlData;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.CustomButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定按键：选另一个遥控器，再选它的一个键；本键的值存为 "bind;遥控器id;键"，
 * 按下时发送那个键的码（ControlFragment.checkIsBind）。
 */
public class BindPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private ControlUtil mControlUtil;
	private TextView title;
	private ListView list;
	/** The key of this page being bound. */
	private String key;
	/**
	 * remotes matches the rows of the first list and keys matches the rows of the second, so the
	 * tapped position indexes whichever list is shown.
	 */
	private List<RemoteControl> remotes = new ArrayList<RemoteControl>();
	/** The remote chosen in the first step, null while remotes are listed. */
	private RemoteControl chosen;
	private List<String> keys = new ArrayList<String>();

	public BindPopupWindow(Activity activity, ControlUtil controlUtil) {
		super(activity.getLayoutInflater().inflate(R.layout.bind_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		mControlUtil = controlUtil;
		setBackgroundDrawable(new ColorDrawable(0));
		title = (TextView) getContentView().findViewById(R.id.bind_title);
		list = (ListView) getContentView().findViewById(R.id.bind_list);
		list.setOnItemClickListener(this);
	}

	/**
	 * v must be a CustomButton, because its key is the one being bound. Clearing chosen restarts
	 * at the first step even if an earlier popup was left on the second.
	 */
	public void openBindWindow(View v) {
		CustomButton button = (CustomButton) v;
		key = button.getKey();
		chosen = null;
		remotes.clear();
		List<String> names = new ArrayList<String>();
		for (RemoteControl rc : new BusinessRemoteControl(mActivity).getRemoteControlList(null)) {
			// The current device's own remote is left out, so a key cannot be bound to its own
			// page.
			if (!rc.getRcId().equals(mControlUtil.getDeviceId())) {
				remotes.add(rc);
				names.add(rc.getRcName());
			}
		}
		// When there is no other remote, only a toast appears and the popup is never shown.
		if (remotes.isEmpty()) {
			UiUtility.showToast(mActivity, R.string.bind_no_remote);
			return;
		}
		title.setText(mActivity.getString(R.string.bind_choose_remote, button.getText()));
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
		showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null chosen means the list shows remotes. Otherwise position indexes keys.
		if (chosen == null) {
			listKeys(remotes.get(position));
		} else {
			bind(chosen.getRcId(), keys.get(position));
			dismiss();
		}
	}

	/** Second step: the chosen remote's keys that hold a code of their own. */
	private void listKeys(RemoteControl rc) {
		ControlData data = new ControlData(mActivity);
		data.initData(rc);
		int type = ControlFragment.getPageType(mActivity, rc);
		keys.clear();
		List<String> names = new ArrayList<String>();
		for (String k : data.getData().keySet()) {
			String value = data.getData().get(k);
			// Keys with no code, or that are already bindings, are skipped, so a binding never
			// points at another binding.
			if (Utility.isEmpty(value) || value.startsWith("bind;")) {
				continue;
			}
			// The label is the custom name if there is one, else the page type's built-in name,
			// else the raw key.
			String name = data.getKeyName().get(k);
			if (Utility.isEmpty(name)) {
				name = RemoteControlUtil.getKeyCH(type, k);
			}
			keys.add(k);
			names.add(Utility.isEmpty(name) ? k : name);
		}
		// On an empty key list, chosen stays null, so the next tap still picks a remote from the
		// list still on screen.
		if (keys.isEmpty()) {
			UiUtility.showToast(mActivity, R.string.bind_no_key);
			return;
		}
		chosen = rc;
		title.setText(mActivity.getString(R.string.bind_choose_key, rc.getRcName()));
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
	}

	/** Stores "bind;deviceId;key" as this page's value of the key, then reloads the page's data. */
	private void bind(String deviceId, String boundKey) {
		String value = "bind;" + deviceId + ";" + boundKey;
		BusinessRemoteControlData brcd = new BusinessRemoteControlData(mActivity);
		// An existing record for this device and key is updated. Otherwise a new one is inserted
		// with the app's current device type.
		RemoteControlData rcd = brcd.getRemoteControlDataByDeviceIdAndKey(mControlUtil.getDeviceId(), key);
		if (rcd != null) {
			rcd.setRcdValue(value);
			brcd.updateRemoteControlDataByID(rcd);
		} else {
			rcd = new RemoteControlData();
			rcd.setRcDeviceId(mControlUtil.getDeviceId());
			rcd.setRcdKey(key);
			rcd.setRcdValue(value);
			rcd.setRcdType(Utility.getDeviceType(mActivity));
			brcd.insertRemoteControlData(rcd);
		}
		mControlUtil.setControlData(mControlUtil.getControl());
		UiUtility.showToast(mActivity, R.string.bind_done);
	}
}

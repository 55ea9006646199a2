/*
 * Lists the FunctionCode keys of a remote for testing, one row per key, with a button that passes
 * its tag to Callback.testOnClick. On every row except the last, a tap only resets the complete
 * button. A tap on the last row swaps in a yes/no prompt whose answer goes to Callback.click. With
 * UEIDeviceData the button shows the label and carries the id. Other devices carry the label and
 * take a background from ResHashMap keyed by type, so setType and setCallback must be called
 * before rows are drawn and tapped.
 */
package com.pelvilix.live.ctrl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.controls.service.AbstractDeviceData;
import com.pelvilix.live.controls.service.UEIDeviceData;
import com.pelvilix.live.ctrl.entities.FunctionCode;
import com.pelvilix.live.ctrl.entities.ResHashMap;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.utils.Utility;

import java.util.List;

public class CtrTestAdapter extends BaseAdapter {
	private List<FunctionCode> listCode;
	private Context ctx;
	private AbstractDeviceData deviceData;
	/**
	 * Holds a number as text. It is parsed with Integer.parseInt for non-UEI devices, and a null
	 * or non-numeric value throws NumberFormatException in getView.
	 */
	private String type;
	private ResHashMap map;
	private Callback mCallback;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * testOnClick gets the tapped button's tag: the FunctionCode id as a string for UEI devices,
	 * otherwise the label. click gets true for yes and false for no.
	 */
	public interface Callback {
		void click(boolean yesOrno);

		void testOnClick(String keyIndex);
	}

	public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	public CtrTestAdapter(Context ctx, List<FunctionCode> listCode, AbstractDeviceData deviceData) {
		super();
		this.listCode = listCode;
		this.ctx = ctx;
		this.deviceData = deviceData;
		map = new ResHashMap();
	}

	@Override
	public int getCount() {
		return listCode.size();
	}

	@Override
	public Object getItem(int position) {
		return listCode.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's click
		// listeners hold only that row's own views.
		View view = View.inflate(ctx, R.layout.label_item, null);
		final Button labelbtn = (Button) view.findViewById(R.id.btn_label);
		TextView tvKeyName = (TextView) view.findViewById(R.id.tv_key_name);
		final TextView prompt = (TextView) view.findViewById(R.id.prompt);
		final Button yes = (Button) view.findViewById(R.id.btn_yes);
		final Button no = (Button) view.findViewById(R.id.btn_no);
		final Button completebtn = (Button) view.findViewById(R.id.btn_complete);
		// Every row except the last shows the complete button. The last row instead prompts the
		// user to aim at the device and press the test button.
		if (position < listCode.size() - 1) {
			completebtn.setVisibility(View.VISIBLE);
			yes.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
			prompt.setVisibility(View.GONE);
		} else {
			completebtn.setVisibility(View.GONE);
			yes.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
			prompt.setText("请对准遥控设备，点击测试按钮");
			prompt.setVisibility(View.VISIBLE);
		}
		final FunctionCode functionCode = listCode.get(position);
		if (deviceData instanceof UEIDeviceData) {
			labelbtn.setText(functionCode.getLabel());
			labelbtn.setTag("" + functionCode.getId());
			tvKeyName.setVisibility(View.GONE);
		}else {
			labelbtn.setTag(functionCode.getLabel());
			tvKeyName.setVisibility(View.VISIBLE);
			String key = type + "_" + functionCode.getLabel();
			// Type 7 uses a power-key background with a fixed caption. Other types look up
			// "<type>_<label>", so type 3 with label "5" looks up "3_5".
			if (Integer.parseInt(type) == 7) {
				labelbtn.setBackgroundResource(R.drawable.black_power);
				tvKeyName.setText("开关");
			} else {
				// The drawable lookup key is "<type>_<label>". The label is drawn as text only
				// when the mapped drawable is clickteststyle.
				if (!Utility.isEmpty(map.getmResMap().get(key))) {
					labelbtn.setBackgroundResource((Integer) map.getmResMap().get(key));
					if (((Integer) map.getmResMap().get(key)).intValue() == R.drawable.clickteststyle) {
						labelbtn.setText(functionCode.getLabel());
					}
				}
				// The caption under the button comes from RemoteControlUtil.getKeyCH for this type
				// and label.
				String keyCH = RemoteControlUtil.getKeyCH(Integer.parseInt(type), functionCode.getLabel());
				tvKeyName.setText(keyCH);
			}
		}
		labelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyindex = (String) v.getTag();
				// mCallback is not null-checked, so a tap before setCallback throws
				// NullPointerException.
				mCallback.testOnClick(keyindex);
				// A tap on the last row reveals yes and no with a prompt to press yes if the
				// device reacted.
				if (position == listCode.size() - 1) {
					completebtn.setVisibility(View.GONE);
					yes.setVisibility(View.VISIBLE);
					no.setVisibility(View.VISIBLE);
					prompt.setText("设备如果有反应，请点击是");
					prompt.setVisibility(View.VISIBLE);
				} else {
					completebtn.setVisibility(View.VISIBLE);
					yes.setVisibility(View.GONE);
					no.setVisibility(View.GONE);
					prompt.setVisibility(View.GONE);
				}
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(true);
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(false);
			}
		});
		return view;
	}
}

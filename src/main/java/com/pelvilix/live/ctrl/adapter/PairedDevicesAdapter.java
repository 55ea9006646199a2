/*
 * Shows paired controller devices, each with its address, a status button and an indicator. Status
 * -1, 0 and 1 set the captions for pair, connect and connected, and connected also shows the green
 * indicator. Tapping a device that is not connected hands it and its indicator view to
 * IConnDevice. updateData moves the connected mark to a chosen device, and getConnCtrlDevice reads
 * it back.
 */
package com.pelvilix.live.ctrl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.ctrl.entities.CtrlDevice;

import java.util.List;

public class PairedDevicesAdapter extends BaseAdapter {

	private Context mContext;

	private List<CtrlDevice> mPairedDeviceslist;

	private IConnDevice iConn;

	public PairedDevicesAdapter(Context context, List<CtrlDevice> mPairedDeviceslist) {
		this.mContext = context;
		this.mPairedDeviceslist = mPairedDeviceslist;
	}

	public void setIConnDevice(IConnDevice conn) {
		this.iConn = conn;
	}

	@Override
	public int getCount() {
		return mPairedDeviceslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mPairedDeviceslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final HodlerView holder;
		// Rows are recycled through HodlerView, so inflation and view lookups happen only for new
		// rows.
		if (convertView == null) {
			holder = new HodlerView();
			convertView = inflater.inflate(R.layout.paired_device_name, null);
			holder.bluetoothtv = (TextView) convertView.findViewById(R.id.bluetoothtv);
			holder.connect = (Button) convertView.findViewById(R.id.connect);
			holder.connIndicator = (ImageView) convertView.findViewById(R.id.conn_indicator);
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}

		CtrlDevice ctrlDevice = mPairedDeviceslist.get(position);
		holder.bluetoothtv.setText(ctrlDevice.getAddr());
		// Defaults are reset on every bind, so a recycled row that was connected doesn't keep the
		// green indicator or the empty background.
		String status = "配对";
		holder.connect.setBackgroundResource(R.drawable.shape_search_background);
		holder.connIndicator.setImageResource(R.drawable.indicatordark);
		switch (ctrlDevice.getStatus()) {
		case -1:
			status = "配对";
			break;
		case 0:

			status = "连接";
			break;
		case 1:
			status = "已连接";
			holder.connIndicator.setImageResource(R.drawable.green_indicator);
			// Resource 0 clears the button background for the connected state.
			holder.connect.setBackgroundResource(0);
			break;
		default:
			break;
		}
		holder.connect.setText(status);
		binderButtonListener(holder.connIndicator, holder.connect, ctrlDevice);
		return convertView;
	}

	/**
	 * The listener is set again on each bind so that it captures the device now shown in this
	 * recycled row.
	 */
	public void binderButtonListener(final View view, Button connect, final CtrlDevice ctrlDevice) {
		connect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Nothing happens if no IConnDevice is set or the device is already connected.
				if (iConn != null && ctrlDevice.getStatus() != ctrlDevice.status_conned) {
					iConn.connDevice(ctrlDevice, view);
				}
			}
		});
	}

	private class HodlerView {
		TextView bluetoothtv;

		Button connect;

		ImageView connIndicator;

	}

	/**
	 * Clears the first connected device found in the list, then marks operatorDevice connected and
	 * redraws. Passing null only disconnects.
	 */
	public void updateData(CtrlDevice operatorDevice) {
		for (CtrlDevice device : mPairedDeviceslist) {

			if (device.getStatus() == device.status_conned) {
				device.setStatus(device.status_noconn);
				break;
			}
		}
		if (operatorDevice != null) {
			operatorDevice.setStatus(operatorDevice.status_conned);

		}

		this.notifyDataSetChanged();
	}

	/**
	 * 获得当前连接的设备
	 */
	public CtrlDevice getConnCtrlDevice() {
		// Returns the first device whose status is status_conned, or null if none is.
		CtrlDevice ctrlDevice = null;
		for (CtrlDevice device : mPairedDeviceslist) {
			if (device.getStatus() == device.status_conned) {
				ctrlDevice = device;
				break;
			}
		}
		return ctrlDevice;
	}

	public interface IConnDevice {
		void connDevice(final CtrlDevice ctrlDevice, View view);
	}
}

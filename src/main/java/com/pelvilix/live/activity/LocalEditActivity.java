/*
 * Edits the channel list of the current area for one category, given by the "tag" intent extra, in
 * a drag-to-sort list. Each onResume loads the channels on a ThreadData thread, and mHandler turns
 * the result into a new EditArrayAdapter. Dragging a row reorders the adapter and rewrites the
 * stored sort values through BusinessAreaChannel. The favourite and hide toggles in each row call
 * ChannelInfoBusinessManage and keep the returned state on the ChannelInfo. The number button
 * opens a DialogWheel for that channel.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvilix.live.R;
import com.pelvilix.live.controls.DialogWheel;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.AreaChannel;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.services.business.BusinessAreaChannel;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.DragSortController;
import com.pelvilix.live.weiget.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class LocalEditActivity extends Activity {
	private final static String TAG = "TabEditFragment";
	/**
	 * Stays 0 when DataUtils.findArea returns null.
	 */
	private int mAreaId;
	private ArrayList<String> list;
	private String[] array;
	private static final String KEY_CONTENT = "EditFragment:Content";
	private ChannelInfoBusinessManage mChannelInfoBusinessManage;
	String infoTag;
	/**
	 * Set only in mHandler, so it is null until the first load has been delivered.
	 */
	EditArrayAdapter adapter;
	private DragSortListView mDslv;
	private DragSortController mController;

	/**
	 * These public settings are read once, by buildController during onCreate.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	/**
	 * One controller both draws the floating dragged row and handles touches on the list. It
	 * starts drags from R.id.drag_handle. Because removeEnabled is false, click-to-remove stays
	 * off.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dslv_fragment_main);

		infoTag = getIntent().getStringExtra("tag");
		mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(this);
		Area mArea = DataUtils.findArea(this);
		if (mArea != null) {
			mAreaId = mArea.getId();
		}
		// DragSortListView is bound to android.R.id.list, so the layout must use that id.
		mDslv = (DragSortListView) findViewById(android.R.id.list);

		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// channel list is loaded off the UI thread and delivered via mHandler, again on each
		// return, so channels added meanwhile are listed
		new ThreadData().start();
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			Log.e("@@@", "from:" + from + ";to:" + to);
			// Example: from 2 to 5. The adapter moves the item first. Then the area-channel rows
			// for this area and tag are read, and row 5 is taken before any update, so its sort
			// value is the one the target slot held.
			if (from != to) {
				ChannelInfo item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				BusinessAreaChannel mBusinessAreaChannel = new BusinessAreaChannel(
						LocalEditActivity.this);
				try {
					int id = item.getId();
					int tag = Utility.CInt(infoTag, 0);
					List<AreaChannel> mAreaChannels = mBusinessAreaChannel
							.getAreaChannelByIdAndSort(mAreaId, tag);
					AreaChannel mAreaChannel = mAreaChannels.get(to);
					Log.d("###", "oldIndex:" + from + "--newIndex:" + to);
					// Moving down shifts the rows between from and to up by one with
					// updateSortSubtractOne. Moving up shifts them down with the five-argument
					// updateSortAddOne. In both cases the three-argument call then gives the
					// dragged channel id the saved target sort value.
					if (to > from) {
						mBusinessAreaChannel.updateSortSubtractOne(mAreaId,
								tag, from, to, mAreaChannels);
						mBusinessAreaChannel.updateSortAddOne(mAreaId, id,
								mAreaChannel.getChannel_sort());
					} else if (to < from) {
						mBusinessAreaChannel.updateSortAddOne(mAreaId, tag,
								from, to, mAreaChannels);
						mBusinessAreaChannel.updateSortAddOne(mAreaId, id,
								mAreaChannel.getChannel_sort());

					}
				} catch (Exception e) {
					// A failed update is only logged. The adapter keeps the new order even if the
					// stored order did not change.
					Log.e(TAG, e.getMessage());
				}
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Changes only the adapter, not stored data. It is reachable only if removing is
			// enabled on the controller.
			adapter.remove(adapter.getItem(which));
		}
	};

	DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {

		@Override
		public void drag(int from, int to) {
			Log.e("@@@", "drag from:" + from + ";to:" + to);
		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. Each load replaces the adapter and its list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<ChannelInfo> cInfos = (List<ChannelInfo>) msg.obj;
			adapter = new EditArrayAdapter(LocalEditActivity.this, cInfos);
			mDslv.setAdapter(adapter);
			// A page of EditActivity: its loading dialog is left for the pages to close.
			if (getParent() instanceof EditActivity) {
				((EditActivity) getParent()).mDialog.dismiss();
			}
		};
	};

	/**
	 * A new holder is made for each getView call and is not stored on the view. It only groups the
	 * row's widgets while they are bound.
	 */
	private class HolderView {
		TextView mTextView;
		Button mButton;
		ToggleButton mToggleButtonLove;
		ToggleButton mToggleButtonHide;
	}

	class EditArrayAdapter extends ArrayAdapter<ChannelInfo> {

		LayoutInflater inflater;

		public EditArrayAdapter(Context context, List<ChannelInfo> objects) {
			super(context, R.layout.adapter_edit_item, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelInfo cInfo = getItem(position);
			HolderView mHolderView = new HolderView();
			// convertView is ignored and a fresh row is inflated each time. Every row therefore
			// starts unchecked and with no listeners.
			convertView = inflater.inflate(R.layout.adapter_edit_item, null);
			mHolderView.mTextView = (TextView) convertView
					.findViewById(R.id.program_delegate_title_edit_item);
			mHolderView.mButton = (Button) convertView
					.findViewById(R.id.program_delegate_num_edit_item);
			mHolderView.mToggleButtonLove = (ToggleButton) convertView
					.findViewById(R.id.control_edit_item);
			mHolderView.mToggleButtonHide = (ToggleButton) convertView
					.findViewById(R.id.control_option_item);
			mHolderView.mTextView.setText(cInfo.getName());
			int _control = cInfo.getControl();
			// Zero or a negative number leaves the button with its layout text.
			if (_control > 0)
				mHolderView.mButton.setText("" + _control);
			int type = cInfo.getChannelUserDelete();

			// channelUserDelete value 1 checks favourite, 3 checks hide, and 4 checks both. Other
			// values leave both unchecked.
			switch (type) {
			case 1:
				mHolderView.mToggleButtonLove.setChecked(true);
				break;
			case 3:
				mHolderView.mToggleButtonHide.setChecked(true);
				break;
			case 4:
				mHolderView.mToggleButtonHide.setChecked(true);
				mHolderView.mToggleButtonLove.setChecked(true);
				break;
			default:
				break;
			}

			// Listeners are attached after the initial setChecked calls, so showing a row never
			// fires changeLove or hideChannel.
			onCheckedChanged(cInfo, mHolderView.mToggleButtonHide,
					mHolderView.mToggleButtonLove);
			click(mHolderView.mButton, cInfo.getId());
			return convertView;
		}
	}

	/**
	 * The channel is fetched again by id when clicked, not taken from the row. Nothing opens if it
	 * no longer exists.
	 */
	void click(final Button btn, final int id) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChannelInfo mInfo = mChannelInfoBusinessManage
						.getByIdChannelInfo(id);
				if (mInfo != null) {
					DataUtils.editToHome(1102, LocalEditActivity.this);
					DialogWheel wheel = new DialogWheel(LocalEditActivity.this,
							btn, mInfo);
					wheel.show();
				}
			}
		});

	}

	/**
	 * Gives each toggle the same listener. The listener tells the toggles apart by view id.
	 */
	void onCheckedChanged(final ChannelInfo channelInfo,
			CompoundButton... btns) {
		for (CompoundButton compoundButton : btns) {
			onCheckedChanged(compoundButton, channelInfo);
		}
	}

	void onCheckedChanged(CompoundButton mCompoundButton,
			final ChannelInfo channelInfo) {
		mCompoundButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						switch (buttonView.getId()) {
						case R.id.control_edit_item:
							Log.e("@@@", "love-----");

							// A result of 0 or more is the new state. It is stored on the row's
							// ChannelInfo so later getView calls show it. A negative result flips
							// the toggle back.
							int isLove = mChannelInfoBusinessManage
									.changeLove(channelInfo.getId(), isChecked);
							if (isLove >= 0) {
								channelInfo.setChannelUserDelete(isLove);
							} else
								buttonView.setChecked(!isChecked);
							break;
						case R.id.control_option_item:
							Log.e("@@@", "hide-----");

							// hideChannel gets no checked state, so checking and unchecking both
							// call it with the same id and area.
							int NOShow = mChannelInfoBusinessManage
									.hideChannel(channelInfo.getId(),
											mAreaId);
							if (NOShow >= 0) {
								channelInfo.setChannelUserDelete(NOShow);
							} else
								buttonView.setChecked(!isChecked);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * Runs the database query off the UI thread. It uses the same converted tag as the drop
	 * handler and posts the list to mHandler.
	 */
	private class ThreadData extends Thread {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.obj = mChannelInfoBusinessManage
					.getEditChannleByAreaIdAndType(Utility.CInt(infoTag, 0));
			mHandler.sendMessage(msg);
		}
	}
}

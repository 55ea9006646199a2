/*
 * Form for adding or editing a custom channel; the intent's isadd flag picks the mode, and in edit
 * mode the intent also supplies the id, name and type to prefill. The type is picked from a dialog
 * listing the channel_type array. OK checks the name, writes the channel through
 * ChannelInfoBusiness and, on success, broadcasts the result and closes.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.CustomChannelTypeAdapter;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.Arrays;
import java.util.List;

/**
 * 创建自定义频道
 */
public class CreateCustomChannelActivity extends Activity {
	private EditText etCustomChannelName;
	private TextView customChannelType;

	private String customChannelName;
	private List<String> arrayChannelType;
	private CustomChannelTypeAdapter mCustomChannelTypeAdapter;
	/**
	 * 1-based type index into channel_type, saved as the channel's hot value; the default 1
	 * matches entry 0, which is shown in add mode.
	 */
	private int channelType = 1;
	/**
	 * Comes from the intent in edit mode; in add mode OK replaces it with a new negative id.
	 */
	private int channelId = 0;
	private Dialog typeDialog;// 频道类型选择框

	private ChannelInfoBusiness mChannelInfoBusiness;
	/**
	 * True for a new channel and false for editing; read from the isadd extra, defaulting to true.
	 */
	boolean isadd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_custom_channel);
		initwidget();
		getdata();
		setListener();
	}

	// 初始化组建
	private void initwidget() {
		customChannelType = (TextView) findViewById(R.id.custom_channel_type);
		etCustomChannelName = (EditText) findViewById(R.id.custom_channel_name);
	}

	// 获取数据内容
	private void getdata() {
		mChannelInfoBusiness = new ChannelInfoBusiness(this);
		arrayChannelType = Arrays.asList(getResources().getStringArray(R.array.channel_type));
		// 修改自定频道进入时
		Intent mIntent = getIntent();
		isadd = mIntent.getBooleanExtra("isadd", true);
		channelId = mIntent.getIntExtra("channelId", 0);
		if (isadd) {
			// Each entry is split on commas and its second field is shown, so every entry needs at
			// least one comma.
			customChannelType.setText(arrayChannelType.get(0).split(",")[1]);
		} else {
			customChannelName = mIntent.getStringExtra("customChannelName");
			etCustomChannelName.setText(customChannelName);
			channelType = mIntent.getIntExtra("channelType", 0);
			// Edit mode maps the type to index channelType - 1, so the extra must be 1 or more;
			// e.g. type 3 shows the label from entry 2.
			customChannelType.setText(arrayChannelType.get(channelType - 1).split(",")[1]);
		}

		customChannelType.setClickable(true);
		customChannelType.setFocusable(true);
	}

	// 设置监听事件
	private void setListener() {
		customChannelType.setOnClickListener(new ChhanelTypeOnClickListener());
	}

	/**
	 * 显示频道类型选择框
	 * @param context
	 * @return
	 */
	public Dialog createChannelTypelDialog(Context context) {
		// Each call builds a new dialog and replaces typeDialog, which the item click and the back
		// key then dismiss.
		typeDialog = new Dialog(context, R.style.rcdialog);
		View view = LayoutInflater.from(context).inflate(R.layout.rcdmodel_list, null);
		typeDialog.setContentView(view);

		TextView mTextView = (TextView) view.findViewById(R.id.title);
		mTextView.setText(getResources().getString(R.string.select_the_type_of_custom_channel));

		ListView ChannelTypelList = (ListView) view.findViewById(R.id.rcdmodel_list);
		mCustomChannelTypeAdapter = new CustomChannelTypeAdapter(this, arrayChannelType);
		ChannelTypelList.setAdapter(mCustomChannelTypeAdapter);

		ChannelTypelList.setOnItemClickListener(new TypeListOnItemClickListener());
		typeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
					typeDialog.dismiss();
				}
				// Returning false also leaves the back key to the dialog's default handling.
				return false;
			}
		});
		return typeDialog;
	}

	class TypeListOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e("position", id + "");
			TextView tvrcdmodel = (TextView) view.findViewById(R.id.tv_rcdmodel);
			TextView tvrcdmodelId = (TextView) view.findViewById(R.id.tv_rcdmodel_id);
			String rcdTypetext = tvrcdmodel.getText().toString();
			customChannelType.setText(rcdTypetext);
			// The type number is parsed from the row's id text view, so that text must be an
			// integer string.
			channelType = Integer.parseInt(tvrcdmodelId.getText().toString());
			if (typeDialog != null) {
				typeDialog.dismiss();
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			onBackPressed();
			break;
		case R.id.ok:
			customChannelName = etCustomChannelName.getText().toString().trim();

			// 如果输入的频道名称为空，则提示
			if (Utility.isEmpty(customChannelName)) {
				UiUtility.showToast(this, getResources().getString(R.string.the_channel_name_can_not_be_empty));
				return;
			}
			boolean isSuccess = false;
			
			ChannelInfo mChannelInfo = new ChannelInfo();
			if (isadd) {
				// New custom channels get negative ids. If the smallest id is 0 or more, the new
				// id is -1; otherwise it is one below the smallest.
				channelId = mChannelInfoBusiness.getMinChannelId();
				// E.g. a smallest id of 5 gives -1, and a smallest id of -3 gives -4.
				if (channelId >= 0) {
					channelId = -1;
				} else {
					channelId--;
				}
			}
			// In edit mode the id from the intent is kept, so the update targets that channel.
			mChannelInfo.setId(channelId);
			mChannelInfo.setName(customChannelName);
			mChannelInfo.setHot(channelType);

			if (isadd) {
				isSuccess = mChannelInfoBusiness.insertChannelInfo(mChannelInfo);
			} else {
				isSuccess = mChannelInfoBusiness.updateLocalChannel(mChannelInfo);
			}

			// The broadcast carries mode, type, name and id; on failure the form stays open.
			if (isSuccess) {
				UiUtility.showToast(this, getResources().getString(R.string.custom_channel_added_successfully));
				Intent intent = new Intent("com.pelvilix.live.activity.updatecustomchannel");
				intent.putExtra("isadd", isadd);
				intent.putExtra("channelType", channelType);
				intent.putExtra("customChannelName", customChannelName);
				intent.putExtra("channelId", channelId);
				sendBroadcast(intent);
				finish();
			} else {
				UiUtility.showToast(this, getResources().getString(R.string.custom_channel_added_fail));
			}
			break;
		default:
			break;
		}
	}

	// 选择频道click事件
	class ChhanelTypeOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Opens a fresh type dialog on each tap.
			createChannelTypelDialog(CreateCustomChannelActivity.this).show();
		}
	}
}

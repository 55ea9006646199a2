/*
 * Shows the act_create_device layout and does nothing else.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelvilix.live.R;

public class CreateDeviceActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_create_device);
	}
}

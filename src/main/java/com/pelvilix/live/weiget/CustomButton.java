package com.pelvilix.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of a remote page: the button knows the remote key (the key data's rcdKey) it sends.
 */
public class CustomButton extends Button {
	private String key;

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

package com.pelvilix.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The title bar's two-state switch: a tap flips it and reports the new state to its
 * OnCheckedChangeListener. It shows textOn or textOff.
 */
public class SwitchButton extends CompoundButton {

	private CharSequence textOn, textOff;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textOn = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textOn");
		textOff = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textOff");
		setText(textOff);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? textOn : textOff);
	}
}

/*
 * A dialog with a name field and OK and Cancel buttons. OK trims the text; if the result is empty
 * it shows a toast and keeps the dialog open, otherwise it closes the dialog and passes the
 * trimmed name on.
 */
package com.pelvilix.live.ctrl.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

/**
 * Asks for a remote's name, offering the current one; a confirmed, non-blank name goes to the
 * CallBackDialog.
 */
public class ReNameDialog extends Dialog implements View.OnClickListener {

	public interface CallBackDialog {
		void callBack(String name);
	}

	private CallBackDialog mCallBack;
	private EditText etName;

	public ReNameDialog(Context ctx, String name) {
		super(ctx, R.style.rcdialog);
		setContentView(R.layout.rename_dialog);
		etName = (EditText) findViewById(R.id.et_name);
		etName.setText(name);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setBackDialog(CallBackDialog callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// Any view other than btn_ok, including cancel, only closes the dialog and never calls
		// back.
		if (v.getId() == R.id.btn_ok) {
			String name = etName.getText().toString().trim();
			if (Utility.isEmpty(name)) {
				UiUtility.showToast(getContext(), "名称不能为空");
				return;
			}
			dismiss();
			// If no callback was set, the confirmed name is dropped once the dialog closes.
			if (mCallBack != null) {
				mCallBack.callBack(name);
			}
		} else {
			dismiss();
		}
	}
}

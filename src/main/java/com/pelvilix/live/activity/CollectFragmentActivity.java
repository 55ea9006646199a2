/*
 * Shows TabCollectFragment on its own screen and implements ActivityInterface for it. The progress
 * dialog is driven through ProgressDialogUtils messages 1 and -1, and the left header image closes
 * the page. There is no Weibo auth or tab host here, so both getters return null.
 */
package com.pelvilix.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvilix.live.R;
import com.pelvilix.live.fragment.TabCollectFragment;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.utils.ProgressDialogUtils;
import com.pelvilix.live.weiget.FragmentTabHostView;

/**
 * The user's collection: the collect tab on a screen of its own. Its left image goes back.
 */
public class CollectFragmentActivity extends FragmentActivity implements ActivityInterface {

	private ProgressDialogUtils mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		mProgressDialog = new ProgressDialogUtils(this);
		// After a restore the fragment manager brings the fragment back itself, so it is added
		// only on a fresh start; adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.collect_content, new TabCollectFragment()).commit();
		}
	}

	public void showProgressDialog() {
		// Message 1 shows the dialog and -1 hides it, the same pair HomeActivity uses.
		mProgressDialog.sendMessage(1);
	}

	public void hideProgressDialog() {
		mProgressDialog.sendMessage(-1);
	}

	public void onLeftClick() {
		finish();
	}

	/** No sign-in here. */
	public SinaWeiboAuth getSinaWeibo() {
		return null;
	}

	/** No tabs here. */
	public FragmentTabHostView getTabHost() {
		return null;
	}
}

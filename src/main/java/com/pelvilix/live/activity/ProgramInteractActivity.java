/*
 * Opens the column's guessing page in a GuessingFragment added over the content view. The URL
 * comes from the INTERACT_GUESSING template with {appid}, {l_id}, {aid}, {prov_id} and {uid}
 * filled in. A refresh reloads the fragment, and Back first steps back through its page history.
 */
package com.pelvilix.live.activity;

import android.os.Bundle;

import com.pelvilix.live.Contants;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.fragment.GuessingFragment;
import com.pelvilix.live.utils.DataUtils;

/**
 * The interact tab of a guessing programme: the column's guessing page. A refresh opens it again;
 * Back steps back in it first.
 */
public class ProgramInteractActivity extends ProgramTabActivity {

	private GuessingFragment mGuessingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The column id comes from the details held by ProgramTabActivity when there are any, and
		// from contextId otherwise.
		int lanmuId = getProgramDetails() != null ? getProgramDetails().getLanmuId() : contextId(this, "programLanmuId");
		Object uid = DataUtils.getPelvilixOauth(this).get(UserInfo.COOKIE_AUTH);
		String url = RequestUrl.INTERACT_GUESSING.replace("{appid}", Contants.APP_UID).replace("{l_id}", "" + lanmuId)
				.replace("{aid}", DataUtils.getCityID(this)).replace("{prov_id}", DataUtils.getProvider(this))
				.replace("{uid}", uid == null ? "" : uid.toString());
		mGuessingFragment = GuessingFragment.newInstance(url);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mGuessingFragment).commit();
		listen("pelvilix.update.interact");
	}

	@Override
	protected void refresh() {
		mGuessingFragment.reload();
	}

	@Override
	public void onBackPressed() {
		// goBack returns false when there is nothing to step back to, and only then does Back
		// leave the tab.
		if (!mGuessingFragment.goBack()) {
			super.onBackPressed();
		}
	}
}

package com.pelvilix.live.http.impl;

import android.content.Context;

import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.services.AbstractRemoteService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

public class UserServiceImpl extends AbstractRemoteService implements UserService {

	public UserServiceImpl(Context ctx) {
		super(ctx);
		TAG = "UserServiceImpl";
	}

	@Override
	public void downloadCount() {
		String url = RequestUrl.APP_DOWNLOAD_COUNT.replace("{version}", Utility.getAppVersion(ctx))
				.replace("{old_version}", "" + DataUtils.getGuideUser(ctx));
		getInterfaceResult(url, InterfaceResult.class);
	}
}

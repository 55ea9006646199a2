package com.pelvilix.live.http.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.Contants;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.SystemInit;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.services.AbstractRemoteService;

public class ChannelInfoBusinessManageImpl extends AbstractRemoteService implements ChannelInfoBusinessManage {

	public ChannelInfoBusinessManageImpl(Context ctx) {
		super(ctx);
		TAG = "ChannelInfoBusinessManageImpl";
	}

	@SuppressWarnings("unchecked")
	@Override
	public SystemInit requestSystemInit() {
		String url = RequestUrl.SYS_TIME.replace("{appid}", Contants.APP_UID);
		return ((InterfaceResult<SystemInit>) getInterfaceResult(url,
				new TypeToken<InterfaceResult<SystemInit>>() {}.getType())).getResults();
	}

	@SuppressWarnings("unchecked")
	@Override
	public SystemInit requestSystemAbort(String appid) {
		String url = RequestUrl.APP_ABORT.replace("{appid}", appid);
		return ((InterfaceResult<SystemInit>) getInterfaceResult(url,
				new TypeToken<InterfaceResult<SystemInit>>() {}.getType())).getResults();
	}
}

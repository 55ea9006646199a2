/*
 * Looks up brands and remotes in the server's catalogue and saves a user's remote. Every lookup
 * URL carries the phone's IR code family from devType, so the codes that come back match the
 * sender. Lookups use getInterfaceResult, which returns the whole reply, so its total can be
 * copied alongside the results into Brandname or BrandnameRemoteControl. Saving posts a form
 * through HttpUtil.postMethod and reads only the status code.
 */
package com.pelvilix.live.http.impl;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.Results;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.RemoteControlService;
import com.pelvilix.live.services.AbstractRemoteService;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RemoteControlServiceImpl extends AbstractRemoteService implements RemoteControlService {

	/**
	 * The Gson type for a list of remotes is built once and shared by the three remote lookups.
	 */
	private static final Type REMOTES = new TypeToken<InterfaceResult<List<RemoteControl>>>() {}.getType();

	public RemoteControlServiceImpl(Context ctx) {
		super(ctx);
		TAG = "RemoteControlServiceImpl";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Brandname getBrandnameList(String rcType) {
		String url = RequestUrl.FNAME_LIST.replace("{rc_type}", rcType).replace("{dev_type}", devType());
		// The whole reply is kept rather than only its results, because the brand count comes from
		// its total.
		InterfaceResult<List<Results>> result = getInterfaceResult(url,
				new TypeToken<InterfaceResult<List<Results>>>() {}.getType());
		Brandname brandname = new Brandname();
		brandname.setTotal(result.getTotal());
		brandname.setResults(result.getResults());
		return brandname;
	}

	@Override
	public List<RemoteControl> getListRemoteControlByAreaIdProviderTypeDefault(String areaId, String provider,
			String rcType, String isDefault, String filter) {
		// The provider, the default flag and the device type are encoded; area_id, rc_type and
		// filter replace their placeholders unencoded.
		String url = RequestUrl.AREA_REMOTE_CONTROL_LIST.replace("{area_id}", areaId)
				.replace("{prov_id}", Uri.encode(provider)).replace("{rc_type}", rcType)
				.replace("{default}", Uri.encode(isDefault)).replace("{dev_type}", devType())
				.replace("{filter}", filter);
		return remotes(url).getResults();
	}

	@Override
	public BrandnameRemoteControl getListRemoteControlByAreaIdFnameType(String areaId, String fname,
			String rcType, String filter) {
		String url = RequestUrl.AREA_FANME_REMOTE_CONTROL_LIST.replace("{area_id}", areaId)
				.replace("{fname}", Uri.encode(fname)).replace("{rc_type}", rcType)
				.replace("{dev_type}", devType()).replace("{filter}", filter);
		InterfaceResult<List<RemoteControl>> result = remotes(url);
		BrandnameRemoteControl brc = new BrandnameRemoteControl();
		brc.setTotal(result.getTotal());
		brc.setResults(result.getResults());
		return brc;
	}

	@Override
	public RemoteControl getListRemoteControlById(String serverId) {
		String url = RequestUrl.REMOTE_CONTROL_BY_ID.replace("{rc_id}", Uri.encode(serverId))
				.replace("{dev_type}", devType());
		List<RemoteControl> remotes = remotes(url).getResults();
		// When the server returns no remote, this gives null; when it returns several, only the
		// first is used.
		return Utility.isEmpty(remotes) ? null : remotes.get(0);
	}

	/** True when the server kept the remote, false when it could not be reached. */
	@Override
	public boolean updateRemoteControl(String cookId, RemoteControl remoteControl, String rcDatas) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The remote's names and type come from the object, and rcDatas is posted unchanged as the
		// key-to-code JSON.
		form.add(new BasicNameValuePair("serverId", remoteControl.getServerId()));
		form.add(new BasicNameValuePair("rcName", remoteControl.getRcName()));
		form.add(new BasicNameValuePair("rcNameCH", remoteControl.getRcNameCH()));
		form.add(new BasicNameValuePair("rcSBType", remoteControl.getRcSBType()));
		form.add(new BasicNameValuePair("rcDatas", rcDatas));
		HttpBaseData data = HttpUtil.postMethod(RequestUrl.USER_UPDATE_REMOTE_CONTROL.replace("{cookid}",
				Uri.encode(cookId)), form);
		// A code of 300 or above throws with the reply attached. Below 300, only exactly 200 gives
		// true, so a 204 returns false.
		if (data.getCode() >= 300) {
			throw new ChannelProgramException(TAG, "updateRemoteControl", data);
		}
		return data.getCode() == 200;
	}

	@SuppressWarnings("unchecked")
	private InterfaceResult<List<RemoteControl>> remotes(String url) {
		return getInterfaceResult(url, REMOTES);
	}

	/** The code family of the phone's IR sender, which the server's codes are given in. */
	private String devType() {
		// Encoded because it is placed straight into the query of every lookup URL.
		return Uri.encode(Utility.getDeviceType(ctx));
	}
}

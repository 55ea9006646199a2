/*
 * Fetches a programme's details, its comments, a column's information and a channel's daily
 * schedule by filling RequestUrl templates and parsing the reply with getResults. Posting a
 * comment goes instead through AsyncHttpRequest with a form body, and its answer reaches only the
 * caller's listener. The app id is added only to the details request.
 */
package com.pelvilix.live.http.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.Contants;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.LanmuInfo;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.entities.ProgramWeibo;
import com.pelvilix.live.http.ProgramDetailsService;
import com.pelvilix.live.services.AbstractRemoteService;
import com.pelvilix.live.services.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProgramDetailsServiceImpl extends AbstractRemoteService implements ProgramDetailsService {

	public ProgramDetailsServiceImpl(Context ctx) {
		super(ctx);
		TAG = "ProgramDetailsServiceImpl";
	}

	@Override
	public ProgramDetails getProgramDetailsById(int epgId, int cid, int lanmuId) {
		// The int ids go in as decimal text, so an epgId of 0 is sent as "0", the value that asks
		// for the column's programme.
		String url = RequestUrl.CHANEEL_PROGRAM_DETAILS.replace("{epg_id}", "" + epgId).replace("{cid}", "" + cid)
				.replace("{lanmu_id}", "" + lanmuId).replace("{app_id}", Contants.APP_UID);
		return getResults(url,
				new TypeToken<InterfaceResult<ProgramDetails>>() {}.getType());
	}

	@Override
	public List<ProgramWeibo> getListProgramWeibo(String epgId, String page, String pageSize, String lanmuId) {
		// All four values replace their placeholders as given, without encoding, so callers must
		// pass query-safe text such as "1" and "20".
		String url = RequestUrl.PROGRAM_WEIBO.replace("{epg_id}", epgId).replace("{page_num}", page)
				.replace("{page_size}", pageSize).replace("{lanmu_id}", lanmuId);
		return getResults(url,
				new TypeToken<InterfaceResult<List<ProgramWeibo>>>() {}.getType());
	}

	/** The channel and programme of a column (LANMMU_INFO). */
	public LanmuInfo getLanmuInfo(String lanmuId) {
		String url = RequestUrl.LANMMU_INFO.replace("{lid}", lanmuId);
		return getResults(url,
				new TypeToken<InterfaceResult<LanmuInfo>>() {}.getType());
	}

	/** Posts a comment as the user uid (SEND_COMMENT); the listener gets the server's answer. */
	public void sendComment(String uid, String nick, int epgId, int lanmuId, String content,
			AsyncHttpRequest.LiveRequestListener listener) {
		// The uid goes into the URL; the programme ids, nickname and text travel in the POST form,
		// where they need no URL encoding.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("epg_id", "" + epgId));
		form.add(new BasicNameValuePair("lanmu_id", "" + lanmuId));
		form.add(new BasicNameValuePair("nick", nick));
		form.add(new BasicNameValuePair("content", content));
		// Nothing is returned here, so the outcome reaches the caller only through the listener.
		new AsyncHttpRequest().request(RequestUrl.SEND_COMMENT.replace("{uid}", uid), form, listener, true);
	}

	/** The channel's programmes on a day, "yyyyMMdd" (CHANNEL_PROGRAM_DATA). */
	public List<ProgramDetails> getChannelProgramList(int channelId, String pdate) {
		// pdate is inserted unencoded, so it must be eight digits such as "20240101"-shaped text
		// with no reserved characters.
		String url = RequestUrl.CHANNEL_PROGRAM_DATA.replace("{channelid}", "" + channelId).replace("{pdate}", pdate);
		return getResults(url,
				new TypeToken<InterfaceResult<List<ProgramDetails>>>() {}.getType());
	}
}

/*
 * Wraps the account calls to the server. Login and register share postUser: the encoded username
 * goes in the URL, the password goes in a POST form, and the reply is parsed by hand. The other
 * lookups are GET requests through getResults. All user-supplied values pass through encode, which
 * turns null into an empty value. Failures surface as ChannelProgramException, carrying the server
 * reply or the JSON parse error.
 */
package com.pelvilix.live.http.impl;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.Image;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.services.AbstractRemoteService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.JsonUtil;
import com.pelvilix.live.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl extends AbstractRemoteService implements UserService {

	public UserServiceImpl(Context ctx) {
		super(ctx);
		TAG = "UserServiceImpl";
	}

	@Override
	public UserInfo login(String user, String pwd) {
		// Login and register differ only in their URL template; both end in postUser.
		return postUser(account(RequestUrl.USER_LOGIN, user), pwd);
	}

	@Override
	public UserInfo register(String user, String pwd) {
		return postUser(account(RequestUrl.USER_REGISTER, user), pwd);
	}

	/** The user of a cookie id (USER_ENTRY_INFO_URL). */
	public UserInfo getUserInfo(String uid) {
		return getUser(RequestUrl.USER_ENTRY_INFO_URL.replace("{uid}", encode(uid)).replace("{appid}", Contants.APP_UID));
	}

	@Override
	public UserInfo bindingWeibo(String type, String uid, String user, String token, String expires, String openid) {
		// An empty uid encodes to "", leaving {uid} blank, which is the case where the server
		// signs in the bound user instead. Every other value is encoded too, and a null one is
		// sent as an empty parameter.
		return getUser(RequestUrl.BINDING_WEIBO_URL.replace("{uid}", encode(uid)) + "&type=" + encode(type)
				+ "&user=" + encode(user) + "&token=" + encode(token) + "&expires=" + encode(expires)
				+ "&openid=" + encode(openid));
	}

	/** The terms of use (USER_USE_PROTROL). */
	public String getUseProtocol() {
		return getResults(RequestUrl.USER_USE_PROTROL,
				new TypeToken<InterfaceResult<String>>() {}.getType());
	}

	private UserInfo getUser(String url) {
		return getResults(url,
				new TypeToken<InterfaceResult<UserInfo>>() {}.getType());
	}

	/** The user of a login or register, the password posted in the form (pwd), as a GET's rules. */
	private UserInfo postUser(String url, String pwd) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A null password is posted as an empty field rather than left out.
		form.add(new BasicNameValuePair("pwd", pwd == null ? "" : pwd));
		HttpBaseData baseData = HttpUtil.postMethod(url, form);
		// Any code but 200 throws with the reply, including other 2xx codes; updateRemoteControl,
		// by contrast, treats only codes of 300 and above as errors.
		if (baseData.getCode() != 200) {
			throw new ChannelProgramException(TAG, "account", baseData);
		}
		try {
			// The reply body is parsed here because it came from a POST. Malformed JSON is
			// rethrown with the localised parse message and the original cause.
			InterfaceResult<UserInfo> result = JsonUtil.parseObjecta(baseData.getData(),
					new TypeToken<InterfaceResult<UserInfo>>() {}.getType());
			return result.getResults();
		} catch (JsonSyntaxException e) {
			throw new ChannelProgramException(ctx.getResources().getString(R.string.error_json_resolving), e);
		}
	}

	private static String account(String url, String user) {
		// Only the username is encoded; the app id replaces its placeholder as it is.
		return url.replace("{username}", encode(user)).replace("{appid}", Contants.APP_UID);
	}

	private static String encode(String value) {
		try {
			// URLEncoder uses form encoding, so "a b" becomes "a+b" and "é" becomes "%C3%A9".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached.
			return "";
		}
	}

	@Override
	public void downloadCount() {
		// The current app version and the stored guide value fill the template, the guide value as
		// decimal text.
		String url = RequestUrl.APP_DOWNLOAD_COUNT.replace("{version}", Utility.getAppVersion(ctx))
				.replace("{old_version}", "" + DataUtils.getGuideUser(ctx));
		// The parsed reply is ignored; the request is made only so the server counts the install.
		getInterfaceResult(url, InterfaceResult.class);
	}

	@Override
	public List<Image> getStartingImages(String size, String terminalType) {
		// size and terminalType replace their placeholders unencoded.
		String url = RequestUrl.APPLICATION_HOME_IMAGES.replace("{terminal_type}", terminalType)
				.replace("{size}", size).replace("{appid}", Contants.APP_UID);
		return getResults(url,
				new TypeToken<InterfaceResult<List<Image>>>() {}.getType());
	}
}

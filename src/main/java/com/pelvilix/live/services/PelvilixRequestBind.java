package com.pelvilix.live.services;

import com.pelvilix.live.entities.TencenUser;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.http.impl.UserServiceImpl;

/**
 * Binds a weibo account on the server (UserService.bindingWeibo): to the user uid, or, with no
 * uid, to the app user the weibo account signs in (made the first time). It has no Context.
 */
public class PelvilixRequestBind {

	private final UserService mUserService = new UserServiceImpl(null);

	public UserInfo bindingWeiboUser(String type, String uid, String user, String token, String expires,
			String openid) {
		return mUserService.bindingWeibo(type, uid, user, token, expires, openid);
	}

	public UserInfo bindingWeiboUser(String type, String uid, TencenUser tencenUser) {
		return mUserService.bindingWeibo(type, uid, tencenUser.getName(), tencenUser.getAccessToken(),
				tencenUser.getExpiresIn(), tencenUser.getOpenid());
	}
}

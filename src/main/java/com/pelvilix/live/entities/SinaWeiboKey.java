/*
 * Holds a Sina weibo binding as plain values: app user id, token, expiry, weibo user id and login
 * time, with no checks between them.
 */
package com.pelvilix.live.entities;

/**
 * A Sina weibo binding kept on the phone: user, token, expiry, weibo user and login time.
 */
public class SinaWeiboKey {

	private String uId;
	private String expires;
	private String token;
	private String mWeiboUserId;
	/**
	 * loginTime is a long while expires is a string; nothing here converts between the two, so
	 * callers must agree on both formats.
	 */
	private long loginTime;

	public String getUId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMWeiboUserId() {
		return mWeiboUserId;
	}

	public void setmWeiboUserId(String mWeiboUserId) {
		this.mWeiboUserId = mWeiboUserId;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}

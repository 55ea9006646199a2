/*
 * Holds a signed-in Tencent weibo user's open id, access token, expiry, avatar link, nickname and
 * name as strings; only getters are declared, so this class itself never changes them.
 */
package com.pelvilix.live.entities;

/**
 * A Tencent weibo user after sign-in.
 */
public class TencenUser {

	private String openid;
	private String accessToken;
	private String expiresIn;
	private String faceUrl;
	private String nick;
	private String name;

	public String getOpenid() {
		return openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public String getNick() {
		return nick;
	}

	public String getName() {
		return name;
	}
}

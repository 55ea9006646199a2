package com.pelvilix.live.entities;

/**
 * Keys of a stored weibo binding (Sina and QQ).
 */
public class WeiboKey {

	public static final String ACCESS_TOKEN = "access_token";
	public static final String EXPIRES_IN = "expires_in";
}

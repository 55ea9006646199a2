package com.pelvilix.live.entities;

/**
 * Keys of a stored QQ weibo binding besides WeiboKey's.
 */
public class QQWeiboKey {

	public static final String OPEN_ID = "openid";
}

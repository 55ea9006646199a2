/*
 * Stand-in for the Sina Weibo SDK (see com.sina.weibo.sdk.auth.WeiboAuth): a failed sign-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}

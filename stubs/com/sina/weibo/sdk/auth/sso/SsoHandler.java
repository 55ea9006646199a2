/*
 * Stand-in for the Sina Weibo SDK's single-sign-on handler (a sign-in service that can't be had
 * here). SplashActivity only declares a field of this type.
 */
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}

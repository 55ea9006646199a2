/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 session (a sign-in service, not rebuilt). The app
 * only names it as a field type.
 */
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
}

package com.pelvilix.live.entities;

/**
 * A signed-in user of the app's own account (the cookie id authenticates requests).
 */
public class UserInfo {

	/** Key of the cookie id in the stored login and in intents. */
	public static final String COOKIE_AUTH = "cookie_auth";

	private String uid;
	private String userName;
	private String nickname;
	private String face;
	private String cookId;

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCookId() {
		return cookId;
	}

	public void setCookId(String cookId) {
		this.cookId = cookId;
	}
}

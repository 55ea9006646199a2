package com.pelvilix.live.http;

import com.pelvilix.live.entities.Image;
import com.pelvilix.live.entities.UserInfo;

import java.util.List;

/**
 * The app's user account on the server.
 */
public interface UserService {

	/** Signs in (USER_LOGIN): the user, or ChannelProgramException with the server's error. */
	UserInfo login(String user, String pwd);

	/** Opens an account (USER_REGISTER): the new user, or ChannelProgramException. */
	UserInfo register(String user, String pwd);

	/** Binds a weibo account (BINDING_WEIBO_URL) to the user uid, or to the user it signs in when uid is empty. */
	UserInfo bindingWeibo(String type, String uid, String user, String token, String expires, String openid);

	/** Tells the server this version was installed (APP_DOWNLOAD_COUNT). */
	void downloadCount();

	/** The start-up images (APPLICATION_HOME_IMAGES), at most size of them. */
	List<Image> getStartingImages(String size, String terminalType);
}

package com.pelvilix.live.utils;

import java.util.regex.Pattern;

/**
 * The account form's rules.
 */
public class RegexUtil {

	private static final Pattern NICK_NAME = Pattern.compile("[A-Za-z0-9_]{4,16}");
	private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");

	/** 4 to 16 letters, digits or underscores. */
	public static boolean validationUserNickName(String name) {
		return name != null && NICK_NAME.matcher(name).matches();
	}

	/** 6 to 16 characters, no blanks. */
	public static boolean validationUserPassword(String pwd) {
		return pwd != null && PASSWORD.matcher(pwd).matches();
	}
}

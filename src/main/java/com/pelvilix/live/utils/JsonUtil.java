package com.pelvilix.live.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from the app's entities, through Gson.
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseObjecta(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}

/*
 * Holds one lazily created Gson for the app and converts JSON text into the requested type,
 * turning parse errors into null.
 */
package com.raldeno.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning the server's "data" text into entities.
 */
public class JsonUtil {

	private static JsonUtil instance;
	private Gson gson = new Gson();

	/**
	 * synchronized, so two threads that ask at the same moment cannot create two instances.
	 */
	public static synchronized JsonUtil instance() {
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	/**
	 * Returns null where the text is not JSON of that type.
	 */
	public <T> T fromJson(String json, Type type) {
		try {
			// Gson also returns null for null or empty text, so callers must check for null in
			// either case.
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}

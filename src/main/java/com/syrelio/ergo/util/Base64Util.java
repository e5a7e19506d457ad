/*
 * Converts text to and from Base64 over UTF-8 bytes with NO_WRAP on both sides, so
 * decodeString(encodeString(s)) gives back s.
 */
package com.syrelio.ergo.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text on one line (no line breaks), since it goes into URL paths and form fields.
 */
public class Base64Util {

	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Base64.decode throws IllegalArgumentException when the input is not valid Base64.
	 */
	public static String decodeString(String text) throws UnsupportedEncodingException {
		return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
	}
}

package com.sellenia.survey.esx.migration;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the Base64-encoded texts of old (0.1) project files, such as network names that could
 * not be stored as plain XML attribute text.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * The UTF-8 text encoded in Base64; surrounding white space is ignored.
	 */
	public static String decodeBase64(String encoded) {
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(encoded.trim());
		return new String(bytes, StandardCharsets.UTF_8);
	}
}

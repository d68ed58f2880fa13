/*
 * Hashes a string with MD5 into fixed-width lowercase hex.
 */
package com.syritra.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper {

	/**
	 * The lowercase hex MD5 of the string's UTF-8 bytes, 32 characters.
	 */
	public static String MD5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive and %032x pads leading zeros, so a digest
			// starting 0x00 still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

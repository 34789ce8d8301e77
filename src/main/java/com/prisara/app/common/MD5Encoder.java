/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest. Any
 * failure, including a null input, is wrapped in a RuntimeException.
 */
package com.prisara.app.common;

import java.security.MessageDigest;

/**
 * MD5，32位小写十六进制
 */
public class MD5Encoder {

	public static String encode(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff avoids sign extension, so byte -1 becomes "ff", and 0x0a is
				// padded to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

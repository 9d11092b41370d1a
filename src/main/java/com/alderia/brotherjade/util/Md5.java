/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lowercase hex;
 * md5 and Tools.getSign both go through digest.
 */
package com.alderia.brotherjade.util;

import java.security.MessageDigest;

public class Md5 {

	/**
	 * 32位小写十六进制MD5
	 */
	public static String md5(String str) {
		return digest("MD5", str);
	}

	/** 小写十六进制摘要，Tools.getSign 的SHA1也用它 */
	static String digest(String algorithm, String str) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x pads every byte to two digits, negative ones included, so 0x0a gives "0a"
				// and MD5's 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters.
 */
package com.quaralia.frame.core.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码编码：UTF-8字节的MD5，小写十六进制
 */
public class CryptoUtil {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a byte of -1 into 255, which prints as "ff". %02x pads
				// small values, so 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Turns a string into the 32-character lowercase hex MD5 digest of its UTF-8 bytes, wrapping both
 * checked JDK exceptions in IllegalStateException; a null input fails at getBytes.
 */
package com.galtevio.network.toshare.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @描述：MD5加密（32位小写）
 */
public class MD5 {

	public static String Md5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(plainText.getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder();
			for (byte value : b) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so toHexString gets
				// the unsigned value instead of a sign-extended int.
				int i = value & 0xff;
				// Values 0 to 15 give a single hex digit, so a leading zero keeps each byte at
				// exactly two characters; 10 becomes 0a.
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

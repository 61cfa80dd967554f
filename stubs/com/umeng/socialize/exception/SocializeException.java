/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SocializeException): the
 * error an OAuth listener is given when sign-in fails.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}

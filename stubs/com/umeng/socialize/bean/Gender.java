/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK Gender): the sex of a
 * signed-in account.
 */
package com.umeng.socialize.bean;

public enum Gender {
	MALE, FEMALE
}

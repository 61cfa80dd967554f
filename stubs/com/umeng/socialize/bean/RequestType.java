/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK RequestType): the kind of
 * service asked of UMServiceFactory.
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}

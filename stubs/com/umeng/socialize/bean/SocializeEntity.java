/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SocializeEntity): the
 * service entity (descriptor and request type) that answers are reported for.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String mDescriptor;
	public final RequestType mRequestType;

	public SocializeEntity(String descriptor, RequestType type) {
		this.mDescriptor = descriptor;
		this.mRequestType = type;
	}
}

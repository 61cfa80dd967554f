/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK SocializeUser): the user
 * that getUserInfo answers with; mLoginAccount is null when no platform is signed in.
 */
package com.umeng.socialize.bean;

public class SocializeUser {

	public SnsAccount mLoginAccount;

	public SocializeUser(SnsAccount loginAccount) {
		this.mLoginAccount = loginAccount;
	}
}

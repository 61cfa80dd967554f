/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK): the signed-in account
 * (user id, icon address, sex) that SocializeUser.mLoginAccount carries.
 */
package com.umeng.socialize.bean;

public class SnsAccount {

	private final String usid;
	private final String accountIconUrl;
	private final Gender gender;

	public SnsAccount(String usid, String accountIconUrl, Gender gender) {
		this.usid = usid;
		this.accountIconUrl = accountIconUrl;
		this.gender = gender;
	}

	public String getUsid() {
		return usid;
	}

	public String getAccountIconUrl() {
		return accountIconUrl;
	}

	public Gender getGender() {
		return gender;
	}
}

/*
 * Holds three account strings as plain properties. Each setter stores its value as given and each
 * getter returns it, with every field null until set.
 */
package com.velvinex.orangediary.model;

public class SecuritySetting {

	private String mobile;
	private String weixin_nickname;
	private String user_pass;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWeixin_nickname() {
		return weixin_nickname;
	}

	public void setWeixin_nickname(String weixin_nickname) {
		this.weixin_nickname = weixin_nickname;
	}

	public String getUser_pass() {
		return user_pass;
	}

	public void setUser_pass(String user_pass) {
		this.user_pass = user_pass;
	}
}

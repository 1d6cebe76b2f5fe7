/*
 * A name and password pair built by AccountStorage.getUsers from each stored entry.
 */
package com.ralrotia.bean;

/**
 * A remembered account.
 */
public class UserInfo {
	private final String uname;
	private final String upwd;

	public UserInfo(String uname, String upwd) {
		this.uname = uname;
		this.upwd = upwd;
	}

	public String getUname() {
		return uname;
	}

	public String getUpwd() {
		return upwd;
	}
}

package com.selvalia.taskmobile.entity;

/**
 * Reply to registration: a status and the new user's info, whose uId is the new uid.
 */
public class LoginRetData {

	private RetStatus retStatus;
	private UserInfo retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public UserInfo getRetData() {
		return retData;
	}
}

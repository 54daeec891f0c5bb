package com.selvalia.taskmobile.entity;

/**
 * The raw login reply (myinfo, JSON) of a user, kept in the afinal table by uid; mytype is
 * "login".
 */
public class UserInfoToDB {

	private int id;
	private String uid;
	private String myinfo;
	private String mytype;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMyinfo() {
		return myinfo;
	}

	public void setMyinfo(String myinfo) {
		this.myinfo = myinfo;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
}

/*
 * Holds three strings, uId, userGPS and province, behind plain accessors; the no-argument
 * constructor leaves all of them null.
 */
package com.selvalia.taskmobile.entity;

public class Cookie{

	private String uId;
	private String userGPS;
	private String province;
	public Cookie() {
		super();
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getUserGPS() {
		return userGPS;
	}
	public void setUserGPS(String userGPS) {
		this.userGPS = userGPS;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
}

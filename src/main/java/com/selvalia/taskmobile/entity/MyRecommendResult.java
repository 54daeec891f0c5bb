package com.selvalia.taskmobile.entity;

/**
 * One friend the user recommended, the element of MyRecommendResultDate.
 * recommendreward "0" means no reward yet; outoffdate is "true" once the offer has lapsed.
 */
public class MyRecommendResult {

	private String uid;
	private String phone;
	private String address;
	private String createtime;
	private String outoffdate;
	private String recommendreward;

	public String getUid() {
		return uid;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getOutoffdate() {
		return outoffdate;
	}

	public String getRecommendreward() {
		return recommendreward;
	}
}

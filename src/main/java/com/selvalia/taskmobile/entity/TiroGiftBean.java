/*
 * Plain holder for new-user gift state: two flags and a long countdown value, each reading false
 * or 0 until its setter is called.
 */
package com.selvalia.taskmobile.entity;

public class TiroGiftBean {

	private boolean userTiro;
	private boolean receiveGift; //是否领取新用户奖励
	private long countDown;

	public boolean isUserTiro() {
		return userTiro;
	}

	public void setUserTiro(boolean userTiro) {
		this.userTiro = userTiro;
	}

	public boolean isReceiveGift() {
		return receiveGift;
	}

	public void setReceiveGift(boolean receiveGift) {
		this.receiveGift = receiveGift;
	}

	public long getCountDown() {
		return countDown;
	}

	public void setCountDown(long countDown) {
		this.countDown = countDown;
	}
}

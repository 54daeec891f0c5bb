/*
 * Tracks a pointer path from a down point through successive moves, measuring each delta between
 * the last two points rather than from the down point. For example, start(10, 10) then move(15,
 * 12) gives deltas 5 and 2, and a further move(18, 12) gives 3 and 0. reset is start(0, 0).
 */
package com.selvalia.taskmobile.common.util;

public final class FloatRoute {

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private float currentX;
	private float currentY;


	public void start(final float downX, final float downY) {
		this.downX = downX;
		this.downY = downY;
		this.lastX = downX;
		this.lastY = downY;
		this.currentX = downX;
		this.currentY = downY;
	}

	public void reset() {
		start(0, 0);
	}


	public void move(final float currentX, final float currentY) {
		this.lastX = this.currentX;
		this.lastY = this.currentY;
		this.currentX = currentX;
		this.currentY = currentY;
	}


	public float getDeltaX() {	//X移动
		return currentX - lastX;
	}


	public float getDeltaY() {	//Y移动
		return currentY - lastY;
	}

	@Override
	public String toString() {
		return "FloatRoute [downX=" + downX + ", downY=" + downY + ", lastX="
				+ lastX + ", lastY=" + lastY + ", currentX=" + currentX
				+ ", currentY=" + currentY + "]";
	}



}

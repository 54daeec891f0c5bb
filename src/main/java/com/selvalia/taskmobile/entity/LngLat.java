package com.selvalia.taskmobile.entity;

/**
 * A point as longitude and latitude in degrees (getLantitude is the latitude).
 */
public class LngLat {

	private double longitude;
	private double lantitude;

	public LngLat(double longitude, double lantitude) {
		this.longitude = longitude;
		this.lantitude = lantitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLantitude() {
		return lantitude;
	}
}

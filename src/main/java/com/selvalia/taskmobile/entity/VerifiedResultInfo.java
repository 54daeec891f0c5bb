package com.selvalia.taskmobile.entity;

/**
 * Reply to an identity verification: retCode "100" and state "1" when it was submitted.
 */
public class VerifiedResultInfo {

	private String retCode;
	private String state;

	public String getRetCode() {
		return retCode;
	}

	public String getState() {
		return state;
	}
}

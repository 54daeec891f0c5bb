package com.selvalia.taskmobile.entity;

/**
 * A reply that is only a status, {retCode, errMsg}, at the top level (RetStatus is the same pair
 * nested under retStatus). "100" means success.
 */
public class MessageBean {

	private String retCode;
	private String errMsg;

	public String getRetCode() {
		return retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}

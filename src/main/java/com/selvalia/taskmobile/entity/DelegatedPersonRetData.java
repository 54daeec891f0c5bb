package com.selvalia.taskmobile.entity;

/**
 * Reply with one delegated person; retCode 100 means success.
 */
public class DelegatedPersonRetData {

	private int retCode;
	private DelegatedPersonData rows;

	public int getRetCode() {
		return retCode;
	}

	public DelegatedPersonData getRows() {
		return rows;
	}
}

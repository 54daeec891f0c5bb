package com.selvalia.taskmobile.entity;

/**
 * Payload of ModifyPasswordRetData: the uid whose password was changed.
 */
public class ModifyPasswordData {

	private String uid;

	public String getUid() {
		return uid;
	}
}

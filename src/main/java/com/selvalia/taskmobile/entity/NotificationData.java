package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with the user's notifications; retCode "100" means success.
 */
public class NotificationData {

	private RetStatus retStatus;
	private List<NotificationInfo> retData;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public List<NotificationInfo> getRetData() {
		return retData;
	}
}

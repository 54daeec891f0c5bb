package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with one page of withdrawal records; retCode 100 means success.
 */
public class WithdrawRecordRetData {

	private int retCode;
	private String errMsg;
	private List<WithdrawRecord> rows;

	public int getRetCode() {
		return retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<WithdrawRecord> getRows() {
		return rows;
	}
}

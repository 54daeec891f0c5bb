package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with the entries of one withdrawal; retCode "100" means success.
 */
public class WithdrawRecordDetailRetData {

	private String retCode;
	private String errMsg;
	private List<WithdrawRecordDetail> rows;

	public String getRetCode() {
		return retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<WithdrawRecordDetail> getRows() {
		return rows;
	}
}

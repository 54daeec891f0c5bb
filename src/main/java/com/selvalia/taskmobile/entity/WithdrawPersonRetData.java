package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply listing the tax ID cards a user may withdraw to; retCode 100 means success.
 */
public class WithdrawPersonRetData {

	private int retCode;
	private List<WithdrawPerson> list;

	public int getRetCode() {
		return retCode;
	}

	public List<WithdrawPerson> getList() {
		return list;
	}
}

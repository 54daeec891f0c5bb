package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply to adding tax ID cards: one row per card, status "1" when it was added.
 */
public class UploadTaxIDCardInfo {

	private int retCode;
	private String errMsg;
	private List<Rows> rows;

	public int getRetCode() {
		return retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<Rows> getRows() {
		return rows;
	}

	public static class Rows {

		private String idNumber;
		private String status;

		public String getIdNumber() {
			return idNumber;
		}

		public String getStatus() {
			return status;
		}
	}
}

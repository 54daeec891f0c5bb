package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with the photos of the tax ID cards already added; retCode 100 means success.
 */
public class TaxIDCardImages {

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

		private String cardphoto;
		private String cardphotoBak;

		public String getCardphoto() {
			return cardphoto;
		}

		public String getCardphotoBak() {
			return cardphotoBak;
		}
	}
}

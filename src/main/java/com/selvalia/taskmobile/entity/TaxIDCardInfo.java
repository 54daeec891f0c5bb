package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply listing the user's tax ID cards with their amounts; retCode 100 means success.
 * uflag "1" marks the user's own card; newflag "0" a card not yet verified.
 */
public class TaxIDCardInfo {

	private int retCode;
	private List<Rows> rows;

	public int getRetCode() {
		return retCode;
	}

	public List<Rows> getRows() {
		return rows;
	}

	public static class Rows {

		private String idNumber;
		private String name;
		private String transamount;
		private String credits;
		private String uflag;
		private String newflag;

		public String getIdNumber() {
			return idNumber;
		}

		public String getName() {
			return name;
		}

		public String getTransamount() {
			return transamount;
		}

		public String getCredits() {
			return credits;
		}

		public String getUflag() {
			return uflag;
		}

		public String getNewflag() {
			return newflag;
		}
	}
}

/*
 * Holds one identity response: a return code, an error message, a page count and one nested Rows
 * record. The Rows record carries the person's identity data as plain strings, including the ID
 * number, photo references, names and the ID validity period. Both classes are plain beans with no
 * logic beyond getters and setters.
 */
package com.selvalia.taskmobile.entity;

public class UserIdentityInfo {

	private int retCode;
	private String errMsg;
	private int pageCount;
	/**
	 * rows holds a single Rows object, not a collection, even though the name is plural.
	 */
	private Rows rows;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public Rows getRows() {
		return rows;
	}

	public void setRows(Rows rows) {
		this.rows = rows;
	}

	/**
	 * Being static, Rows can be created without an enclosing UserIdentityInfo.
	 */
	public static class Rows {

		private String idNumber;
		private String headphoto;
		private String cardphoto;
		private String id;
		private String realname;
		private String zfbname;
		/**
		 * The validity period is kept as two free-form strings. Nothing here parses them or checks
		 * that the start comes before the end.
		 */
		private String idPeriodStart;
		private String idPeriodEnd;

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getZfbname() {
			return zfbname;
		}

		public void setZfbname(String zfbname) {
			this.zfbname = zfbname;
		}

		public String getIdNumber() {
			return idNumber;
		}

		public void setIdNumber(String idNumber) {
			this.idNumber = idNumber;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getCardphoto() {
			return cardphoto;
		}

		public void setCardphoto(String cardphoto) {
			this.cardphoto = cardphoto;
		}

		public String getIdPeriodStart() {
			return idPeriodStart;
		}

		public void setIdPeriodStart(String idPeriodStart) {
			this.idPeriodStart = idPeriodStart;
		}

		public String getIdPeriodEnd() {
			return idPeriodEnd;
		}

		public void setIdPeriodEnd(String idPeriodEnd) {
			this.idPeriodEnd = idPeriodEnd;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}

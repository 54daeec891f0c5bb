package com.selvalia.taskmobile.entity;

/**
 * One withdrawal, or (header true) the month header row above a month's withdrawals.
 */
public class WithdrawRecord {

	private String id;
	private String exchangeMoney;
	private String getMoneyAmount;
	private String status;
	private String withdrawTime;
	private String yearMonth;
	private boolean header;

	public String getId() {
		return id;
	}

	public String getExchangeMoney() {
		return exchangeMoney;
	}

	public String getGetMoneyAmount() {
		return getMoneyAmount;
	}

	public String getStatus() {
		return status;
	}

	public String getWithdrawTime() {
		return withdrawTime;
	}

	public void setWithdrawTime(String withdrawTime) {
		this.withdrawTime = withdrawTime;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	/**
	 * Two records are equal when they fall in the same yearMonth, so that
	 * WithdrawRecordActivity.buildItems adds one header row per month.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WithdrawRecord)) {
			return false;
		}
		String other = ((WithdrawRecord) o).yearMonth;
		return yearMonth == null ? other == null : yearMonth.equals(other);
	}

	@Override
	public int hashCode() {
		return yearMonth == null ? 0 : yearMonth.hashCode();
	}
}

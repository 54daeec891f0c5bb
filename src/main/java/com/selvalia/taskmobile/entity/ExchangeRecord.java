package com.selvalia.taskmobile.entity;

/**
 * One exchange (cash-out) record of ExchangeRecordData. audit_status is "0" pending, "1"
 * passed, "2" rejected (with reason).
 */
public class ExchangeRecord {

	private String exchange_time;
	private String exchange_num;
	private String audit_status;
	private String reason;

	public String getExchange_time() {
		return exchange_time;
	}

	public String getExchange_num() {
		return exchange_num;
	}

	public String getAudit_status() {
		return audit_status;
	}

	public String getReason() {
		return reason;
	}
}

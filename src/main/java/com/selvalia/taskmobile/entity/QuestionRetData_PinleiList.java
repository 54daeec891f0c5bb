package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with a task's category (pinlei) sub-questionnaires, one list per sub-task.
 */
public class QuestionRetData_PinleiList {

	private RetStatus retStatus;
	private List<RetData_pinleiSmallList> retData_pinleiList;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public List<RetData_pinleiSmallList> getRetData_pinleiList() {
		return retData_pinleiList;
	}
}

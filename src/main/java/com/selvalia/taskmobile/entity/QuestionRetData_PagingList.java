package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * Reply with a task's paging sub-questionnaires, one list per task.
 */
public class QuestionRetData_PagingList {

	private RetStatus retStatus;
	private List<RetData_pagingSmallList> retData_pagingList;

	public RetStatus getRetStatus() {
		return retStatus;
	}

	public List<RetData_pagingSmallList> getRetData_pagingList() {
		return retData_pagingList;
	}
}

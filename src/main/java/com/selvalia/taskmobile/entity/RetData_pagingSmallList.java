/*
 * Holds one task's paging sub-questionnaires as parsed from a reply: the task id in
 * id_paging_title and, nested in RetData_paging, the list of Task_paging entries.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * The paging sub-questionnaires of the task id_paging_title.
 */
public class RetData_pagingSmallList {

	private String id_paging_title;
	private RetData_paging retData_paging;

	public String getId_paging_title() {
		return id_paging_title;
	}

	public RetData_paging getRetData_paging() {
		return retData_paging;
	}

	public static class RetData_paging {

		private List<Task_paging> task_pagings;

		public List<Task_paging> getTask_pagings() {
			return task_pagings;
		}
	}
}

/*
 * Holds one sub-task's category sub-questionnaires as parsed from a reply: the id in
 * id_pinlei_title and, nested in RetData_pinlei, the list of Task_pinlei entries.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * The category sub-questionnaires of the sub-task id_pinlei_title.
 */
public class RetData_pinleiSmallList {

	private String id_pinlei_title;
	private RetData_pinlei retData_pinlei;

	public String getId_pinlei_title() {
		return id_pinlei_title;
	}

	public RetData_pinlei getRetData_pinlei() {
		return retData_pinlei;
	}

	public static class RetData_pinlei {

		private List<Task_pinlei> task_pinleis;

		public List<Task_pinlei> getTask_pinleis() {
			return task_pinleis;
		}
	}
}

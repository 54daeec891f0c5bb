/*
 * Holds one category sub-questionnaire as parsed from a reply: its name, its id and its
 * Question_Pinlei list. It is Serializable so it can be passed along whole.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One category (pinlei) sub-questionnaire: its name, id and questions.
 */
public class Task_pinlei implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name_pinlei;
	private String id_pinlei;
	private List<Question_Pinlei> question_pinleis;

	public String getName_pinlei() {
		return name_pinlei;
	}

	public String getId_pinlei() {
		return id_pinlei;
	}

	public List<Question_Pinlei> getQuestion_pinleis() {
		return question_pinleis;
	}
}

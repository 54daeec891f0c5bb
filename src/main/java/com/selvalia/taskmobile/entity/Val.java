package com.selvalia.taskmobile.entity;

/**
 * Reference of a question to an earlier one: q is that question's id, index the chosen option
 * indexes, and f the placeholder in this question's title that the earlier answer replaces.
 */
public class Val {

	private String q;
	private String f;
	private int[] index;

	public String getQ() {
		return q;
	}

	public String getF() {
		return f;
	}

	public int[] getIndex() {
		return index;
	}
}

package com.selvalia.taskmobile.entity;

/**
 * A picture or recording taken for a question, kept in the afinal table until its answer is
 * uploaded; looked up by fileName.
 */
public class MediaTempSave {

	private int id;
	private String taskId;
	private String questionId;
	private String fileName;
	private String filePath;

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

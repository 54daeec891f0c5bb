/*
 * Records one pending video answer: the question id, the video's file path and save path, its
 * name, its two titles and its save time. Each field has a getter and a setter, and there is no
 * other logic. Every field is a String, so the whole object serializes without further
 * Serializable types.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * A video answer waiting to be uploaded, written as a serialized object to a .dat file.
 */
public class VideoTempSave implements Serializable {

	/**
	 * Kept at 1 so .dat files written before a compatible field change still read back. Changing
	 * it makes older files fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String qid;
	private String filePath;
	private String savePath;
	private String videoName;
	private String title;
	private String title_son;
	/**
	 * The save time is kept as text, so ordering records by time needs parsing first.
	 */
	private String saveTime;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_son() {
		return title_son;
	}

	public void setTitle_son(String title_son) {
		this.title_son = title_son;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}

package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to one question, an element of AllSaveQuestionAnswer.answers. image holds the
 * picture names and temp their local paths, each joined with ";"; stichImage the panorama
 * (splicing) shots.
 */
public class SaveQuestionAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qId;
	private String type;
	private String answer;
	private String otherAnswer;
	private String image;
	private String temp;
	private String imgGps;
	private String imgTime;
	private List<SplicingData> stichImage;

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getOtherAnswer() {
		return otherAnswer;
	}

	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getImgGps() {
		return imgGps;
	}

	public void setImgGps(String imgGps) {
		this.imgGps = imgGps;
	}

	public String getImgTime() {
		return imgTime;
	}

	public void setImgTime(String imgTime) {
		this.imgTime = imgTime;
	}

	public List<SplicingData> getStichImage() {
		return stichImage;
	}

	public void setStichImage(List<SplicingData> stichImage) {
		this.stichImage = stichImage;
	}

	/**
	 * Answers are equal when they answer the same question (qId), so that removeAll and a
	 * HashSet replace an earlier answer to a question by a later one instead of keeping both.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SaveQuestionAnswer)) {
			return false;
		}
		String other = ((SaveQuestionAnswer) o).qId;
		return qId == null ? other == null : qId.equals(other);
	}

	@Override
	public int hashCode() {
		return qId == null ? 0 : qId.hashCode();
	}
}

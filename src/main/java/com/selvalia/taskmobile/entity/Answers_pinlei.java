/*
 * Holds one answer row for the Answers_pinlei table, mapped through the afinal @Table annotation.
 * The row carries keys linking it to a pinlei entry and a pinleixiang item, plus the question
 * fields (qid, questionNum, type, mustAnswer). It also holds the chosen answer, free text, and a
 * photo with its time and GPS. Every value except id and position is a String, and the class only
 * stores and returns what its setters receive.
 */
package com.selvalia.taskmobile.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name is given explicitly, so renaming the class does not rename the stored table.
 */
@Table(name = "Answers_pinlei")
public class Answers_pinlei {

	/**
	 * id and position are ints and read 0 until set; idGlo is a separate String identifier.
	 */
	private int id;
	private String idGlo;
	private String pinleiId; // 品类表的主键
	private int position;
	private String pinleixiangId;// 品类项的id
	private String qid;
	private String questionNum;
	private String type;
	private String mustAnswer;
	private String answer; // 选中的选项结果
	private String otherAnswer; // 其它的内容
	/**
	 * imgTime and imgGps go with image but are set on their own; nothing here keeps the three in
	 * step.
	 */
	private String image; // 修改照片url的字段
	private String imgTime;
	private String imgGps;
	private String subtaskid;
	public String getSubtaskid() {
		return subtaskid;
	}
	public void setSubtaskid(String subtaskid) {
		this.subtaskid = subtaskid;
	}
	public String getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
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
	public String getMustAnswer() {
		return mustAnswer;
	}
	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}
	public String getPinleixiangId() {
		return pinleixiangId;
	}
	public void setPinleixiangId(String pinleixiangId) {
		this.pinleixiangId = pinleixiangId;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getPinleiId() {
		return pinleiId;
	}
	public void setPinleiId(String pinleiId) {
		this.pinleiId = pinleiId;
	}
	public String getIdGlo() {
		return idGlo;
	}
	public void setIdGlo(String idGlo) {
		this.idGlo = idGlo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getOtherAnswer() {
		return otherAnswer;
	}
	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}

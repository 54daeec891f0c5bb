/*
 * Serializable record of one reward log entry: record id, activity and task names, submission time
 * and reward. All five values are strings stored without conversion, so answertime and reward keep
 * whatever format the source gave them. Sorting by time or summing rewards therefore needs parsing
 * by the caller.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

public class PPZActivityLogs implements Serializable {

	private static final long serialVersionUID = 1L;
/*
 * goldcoinid 记录id
activename 活动名称
answertime 答案提交时间
reward 多少奖励
taskname 任务名称
 */
	private String goldcoinid;
	private String activename;
	private String answertime;
	private String reward;
	private String taskname;

	public String getGoldcoinid() {
		return goldcoinid;
	}

	public void setGoldcoinid(String goldcoinid) {
		this.goldcoinid = goldcoinid;
	}

	public String getActivename() {
		return activename;
	}

	public void setActivename(String activename) {
		this.activename = activename;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

}

/*
 * Holds one activity's rules as plain strings, each kept exactly as received with no parsing or
 * range checks. The block comment lists type as a mode code and ruleman and rulepai as counts, so
 * callers must convert them to numbers before comparing or limiting anything. serialVersionUID
 * pins the serialized form's version at 1.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

public class PPZActivity implements Serializable {

	private static final long serialVersionUID = 1L;
/*
 * description 活动说明
ruleman 每人答题上限(每天答题份数)
rulepai 每份答题份数
ranges 答题任务内容
activitytaskid 答题任务id
type 活动类型（1.排行版，2.随机一个，3.顺序一个）
 */
	private String description;
	private String ruleman;
	private String rulepai;
	private String ranges;
	private String activitytaskid;
	private String type;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRuleman() {
		return ruleman;
	}

	public void setRuleman(String ruleman) {
		this.ruleman = ruleman;
	}

	public String getRulepai() {
		return rulepai;
	}

	public void setRulepai(String rulepai) {
		this.rulepai = rulepai;
	}

	public String getRanges() {
		return ranges;
	}

	public void setRanges(String ranges) {
		this.ranges = ranges;
	}

	public String getActivitytaskid() {
		return activitytaskid;
	}

	public void setActivitytaskid(String activitytaskid) {
		this.activitytaskid = activitytaskid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

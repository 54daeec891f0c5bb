/*
 * Holds the description of a task and its subtask as mutable string fields plus a list of
 * PPZActivity entries, with a getter and setter for each. It implements Parcelable so the whole
 * record can travel between Android components. writeToParcel emits every field in a fixed order,
 * and the protected Parcel constructor reads them back in that same order. The activity list is
 * carried as one Java-serialized object rather than field by field. CREATOR is what the platform
 * uses to rebuild instances, and it delegates straight to that constructor.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 任务描述--》子任务
 *
 */
public class TaskDescripeData implements Parcelable {
	/**
	 * Every value, including times, rewards, counts and status flags, is kept as a string and none
	 * is parsed or checked here, so callers must handle null and non-numeric text themselves.
	 */
	private String taskdescripe_id;//主任务的Id
	private String taskName;	//主任务的名称
	private String endTime;		//主任务的到期时间
	private String reward;		//主任务的酬劳
	private String description;		//描述信息
	private String applyStatus;		//用戶申请
	private String reason1;
	private String reason2;			//申请未通过原因
	private String id;				//任务的id
	private String gpsStatus;		//是否开启GPS
	private String upStatus;		//照片是否需要
	private String ratio;
	private String updateTime;			//修改时间
	private String startTime;			//开始时间
	private String gpsValueStatus;
	private String taskStatus;			
	private String applyed;
	private String star_time;
	/**
	 * title_son is the only field with an explicit initializer, and that initializer is null, the
	 * same as the default.
	 */
	private String title_son = null;	//标题
	private String sub_reward;		//子任务的酬劳
	private String isDIY;				//自定义任务
	private String taskEndTime;			//结束时间
	private String taskStartTime;		//开始时间
	private String excuteTime;			//执行时间
	private String isCancel;			//取消
	private String standardscore;		//用户星级
	private String subTaskId;			//子任务的id
	private String onLineTime;			
	private String count;
	private String bphone;
	private String bcredit;
	private String taskid_kaoshi;
	private String ifCando2;
	/**
	 * The 0 and 1 meanings are not enforced; setQualify stores any string as given.
	 */
	private String qualify;//0:无需认证  1:需要认证
	/**
	 * This is the only non-string field and it is parceled through Java serialization, so writing
	 * throws a RuntimeException from Parcel if any element cannot be serialized.
	 */
	private ArrayList<PPZActivity> activity;
	
	
	
	public String getQualify() {
		return qualify;
	}
	public String getOnLineTime() {
		return onLineTime;
	}
	public void setOnLineTime(String onLineTime) {
		this.onLineTime = onLineTime;
	}
	public void setQualify(String qualify) {
		this.qualify = qualify;
	}
	
	
	/**
	 * Returns the stored list itself; setActivity keeps the caller's list by reference, so edits
	 * made through either are shared.
	 */
	public ArrayList<PPZActivity> getActivity() {
		return activity;
	}
	public void setActivity(ArrayList<PPZActivity> activity) {
		this.activity = activity;
	}
	public String getTaskid_kaoshi() {
		return taskid_kaoshi;
	}
	public void setTaskid_kaoshi(String taskid_kaoshi) {
		this.taskid_kaoshi = taskid_kaoshi;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getBphone() {
		return bphone;
	}
	public void setBphone(String bphone) {
		this.bphone = bphone;
	}
	public String getBcredit() {
		return bcredit;
	}
	public void setBcredit(String bcredit) {
		this.bcredit = bcredit;
	}
	public String getSubTaskId() {
		return subTaskId;
	}
	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}
	public String getStandardscore() {
		return standardscore;
	}
	public void setStandardscore(String standardscore) {
		this.standardscore = standardscore;
	}
	/**
	 * getDIY and setDIY read and write the isDIY field.
	 */
	public String getDIY() {
		return isDIY;
	}
	public void setDIY(String isDIY) {
		this.isDIY = isDIY;
	}
	public String getSub_reward() {
		return sub_reward;
	}
	public void setSub_reward(String sub_reward) {
		this.sub_reward = sub_reward;
	}
	public String getTitle_son() {
		return title_son;
	}
	public void setTitle_son(String title_son) {
		this.title_son = title_son;
	}
	public String getIsCancel() {
		return isCancel;
	}
	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}
	public String getTaskStartTime() {
		return taskStartTime;
	}
	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}
	public String getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public String getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
	public String getApplyed() {
		return applyed;
	}
	public void setApplyed(String applyed) {
		this.applyed = applyed;
	}
	public String getStar_time() {
		return star_time;
	}
	public void setStar_time(String star_time) {
		this.star_time = star_time;
	}
	public String getExcuteTime() {
		return excuteTime;
	}
	public void setExcuteTime(String excuteTime) {
		this.excuteTime = excuteTime;
	}
	public String getGpsValueStatus() {
		return gpsValueStatus;
	}
	public void setGpsValueStatus(String gpsValueStatus) {
		this.gpsValueStatus = gpsValueStatus;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpStatus() {
		return upStatus;
	}
	public void setUpStatus(String upStatus) {
		this.upStatus = upStatus;
	}
	public String getGpsStatus() {
		return gpsStatus;
	}
	public void setGpsStatus(String gpsStatus) {
		this.gpsStatus = gpsStatus;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTaskdescripe_id() {
		return taskdescripe_id;
	}
	public void setTaskdescripe_id(String taskdescripe_id) {
		this.taskdescripe_id = taskdescripe_id;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
	public String getReason1() {
		return reason1;
	}
	public void setReason1(String reason1) {
		this.reason1 = reason1;
	}
	public String getReason2() {
		return reason2;
	}
	public void setReason2(String reason2) {
		this.reason2 = reason2;
	}
	/**
	 * getRadio and setRadio are the accessors for the ratio field.
	 */
	public String getRadio() {
		return ratio;
	}
	public void setRadio(String ratio) {
		this.ratio = ratio;
	}
	/**
	 * getIfCando and setIfCando access the ifCando2 field.
	 */
	public String getIfCando() {
		return ifCando2;
	}
	public void setIfCando(String ifCando2) {
		this.ifCando2 = ifCando2;
	}
	
	
	
	
	//复写pareclabel的三个方法=======================================================start
	 protected TaskDescripeData(Parcel in) {
	 	// Each readString takes the next value by position, so this sequence must match
	 	// writeToParcel exactly; adding a field in only one of the two shifts every later value
	 	// into the wrong field.
	 	taskdescripe_id = in.readString();
        taskName = in.readString();
        endTime = in.readString();
        reward = in.readString();
        description = in.readString();
        applyStatus = in.readString();
        reason1 = in.readString();
        reason2 = in.readString();
        id = in.readString();
        gpsStatus = in.readString();
        upStatus = in.readString();
        ratio = in.readString();
        updateTime = in.readString();
        startTime = in.readString();
        gpsValueStatus  = in.readString();
        taskStatus = in.readString();
        applyed = in.readString();
        star_time = in.readString();
        title_son = in.readString();
        sub_reward = in.readString();
        isDIY = in.readString();
        taskEndTime = in.readString();
        taskStartTime = in.readString();
        excuteTime  = in.readString();
        isCancel  = in.readString();
        standardscore = in.readString();
        subTaskId = in.readString();
        onLineTime = in.readString();
        count = in.readString();
        bphone = in.readString();
        bcredit  = in.readString();
        // qualify is read before taskid_kaoshi, unlike the declaration order; only agreement with
        // writeToParcel matters, and writeToParcel uses the same order.
        qualify = in.readString();
        taskid_kaoshi = in.readString();
        // readSerializable returns null when null was written, so an unset activity list comes
        // back null. The cast is unchecked, so a wrong element type would only surface when an
        // element is used.
        activity = (ArrayList<PPZActivity>) in.readSerializable();
        // ifCando2 is read last, after the serialized list, matching the final writeString in
        // writeToParcel.
        ifCando2 = in.readString();
	    }
	    
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // Writes 35 values, 34 strings and one serialized list; flags is not consulted.
	        dest.writeString(taskdescripe_id);
	        dest.writeString(taskName);
	        dest.writeString(endTime);
	        dest.writeString(reward);
	        dest.writeString(description);
	        dest.writeString(applyStatus);
	        dest.writeString(reason1);
	        dest.writeString(reason2);
	        dest.writeString(id);
	        dest.writeString(gpsStatus);
	        dest.writeString(upStatus);
	        dest.writeString(ratio);
	        dest.writeString(updateTime);
	        dest.writeString(startTime);
	        dest.writeString(gpsValueStatus );
	        dest.writeString(taskStatus);
	        dest.writeString(applyed);
	        dest.writeString(star_time);
	        dest.writeString(title_son);
	        dest.writeString(sub_reward);
	        dest.writeString(isDIY);
	        dest.writeString(taskEndTime);
	        dest.writeString(taskStartTime);
	        dest.writeString(excuteTime);
	        dest.writeString(isCancel);
	        dest.writeString(standardscore);
	        dest.writeString(subTaskId);
	        dest.writeString(onLineTime);
	        dest.writeString(count);
	        dest.writeString(bphone);
	        dest.writeString(bcredit);
	        dest.writeString(qualify);
	        dest.writeString(taskid_kaoshi);
	        // The whole list goes out as one Java-serialized value, which the constructor's
	        // readSerializable decodes at the same position.
	        dest.writeSerializable(activity);
	        dest.writeString(ifCando2);
	    }

	    /**
	     * The platform finds this public static CREATOR by name when unparceling, and
	     * createFromParcel hands the Parcel to the protected constructor, which does all the
	     * decoding.
	     */
	    public static final Creator<TaskDescripeData> CREATOR = new Creator<TaskDescripeData>() {
	        @Override
	        public TaskDescripeData createFromParcel(Parcel in) {
	            return new TaskDescripeData(in);
	        }

	        @Override
	        public TaskDescripeData[] newArray(int size) {
	            return new TaskDescripeData[size];
	        }
	    };
	    //复写pareclabel的三个方法=======================================================end
		
}

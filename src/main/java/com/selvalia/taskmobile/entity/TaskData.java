/*
 * Holds a task-list response: an error message, a return code and a list of TaskBean records.
 * TaskBean carries one task's details and can be flattened into an Android Parcel and rebuilt from
 * one. Its writeToParcel writes every field in one fixed order, and its Parcel constructor reads
 * them back in that same order. The platform rebuilds instances through each class's public static
 * CREATOR, which Parcelable requires for unparceling. The outer class stores its three values only
 * through getters and setters.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * No field is validated or defaulted: task stays null until setTask is called, so callers must
 * null-check before iterating it.
 */
public class TaskData implements Parcelable {

   
	/**
	 * 获取到的jSON数据
	 */
	 private String errMsg;
	 /**
	  * Numeric status from the response; it is 0 when never set, because an int field has no null
	  * state.
	  */
	 private int retCode;
	 /**
	  * setTask keeps the caller's list by reference and getTask returns that same object, so
	  * changes made through either end are seen by the holder.
	  */
	 private ArrayList<TaskBean> task;
	 
	 public String getErrMsg() {
	  return errMsg;
	 } 
	 public void setErrMsg(String errMsg) {
	  this.errMsg = errMsg;
	 }
	 public int getRetCode() {
	  return retCode;
	 }
	 public void setRetCode(int retCode) {
	  this.retCode = retCode;
	 }
	 public ArrayList<TaskBean> getTask() {
	  return task;
	 }
	 public void setTask(ArrayList<TaskBean> task) {
	  this.task = task;
	 }
    //复写pareclabel的三个方法=======================================================start
	 protected TaskData(Parcel in) {
	
		}

		/**
		 * The returned bitmask flags special contents such as file descriptors; there are none
		 * here, so it is 0.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
		}

		/**
		 * The platform looks up this public static CREATOR by name when unparceling TaskData, so
		 * renaming it or making it non-public breaks reading.
		 */
		public static final Creator<TaskData> CREATOR = new Creator<TaskData>() {
			@Override
			public TaskData createFromParcel(Parcel in) {
				return new TaskData(in);
			}
			
			@Override
			public TaskData[] newArray(int size) {
				// Lets the platform allocate typed arrays when reading Parcelable arrays; entries
				// start null and are filled by createFromParcel.
				return new TaskData[size];
			}
		};

  //复写pareclabel的三个方法=======================================================end	 
		/**
		 * 一条任务的bean
		 *
		 */
		public static class TaskBean implements Parcelable{
			/**
			 * Most fields are kept as strings even when they hold counts, flags or amounts, so any
			 * comparison or arithmetic needs parsing by the caller and must cope with null. Only
			 * reward, latitude and longitude are doubles, and those default to 0.0 rather than
			 * null.
			 */
			private String bagid;
			private String canBook;
			private String count;
			private String createTime;
			private String cycle;
			private String distance;
			private String gps;
			private String isBooked;
			private String isInAdvance;
			private String isMark;
			private String isdabao;
			private String laveCount;
			private String ownerId;
			private String position;
			private String reallyAddress;
			/**
			 * reward is a double, so its parcel slot uses writeDouble and readDouble; changing its
			 * type means changing both places in step.
			 */
			private double  reward;
			private String subTaskId;
			private String taskId;
			private String taskName;
			private String taskType;
			private String taskdistStatus;
			private String totalCount;
			private String workRange;
			/**
			 * latitude and longitude are separate doubles alongside the string gps field; nothing
			 * in this class keeps them consistent with each other.
			 */
			private double  latitude;
			private double longitude;
			private String bookedUserid;
			private String generalSurveyStatus;
			private String upStatus;
			private String hasActivity;
			private String alivecount;
			private String avgPrice;
			private String bagName;
			private String bagType;
			private String bookCreditSum;
			private String isCanDo;
			private String isDidBag;
			/**
			 * Stored as ifCando2 but exposed through getIfCando and setIfCando. Accessor-based
			 * bean code therefore sees a property named ifCando, while field-based reflection sees
			 * ifCando2.
			 */
			private String ifCando2;
			private String finalPrice;
			private String mincpRate;
			private String standardcprate;
			
			
			
			
			public String getIfCando() {
				return ifCando2;
			}
			public void setIfCando(String ifCando2) {
				this.ifCando2 = ifCando2;
			}
			public String getHasActivity() {
				return hasActivity;
			}
			
			public void setHasActivity(String hasActivity) {
				this.hasActivity = hasActivity;
			}
			public String getUpStatus() {
				return upStatus;
			}
			public void setUpStatus(String upStatus) {
				this.upStatus = upStatus;
			}
			public String getGeneralSurveyStatus() {
				return generalSurveyStatus;
			}
			public void setGeneralSurveyStatus(String generalSurveyStatus) {
				this.generalSurveyStatus = generalSurveyStatus;
			}
			public String getAlivecount() {
				return alivecount;
			}
			public void setAlivecount(String alivecount) {
				this.alivecount = alivecount;
			}
			public String getAvgPrice() {
				return avgPrice;
			}
			public void setAvgPrice(String avgPrice) {
				this.avgPrice = avgPrice;
			}
			public String getBagName() {
				return bagName;
			}
			public void setBagName(String bagName) {
				this.bagName = bagName;
			}
			public String getBagType() {
				return bagType;
			}
			public void setBagType(String bagType) {
				this.bagType = bagType;
			}
			public String getBookCreditSum() {
				return bookCreditSum;
			}
			public void setBookCreditSum(String bookCreditSum) {
				this.bookCreditSum = bookCreditSum;
			}
			public String getIsDidBag() {
				return isDidBag;
			}
			public void setIsDidBag(String isDidBag) {
				this.isDidBag = isDidBag;
			}
			public String getIsCanDo() {
				return isCanDo;
			}
			public void setIsCanDo(String isCanDo) {
				this.isCanDo = isCanDo;
			}
			public String getFinalPrice() {
				return finalPrice;
			}
			public void setFinalPrice(String finalPrice) {
				this.finalPrice = finalPrice;
			}
			public String getMincpRate() {
				return mincpRate;
			}
			public void setMincpRate(String mincpRate) {
				this.mincpRate = mincpRate;
			}
			public String getStandardcprate() {
				return standardcprate;
			}
			public void setStandardcprate(String standardcprate) {
				this.standardcprate = standardcprate;
			}
			
			 //复写pareclabel的三个方法=======================================================start
				 protected TaskBean(Parcel in) {
					 	// Reads values in exactly the order writeToParcel writes them, because a
					 	// Parcel has no field names and each read takes the next value by
					 	// position. A new field needs its read and its write inserted at the same
					 	// position. Otherwise every later field gets shifted data, and reading a
					 	// string slot as a double, or the reverse, corrupts the rest.
					 	bagid = in.readString();
			        canBook = in.readString();
			        count = in.readString();
			        createTime  = in.readString();
			        cycle = in.readString();
			        distance = in.readString();
			        gps = in.readString();
			        isBooked = in.readString();
			        isInAdvance = in.readString();
			        isMark= in.readString();
			        isdabao = in.readString();
			        laveCount = in.readString();
			        ownerId = in.readString();
			        position = in.readString();
			        reallyAddress = in.readString();
			        // Position 16 is a double, matching writeDouble(reward); reading it with
			        // readString would misalign every field after it.
			        reward = in.readDouble();
			        subTaskId = in.readString() ;
			        taskId = in.readString() ;
			        taskName = in.readString();
			        taskType = in.readString() ;
			        taskdistStatus  = in.readString() ;
			        totalCount = in.readString();
			        workRange = in.readString();
			        // Positions 24 and 25 are the two coordinate doubles, mirrored by the
			        // writeDouble calls in writeToParcel.
			        latitude  = in.readDouble();
			        longitude  = in.readDouble();
			        // A null written by writeString comes back as null from readString, so unset
			        // string fields round-trip unchanged.
			        bookedUserid = in.readString();
			        generalSurveyStatus = in.readString();
			        upStatus = in.readString();
			        hasActivity = in.readString();
			        alivecount = in.readString();
			        avgPrice = in.readString();
			        bagName = in.readString();
			        bagType = in.readString();
			        bookCreditSum = in.readString();
			        isCanDo = in.readString();
			        isDidBag = in.readString();
			        // ifCando2 is read between isDidBag and finalPrice, the same slot it takes in
			        // writeToParcel.
			        ifCando2 = in.readString();
			        finalPrice = in.readString();
			        mincpRate = in.readString();
			        standardcprate = in.readString();
			    }
					
				 /**
				  * No file descriptors are written, so the bitmask is 0.
				  */
				 @Override
			        public int describeContents() {
			            return 0;
			        }

				 @Override
			        public void writeToParcel(Parcel dest, int flags) {
					 	// Writes 40 values, 37 strings and 3 doubles, in the order the Parcel
					 	// constructor reads them; flags is not consulted.
					 	dest.writeString(bagid);
						dest.writeString(canBook);
						dest.writeString(count);
						dest.writeString(createTime);
						dest.writeString(cycle);
						dest.writeString(distance);
						dest.writeString(gps);
						dest.writeString(isBooked);
						dest.writeString(isInAdvance);
						dest.writeString(isMark);
						dest.writeString(isdabao);
						dest.writeString(laveCount);
						dest.writeString(ownerId);
						dest.writeString(position);
						dest.writeString(reallyAddress);
						dest.writeDouble(reward);
						dest.writeString(subTaskId);
						dest.writeString(taskId);
						dest.writeString(taskName);
						dest.writeString(taskType);
						dest.writeString(taskdistStatus);
						dest.writeString(totalCount);
						dest.writeString(workRange);
						dest.writeDouble(latitude);
						dest.writeDouble(longitude);
						dest.writeString(bookedUserid);
						dest.writeString(generalSurveyStatus);
						dest.writeString(upStatus);
						dest.writeString(hasActivity);
						dest.writeString(alivecount);
						dest.writeString(avgPrice);
						dest.writeString(bagName);
						dest.writeString(bagType);
						dest.writeString(bookCreditSum);
						dest.writeString(isCanDo);
						dest.writeString(isDidBag);
						dest.writeString(ifCando2);
						dest.writeString(finalPrice);
						dest.writeString(mincpRate);
						dest.writeString(standardcprate);
				        
				    }

				    /**
				     * Used by the platform and by Parcel's typed-list and typed-array readers to
				     * rebuild TaskBean. It delegates straight to the Parcel constructor, so that
				     * constructor's read order holds all the decoding logic.
				     */
				    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
				        @Override
				        public TaskBean createFromParcel(Parcel in) {
				            return new TaskBean(in);
				        }
						
				        @Override
				        public TaskBean[] newArray(int size) {
				            return new TaskBean[size];
				        }
				    };
			    //复写pareclabel的三个方法=======================================================end		
				 
			public String getBagid() {
				return bagid;
			}
			public void setBagid(String bagid) {
				this.bagid = bagid;
			}
			public String getCanBook() {
				return canBook;
			}
			public void setCanBook(String canBook) {
				this.canBook = canBook;
			}
			public String getCount() {
				return count;
			}
			public void setCount(String count) {
				this.count = count;
			}
			public String getCreateTime() {
				return createTime;
			}
			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}
			public String getCycle() {
				return cycle;
			}
			public void setCycle(String cycle) {
				this.cycle = cycle;
			}
			public String getDistance() {
				return distance;
			}
			public void setDistance(String distance) {
				this.distance = distance;
			}
			public String getGps() {
				return gps;
			}
			public void setGps(String gps) {
				this.gps = gps;
			}
			public String getIsBooked() {
				return isBooked;
			}
			public void setIsBooked(String isBooked) {
				this.isBooked = isBooked;
			}
			public String getIsInAdvance() {
				return isInAdvance;
			}
			public void setIsInAdvance(String isInAdvance) {
				this.isInAdvance = isInAdvance;
			}
			public String getIsMark() {
				return isMark;
			}
			public void setIsMark(String isMark) {
				this.isMark = isMark;
			}
			public String getIsdabao() {
				return isdabao;
			}
			public void setIsdabao(String isdabao) {
				this.isdabao = isdabao;
			}
			public String getLaveCount() {
				return laveCount;
			}
			public void setLaveCount(String laveCount) {
				this.laveCount = laveCount;
			}
			public String getOwnerId() {
				return ownerId;
			}
			public void setOwnerId(String ownerId) {
				this.ownerId = ownerId;
			}
			public String getPosition() {
				return position;
			}
			public void setPosition(String position) {
				this.position = position;
			}
			public String getReallyAddress() {
				return reallyAddress;
			}
			public void setReallyAddress(String reallyAddress) {
				this.reallyAddress = reallyAddress;
			}
			/**
			 * Returns the double as stored, which is 0.0 both when the value is zero and when it
			 * was never set, so the two cases cannot be told apart.
			 */
			public double getReward() {
				return reward;
			}
			public void setReward(double reward) {
				this.reward = reward;
			}
			public String getSubTaskId() {
				return subTaskId;
			}
			public void setSubTaskId(String subTaskId) {
				this.subTaskId = subTaskId;
			}
			public String getTaskId() {
				return taskId;
			}
			public void setTaskId(String taskId) {
				this.taskId = taskId;
			}
			public String getTaskName() {
				return taskName;
			}
			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}
			public String getTaskType() {
				return taskType;
			}
			public void setTaskType(String taskType) {
				this.taskType = taskType;
			}
			public String getTaskdistStatus() {
				return taskdistStatus;
			}
			public void setTaskdistStatus(String taskdistStatus) {
				this.taskdistStatus = taskdistStatus;
			}
			public String getTotalCount() {
				return totalCount;
			}
			public void setTotalCount(String totalCount) {
				this.totalCount = totalCount;
			}
			public String getWorkRange() {
				return workRange;
			}
			public void setWorkRange(String workRange) {
				this.workRange = workRange;
			}
			/**
			 * Coordinates are not range-checked; whatever was set or parceled is returned, and 0.0
			 * when unset.
			 */
			public double getLatitude() {
				return latitude;
			}
			public void setLatitude(double latitude) {
				this.latitude = latitude;
			}
			public double getLongitude() {
				return longitude;
			}
			public void setLongitude(double longitude) {
				this.longitude = longitude;
			}
			public String getBookedUserid() {
				return bookedUserid;
			}
			public void setBookedUserid(String bookedUserid) {
				this.bookedUserid = bookedUserid;
			}
			
		}
}

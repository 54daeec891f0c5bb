/*
 * Plain data holder for a task or task package as listed in the app, with no logic beyond getters
 * and setters. Most values, including flags, counts and prices, are kept as Strings, so callers
 * compare text, and a field left unset is null. Only reward, latitude and longitude are doubles,
 * and they default to 0.0.
 */
package com.selvalia.taskmobile.entity;

public class TaskBeanNew {
    /**
     * Each String field starts null until its setter is called.
     */
    private String alivecount;
	private String avgPrice;
	private String bagName;
	private String bagType;
	private String bookCreditSum;
	private String isDidBag;//是否做过此任务包
	/**
	 * Like the other flags, this is text rather than a boolean, so a missing value is null instead
	 * of false.
	 */
	private String isCanDo;//是否还能继续做此任务包
	private String finalPrice;//最终任务包单价
	private String mincpRate;//   最低CP值
	private String standardcprate;//标准CP值
	private String bagid;
	private String canBook;
	private String count;
	private String createTime;
	private String cycle;
	private String distance;//订单里的distance
	private String gps;//定位的坐标
	private String isBooked;
	private String isInAdvance;
	private String isMark;
	private String isdabao;
	private String laveCount;
	private String ownerId;
	private String position;
	private String reallyAddress;
	/**
	 * Stored as a primitive double, so an unset reward reads as 0.0, not null.
	 */
	private double reward;
	private String subTaskId;
	private String taskId;
	private String taskName;
	private String taskType;
	private String taskdistStatus;
	private String totalCount;
	private String workRange;
	/**
	 * Unset coordinates read as 0.0, which cannot be told apart from a real zero value.
	 */
	private double latitude;


	/**
	 * Paired with latitude, and held separately from the gps String, which the setters never
	 * synchronise.
	 */
	private double longitude;

	private String upStatus;
	private String generalSurveyStatus;
	private String hasActivity;
	/**
	 * Only reachable through getIfCando and setIfCando, so the bean-style property name is
	 * "ifCando" rather than "ifCando2".
	 */
	private String ifCando2;

    //抢单订单的userid
    private String bookedUserid;



    /**
     * Returns ifCando2; no field named ifCando exists.
     */
    public String getIfCando() {
        return ifCando2;
    }

    /**
     * Writes the ifCando2 field.
     */
    public void setIfCando(String ifCando2) {
        this.ifCando2 = ifCando2;
    }


    public String getHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(String hasActivity) {
        this.hasActivity = hasActivity;
    }





	/**
	 * Returns upStatus as stored, with no conversion.
	 */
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



	/**
	 * Returns the alivecount text as stored, without parsing it to a number.
	 */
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
	 * Returns the primitive reward, 0.0 when never set.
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
     * Returns 0.0 when the latitude was never set.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns 0.0 when the longitude was never set.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns null until setBookedUserid is called.
     */
    public String getBookedUserid() {
        return bookedUserid;
    }

    /**
     * Stores the value unchanged, with no validation.
     */
    public void setBookedUserid(String bookedUserid) {
        this.bookedUserid = bookedUserid;
    }
}

/*
 * Holds the current user's profile, including contact details, demographics, balances, credit,
 * referral codes and review status, all as strings. One shared object is reached through
 * getUniqueInstance, which creates it on the first call. setUniqueInstance swaps in another
 * object, and every later lookup then sees that object. The class is Serializable, so a profile
 * can be written and restored with Java serialization. The static shared-instance field is not
 * part of that serialized form.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 用户信息类
 *
 */

public class UserInfo implements Serializable{
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 省份
	 */
	private String myProvince;
	/**
	 * 用户真是姓名
	 */
	private String realName;
	/**
	 * GPS的信息
	 */
	private String GPS;

	/**
	 * 头像
	 */
	private String photo;

	private String myTotleGold;

	private String myFreezeGold;

	/**
	 * 我的支付宝账户名
	 */
	private String zFBname;

	/**
	 * 我的余额
	 */
	private String myMoney;
	/**
	 * 我的信用积分
	 */
	private String myCredit;

	/**
	 * 用户ID
	 */
	private String uId;

	/**
	 * 个人收入
	 */
	private String personalIncome;
	/**
	 * 家庭收入
	 */
	private String familyIncome;
	/**
	 * 受教育情况
	 */
	private String schooling;
	/**
	 * 婚姻情况
	 */
	private String marrige;
	/**
	 * 是否有车
	 */
	private String car;
	/**
	 * 子女情况
	 */
	private String child;
	/**
	 * 定位的地址
	 */
	private String myLocationDesc;
	private String jobnum;
	/**
	 * 质量指数
	 */
	private String qualityIndex;
	/**
	 *审核状态
	 */
	private String identitystatus;
	private String paidou;
	/**
	 *出生年份（年龄）
	 */
	private String year;
	private String bookcount;

	/**
	 *推荐人
	 */
	private String recommendedCode;

	/**
	 *我的推荐码
	 */
	private String recommendCode;

	/**
	 * The instance is null until the first getUniqueInstance or setUniqueInstance call. Being
	 * static, it is skipped by serialization.
	 */
	private static UserInfo UniqueInstance;

	/**
	 * A private constructor means new objects come only from getUniqueInstance inside the class.
	 * Java deserialization creates objects without calling this constructor.
	 */
	private UserInfo(){

	}
	/**
	 * 获取唯一可用的对象
	 */
	public static synchronized UserInfo getUniqueInstance()
	{
		// The method is synchronized on the class, so two threads hitting the first call together
		// still get one shared object. Later calls just return the stored one.
		if (UniqueInstance == null)
		{
			// The new profile starts with every field null.
			UniqueInstance = new UserInfo();
		}
		return UniqueInstance;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	public String getRecommendedCode() {
		return recommendedCode;
	}

	public void setRecommendedCode(String recommendedCode) {
		this.recommendedCode = recommendedCode;
	}

	public String getPhoto() {
		return photo;
	}

	public String getMyProvince() {
		return myProvince;
	}

	public void setMyProvince(String myProvince) {
		this.myProvince = myProvince;
	}


	public String getMyLocationDesc() {
		return myLocationDesc;
	}

	public void setMyLocationDesc(String myLocationDesc) {
		this.myLocationDesc = myLocationDesc;
	}

	/**
	 * 设置唯一对象
     */
	public static void setUniqueInstance(UserInfo uniqueInstance) {
		// Replacing the instance does not update references callers already hold. Passing null
		// makes the next getUniqueInstance build a fresh empty profile.
		UniqueInstance = uniqueInstance;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGPS() {
		return GPS;
	}

	/**
	 * The parameter gPS differs from the field GPS only by case, so the plain assignment reaches
	 * the field without this.
	 */
	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getzFBname() {
		return zFBname;
	}

	public void setzFBname(String zFBname) {
		this.zFBname = zFBname;
	}


	public String getMyTotleGold() {
		return myTotleGold;
	}

	public void setMyTotleGold(String myTotleGold) {
		this.myTotleGold = myTotleGold;
	}

	public String getMyFreezeGold() {
		return myFreezeGold;
	}

	public void setMyFreezeGold(String myFreezeGold) {
		this.myFreezeGold = myFreezeGold;
	}

	public String getMyMoney() {
		return myMoney;
	}

	public void setMyMoney(String myMoney) {
		this.myMoney = myMoney;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public void setMyCredit(String myCredit) {
		this.myCredit = myCredit;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPersonalIncome() {
		return personalIncome;
	}

	public void setPersonalIncome(String personalIncome) {
		this.personalIncome = personalIncome;
	}

	public String getFamilyIncome() {
		return familyIncome;
	}

	public void setFamilyIncome(String familyIncome) {
		this.familyIncome = familyIncome;
	}

	public String getSchooling() {
		return schooling;
	}

	public void setSchooling(String schooling) {
		this.schooling = schooling;
	}

	public String getMarrige() {
		return marrige;
	}

	public void setMarrige(String marrige) {
		this.marrige = marrige;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}


	public String getJobnum() {
		return jobnum;
	}

	public void setJobnum(String jobnum) {
		this.jobnum = jobnum;
	}

	public String getQualityIndex() {
		return qualityIndex;
	}

	public void setQualityIndex(String qualityIndex) {
		this.qualityIndex = qualityIndex;
	}

	public String getIdentitystatus() {
		return identitystatus;
	}

	public void setIdentitystatus(String identitystatus) {
		this.identitystatus = identitystatus;
	}

	public String getPaidou() {
		return paidou;
	}

	public void setPaidou(String paidou) {
		this.paidou = paidou;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getBookcount() {
		return bookcount;
	}

	public void setBookcount(String bookcount) {
		this.bookcount = bookcount;
	}
	public String getFreezepaidou() {
		return freezepaidou;
	}

	public void setFreezepaidou(String freezepaidou) {
		this.freezepaidou = freezepaidou;
	}

	/**
	 * The field sits after its accessors. Field position in the class body does not affect the
	 * methods above.
	 */
	private String freezepaidou;
}

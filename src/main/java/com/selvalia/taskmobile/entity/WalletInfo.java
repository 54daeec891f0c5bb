/*
 * Carries a user's wallet figures as twelve strings, including exchangeable, paying, pending,
 * exchanged, referral and activity amounts, plus account name and flags. The class is Parcelable,
 * so it can travel between Android components. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in exactly that order. That order ends with
 * recommendstatus, recommendfreezemoney and isHaveTaxUser, which differs from the declaration
 * order. The only constructor takes a Parcel, so new objects come from CREATOR.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletInfo implements Parcelable{
	private String keduihuan;  // 可兑换金额
	private String dabai;
	private String zhifuzhong;  // 支付中的金额
	private String zfbcounter;
	private String tuijianjine;   //推荐金额
	private String zfbname;    //支付宝名字
	private String daishenhe;    // 待审核
	private String yiduihuan;   // 已兑换
	private String huodongjine;  // 活动金额
	/**
	 * This field is declared before recommendstatus, but it is written and read last in the
	 * parcel. Any new field must be added at the same position in both places.
	 */
	private String isHaveTaxUser;
	private String recommendstatus;
	private String recommendfreezemoney;


	/**
	 * Each readString consumes the next string in sequence. If the order here drifts from
	 * writeToParcel, values land in the wrong fields without any error, because every field is a
	 * String. For example, swapping the first two reads would put the dabai value into keduihuan.
	 */
	protected WalletInfo(Parcel in) {
		keduihuan = in.readString();
		dabai = in.readString();
		zhifuzhong = in.readString();
		zfbcounter = in.readString();
		tuijianjine = in.readString();
		zfbname = in.readString();
		daishenhe = in.readString();
		yiduihuan = in.readString();
		huodongjine = in.readString();
		recommendstatus = in.readString();
		recommendfreezemoney = in.readString();
		isHaveTaxUser = in.readString();
	}


	/**
	 * Android finds the object through this public static final field named CREATOR when it
	 * unparcels a WalletInfo.
	 */
	public static final Creator<WalletInfo> CREATOR = new Creator<WalletInfo>() {
		@Override
		public WalletInfo createFromParcel(Parcel in) {
			return new WalletInfo(in);
		}

		@Override
		public WalletInfo[] newArray(int size) {
			// Every slot in the new array starts as null.
			return new WalletInfo[size];
		}
	};

    public String getIsHaveTaxUser() {
        return isHaveTaxUser;
    }

    public void setIsHaveTaxUser(String isHaveTaxUser) {
        this.isHaveTaxUser = isHaveTaxUser;
    }

    public String getRecommendfreezemoney() {
        return recommendfreezemoney;
    }

    public void setRecommendfreezemoney(String recommendfreezemoney) {
        this.recommendfreezemoney = recommendfreezemoney;
    }

    public String getRecommendstatus() {
        return recommendstatus;
    }

    public void setRecommendstatus(String recommendstatus) {
        this.recommendstatus = recommendstatus;
    }
	
	public String getHuodongjine() {
		return huodongjine;
	}
	public void setHuodongjine(String huodongjine) {
		this.huodongjine = huodongjine;
	}
	public String getKeduihuan() {
		return keduihuan;
	}
	public void setKeduihuan(String keduihuan) {
		this.keduihuan = keduihuan;
	}
	public String getDabai() {
		return dabai;
	}
	public void setDabai(String dabai) {
		this.dabai = dabai;
	}
	public String getZhifuzhong() {
		return zhifuzhong;
	}
	public void setZhifuzhong(String zhifuzhong) {
		this.zhifuzhong = zhifuzhong;
	}
	public String getZfbcounter() {
		return zfbcounter;
	}
	public void setZfbcounter(String zfbcounter) {
		this.zfbcounter = zfbcounter;
	}
	public String getTuijianjine() {
		return tuijianjine;
	}
	public void setTuijianjine(String tuijianjine) {
		this.tuijianjine = tuijianjine;
	}
	public String getZfbname() {
		return zfbname;
	}
	public void setZfbname(String zfbname) {
		this.zfbname = zfbname;
	}
	public String getDaishenhe() {
		return daishenhe;
	}
	public void setDaishenhe(String daishenhe) {
		this.daishenhe = daishenhe;
	}
	public String getYiduihuan() {
		return yiduihuan;
	}
	public void setYiduihuan(String yiduihuan) {
		this.yiduihuan = yiduihuan;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(keduihuan);
		parcel.writeString(dabai);
		parcel.writeString(zhifuzhong);
		parcel.writeString(zfbcounter);
		parcel.writeString(tuijianjine);
		parcel.writeString(zfbname);
		parcel.writeString(daishenhe);
		parcel.writeString(yiduihuan);
		parcel.writeString(huodongjine);
		parcel.writeString(recommendstatus);
		parcel.writeString(recommendfreezemoney);
		parcel.writeString(isHaveTaxUser);
	}
}

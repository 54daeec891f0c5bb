/*
 * Describes one banner with nine string fields: name, image path, bannerurl, id, range, distance,
 * and create, start and end times. It implements Parcelable so banners can be carried inside
 * TopBannerData lists. The Parcel constructor and writeToParcel move the nine fields in the same
 * order, and that shared order is what keeps each value in its own field.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopBanner implements Parcelable{
	private String createtime;
	private String endtime;
	private String starttime;
	private String mydastance;
	private String imagepath;
	private String bannerrange;
	private String bannerid;
	private String bannerurl;
	private String bannername;

	/**
	 * This is the only constructor. It reads the fields in the order writeToParcel writes them, so
	 * a new field must be added at the same position in both places.
	 */
	protected TopBanner(Parcel in) {
		createtime = in.readString();
		endtime = in.readString();
		starttime = in.readString();
		mydastance = in.readString();
		imagepath = in.readString();
		bannerrange = in.readString();
		bannerid = in.readString();
		bannerurl = in.readString();
		bannername = in.readString();
	}

	/**
	 * TopBannerData's createTypedArrayList calls this creator once for each banner in the list.
	 */
	public static final Creator<TopBanner> CREATOR = new Creator<TopBanner>() {
		@Override
		public TopBanner createFromParcel(Parcel in) {
			return new TopBanner(in);
		}

		@Override
		public TopBanner[] newArray(int size) {
			return new TopBanner[size];
		}
	};

	public String getBannername() {
		return bannername;
	}

	public void setBannername(String bannername) {
		this.bannername = bannername;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getMydastance() {
		return mydastance;
	}

	public void setMydastance(String mydastance) {
		this.mydastance = mydastance;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getBannerrange() {
		return bannerrange;
	}

	public void setBannerrange(String bannerrange) {
		this.bannerrange = bannerrange;
	}

	public String getBannerid() {
		return bannerid;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public String getBannerurl() {
		return bannerurl;
	}

	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}

	/**
	 * Null fields are written as null strings and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(createtime);
		dest.writeString(endtime);
		dest.writeString(starttime);
		dest.writeString(mydastance);
		dest.writeString(imagepath);
		dest.writeString(bannerrange);
		dest.writeString(bannerid);
		dest.writeString(bannerurl);
		dest.writeString(bannername);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

/*
 * Wraps the list of top banners and makes it Parcelable, handing each element to TopBanner's own
 * parcel code.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopBannerData implements Parcelable{
	private ArrayList<TopBanner> mytopbanner;

	protected TopBannerData(Parcel in) {
		// createTypedArrayList mirrors writeTypedList below: it reads the element count, then
		// builds each TopBanner with TopBanner.CREATOR. A list written as null comes back null.
		mytopbanner = in.createTypedArrayList(TopBanner.CREATOR);
	}

	public static final Creator<TopBannerData> CREATOR = new Creator<TopBannerData>() {
		@Override
		public TopBannerData createFromParcel(Parcel in) {
			return new TopBannerData(in);
		}

		@Override
		public TopBannerData[] newArray(int size) {
			return new TopBannerData[size];
		}
	};

	public ArrayList<TopBanner> getMytopbanner() {
		return mytopbanner;
	}

	public void setMytopbanner(ArrayList<TopBanner> mytopbanner) {
		this.mytopbanner = mytopbanner;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mytopbanner);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

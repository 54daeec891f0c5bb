package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification to the user, kept in the afinal table by uid (id is the message id) and passed
 * to the detail screens as the Parcelable extra "notificationInfo". type is "web" or "activity";
 * when flaglink is "1" the page to open is link, otherwise content.
 */
public class NotificationInfo implements Parcelable {

	private String id;
	private String uid;
	private String type;
	private String sendTime;
	private String content;
	private String flaglink;
	private String link;
	private String mid;

	public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
		@Override
		public NotificationInfo createFromParcel(Parcel source) {
			return new NotificationInfo(source);
		}

		@Override
		public NotificationInfo[] newArray(int size) {
			return new NotificationInfo[size];
		}
	};

	public NotificationInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private NotificationInfo(Parcel in) {
		id = in.readString();
		uid = in.readString();
		type = in.readString();
		sendTime = in.readString();
		content = in.readString();
		flaglink = in.readString();
		link = in.readString();
		mid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(type);
		dest.writeString(sendTime);
		dest.writeString(content);
		dest.writeString(flaglink);
		dest.writeString(link);
		dest.writeString(mid);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFlaglink() {
		return flaglink;
	}

	public String getLink() {
		return link;
	}

	public String getMid() {
		return mid;
	}
}

package com.selvalia.taskmobile.entity;

/**
 * One tax-commission picture of a delegated person. isEdit is "1" when it was added in an edit;
 * status is "0" or "1" as the server gives it.
 */
public class DelegatedPicture {

	private String uid;
	private String idNumber;
	private String imagePath;
	private String imageUrl;
	private String isEdit;
	private String status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public String getStatus() {
		return status;
	}
}

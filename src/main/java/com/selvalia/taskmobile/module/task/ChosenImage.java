/*
 * Serializable holder for one gallery picture's metadata and its thumbnail; values are filled
 * through setters, and only the id, the _data string, the display name and the bucket display name
 * have getters.
 */
package com.selvalia.taskmobile.module.task;

import java.io.Serializable;

/**
 * A picture of the gallery as MediaStore lists it, with its thumbnail, as the picture chooser
 * shows and returns it (Serializable: it travels in Bundles inside a Bucket and as a list).
 */
public class ChosenImage implements Serializable {

	/**
	 * Kept fixed so that serialized instances still deserialize after changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int _id;
	private String _data;
	private int _size;
	private String _display_name;
	private String mime_type;
	private String title;
	/**
	 * Stored as long, with no unit conversion in this class.
	 */
	private long date_added;
	private long date_modified;
	private String description;
	private String picasa_id;
	private int isprivate;
	/**
	 * Latitude and longitude are floats, so values set here keep only float precision.
	 */
	private float latitude;
	private float longitude;
	private long datetaken;
	private int orientation;
	private int mini_thumb_magic;
	private String bucket_id;
	private String bucket_display_name;
	/**
	 * Thumbnail must itself be serializable, otherwise writing a ChosenImage that has a non-null
	 * thumbnail fails at runtime.
	 */
	private Thumbnail thumbnails;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	/**
	 * Like the fields set below, apart from the display name and the bucket display name, _size
	 * has no getter: the value is only carried along when the object is serialized.
	 */
	public void set_size(int _size) {
		this._size = _size;
	}

	public String get_display_name() {
		return _display_name;
	}

	public void set_display_name(String _display_name) {
		this._display_name = _display_name;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate_added(long date_added) {
		this.date_added = date_added;
	}

	public void setDate_modified(long date_modified) {
		this.date_modified = date_modified;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPicasa_id(String picasa_id) {
		this.picasa_id = picasa_id;
	}

	public void setIsprivate(int isprivate) {
		this.isprivate = isprivate;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setDatetaken(long datetaken) {
		this.datetaken = datetaken;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setMini_thumb_magic(int mini_thumb_magic) {
		this.mini_thumb_magic = mini_thumb_magic;
	}

	public void setBucket_id(String bucket_id) {
		this.bucket_id = bucket_id;
	}

	public String getBucket_display_name() {
		return bucket_display_name;
	}

	public void setBucket_display_name(String bucket_display_name) {
		this.bucket_display_name = bucket_display_name;
	}

	/**
	 * Stores the reference as given; no copy is made here.
	 */
	public void setThumbnails(Thumbnail thumbnails) {
		this.thumbnails = thumbnails;
	}
}

package com.selvalia.taskmobile.module.task;

import java.io.Serializable;

/**
 * A row of MediaStore's image thumbnails: its id, file, the image it belongs to, kind and size.
 */
public class Thumbnail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id;
	private String _data;
	private int image_id;
	private int kind;
	private int width;
	private int height;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

package com.selvalia.taskmobile.module.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album of the gallery (a folder of pictures): its name, its path and its pictures. Passed in
 * a Bundle as "bucket".
 */
public class Bucket implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ChosenImage> images = new ArrayList<ChosenImage>();
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<ChosenImage> getImages() {
		return images;
	}

	public void addImages(ChosenImage image) {
		images.add(image);
	}

	public int getImageCount() {
		return images.size();
	}
}

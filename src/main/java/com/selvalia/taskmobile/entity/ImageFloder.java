package com.selvalia.taskmobile.entity;

/**
 * A folder of pictures in the picture chooser: its path, its name (the last part of the path),
 * its first picture and how many pictures it has.
 */
public class ImageFloder {

	private String dir;
	private String name;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

package com.selvalia.taskmobile.entity;

/**
 * Holds the path of the last picture the splicing camera took, shared through one instance.
 */
public class FilepathBean {

	private static FilepathBean instance;

	private String filepath;

	private FilepathBean() {
	}

	public static synchronized FilepathBean getInstance() {
		if (instance == null) {
			instance = new FilepathBean();
		}
		return instance;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
